package com.st.files;

import java.util.ArrayList;

/**
 * A file read by ProgUtility: its type and its segments
 */
public class FileData {
  private int fileType;
  private ArrayList<SegmentData> segments = new ArrayList<SegmentData>();

  public FileData(ProgUtility.fType fileType){
    this.fileType=fileType.ordinal();
  }

  /**
   * Get the file type (ProgUtility.fType ordinal)
   */
  public int getFileType(){
    return fileType;
  }

  /**
   * Get the segments of the file
   */
  public ArrayList<SegmentData> getSegments(){
    return segments;
  }
}
