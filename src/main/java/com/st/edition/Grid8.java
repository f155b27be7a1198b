package com.st.edition;

import com.st.files.FileData;

/**
 * Memory table of bytes
 */
public class Grid8 extends Grid16 {

  public Grid8(FileData fileData){
    super(fileData);
  }

  /**
   * Show the columns of this width
   */
  @Override
  protected void showHexColumns(){
    hexColumns("zero","one","two","three","four","five","six","seven","eight","nine","a","b","c","d","e","f");
  }

  /**
   * Build a row of this width
   */
  @Override
  protected GridModel32 newRow(int start, byte[] data, int index){
    return new GridModel8(start, data, index);
  }
}
