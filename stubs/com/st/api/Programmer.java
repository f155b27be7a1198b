package com.st.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * STAND-IN for the programming API and the two boards on the bench, which can't be had here.
 * The MCU board answers on SWD: its memory is the file named by STUB_MCU, mapped from 0x08000000.
 * The MPU board answers on USB in DFU mode: its alt settings are the lines of the file named by
 * STUB_MPU. Both names are read as system properties first, then as environment variables.
 * A board whose file does not exist is not there.
 */
public class Programmer {

  private static final long MCU_BASE = 0x08000000L;
  private static Programmer instance;
  public boolean isMPU = false;
  private Path board;

  /**
   * Get the one programmer
   */
  public static Programmer getInstance(){
    if(instance==null){instance = new Programmer();}
    return instance;
  }

  /**
   * Connect to the board on the given interface ("SWD" or "USB")
   * @return true when a board answered
   */
  public boolean connect(String itf){
    String name = "USB".equals(itf) ? "STUB_MPU" : "STUB_MCU";
    String file = System.getProperty(name, System.getenv(name));
    board = file!=null && Files.exists(Path.of(file)) ? Path.of(file) : null;
    isMPU = board!=null && "USB".equals(itf);
    return board!=null;
  }

  /**
   * Whether the connected board is still there
   */
  public boolean isConnected(){
    return board!=null && Files.exists(board);
  }

  /**
   * Read size bytes of the MCU memory from address (unsigned)
   */
  public byte[] readMemory(int address, int size) throws IOException{
    byte[] memory = Files.readAllBytes(board);
    long offset = (address & 0xFFFFFFFFL) - MCU_BASE;
    if(offset<0 || offset+size>memory.length){
      throw new IOException(String.format("0x%08X-0x%08X is outside the target memory 0x%08X-0x%08X",
              address, (address & 0xFFFFFFFFL)+size-1, MCU_BASE, MCU_BASE+memory.length-1));
    }
    return java.util.Arrays.copyOfRange(memory, (int) offset, (int) offset+size);
  }

  /**
   * Get the DFU alt setting descriptors of the MPU board
   */
  public List<String> getAltSettings() throws IOException{
    return Files.readAllLines(board);
  }
}
