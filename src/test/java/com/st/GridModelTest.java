/*
 * Checks how GridModel32, GridModel16 and GridModel8 format the address, little-endian words, the
 * ASCII column, and rows that run past the end of the data.
 */
package com.st;

import static org.junit.jupiter.api.Assertions.*;

import com.st.edition.GridModel16;
import com.st.edition.GridModel32;
import com.st.edition.GridModel8;

import org.junit.jupiter.api.Test;

/** The loadData rules for full and short rows stated by the GridModel comments */
class GridModelTest {

  /**
   * 22 bytes: one full 16-byte row and six more.
   */
  static final byte[] DATA = {0x78, 0x56, 0x34, 0x12, (byte) 0xF0, 0x00, 0x41, 0x7F, 0x0A, 0x20, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36,
          0x01, 0x02, 0x03, 0x04, 0x05, 0x06};

  @Test
  void fullRows(){
    // Start 416 is 0x1A0, shown as eight hex digits.
    GridModel32 row32 = new GridModel32(416, DATA, 0);
    row32.loadData();
    assertEquals("0x000001A0", row32.getAddress());
    assertEquals("12345678 7F4100F0 3231200A 36353433", row32.getZero()+" "+row32.getFour()+" "+row32.getEight()+" "+row32.getC());
    // Printable bytes show as their characters, 0xF0 as U+00F0, and 0x12, 0x00, 0x7F and 0x0A as
    // dots.
    assertEquals("xV4.\u00F0.A.. 123456", row32.getAscii());

    GridModel16 row16 = new GridModel16(0, DATA, 0);
    row16.loadData();
    assertEquals("5678 1234 00F0 7F41 200A 3231 3433 3635", String.join(" ", row16.getZero(), row16.getTwo(), row16.getFour(),
            row16.getSix(), row16.getEight(), row16.getA(), row16.getC(), row16.getE()));

    GridModel8 row8 = new GridModel8(0, DATA, 0);
    row8.loadData();
    assertEquals("78 56 F0 0A 36", String.join(" ", row8.getZero(), row8.getOne(), row8.getFour(), row8.getEight(), row8.getF()));
  }

  @Test
  void shortRows(){
    // Index 16 leaves six bytes, 01 to 06: one full word, a two-byte word, then nulls.
    GridModel32 row32 = new GridModel32(0, DATA, 16);
    row32.loadData();
    assertArrayEquals(new String[]{"04030201", "0605", null, null}, new String[]{row32.getZero(), row32.getFour(), row32.getEight(), row32.getC()});
    // Index 15 leaves seven bytes, 36 then 01 to 06, so the second word holds three of them.
    GridModel32 odd32 = new GridModel32(0, DATA, 15);
    odd32.loadData();
    assertArrayEquals(new String[]{"03020136", "060504", null}, new String[]{odd32.getZero(), odd32.getFour(), odd32.getEight()});

    GridModel16 row16 = new GridModel16(0, DATA, 17);
    row16.loadData();
    assertArrayEquals(new String[]{"0302", "0504", "06", null}, new String[]{row16.getZero(), row16.getTwo(), row16.getFour(), row16.getSix()});

    GridModel8 row8 = new GridModel8(0, DATA, 19);
    row8.loadData();
    assertArrayEquals(new String[]{"04", "05", "06", null}, new String[]{row8.getZero(), row8.getOne(), row8.getTwo(), row8.getThree()});
    assertEquals("...", row8.getAscii());

    // An index at the end of the data gives no cells and an empty ASCII string.
    GridModel32 empty = new GridModel32(0, DATA, DATA.length);
    empty.loadData();
    assertNull(empty.getZero());
    assertEquals("", empty.getAscii());
  }
}
