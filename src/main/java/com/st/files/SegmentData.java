package com.st.files;

/**
 * Bytes of a file placed from an address
 */
public class SegmentData {
  private int address;
  private byte[] data;

  public SegmentData(int address, byte[] data){
    this.address=address;
    this.data=data;
  }

  /**
   * Get the address of the first byte
   */
  public int getAddress(){
    return address;
  }

  /**
   * Get the number of bytes
   */
  public int getSize(){
    return data.length;
  }

  /**
   * Get the bytes
   */
  public byte[] getData(){
    return data;
  }
}
