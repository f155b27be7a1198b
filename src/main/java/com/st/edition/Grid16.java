package com.st.edition;

import com.st.files.FileData;

/**
 * Memory table of 16-bit words
 */
public class Grid16 extends Grid32 {

  public Grid16(FileData fileData){
    super(fileData);
  }

  /**
   * Show the columns of this width
   */
  @Override
  protected void showHexColumns(){
    hexColumns("zero","two","four","six","eight","a","c","e");
  }

  /**
   * Build a row of this width
   */
  @Override
  protected GridModel32 newRow(int start, byte[] data, int index){
    return new GridModel16(start, data, index);
  }
}
