package com.st.files;

/**
 * One DFU alt setting of the connected board, as a partition
 */
public class PartitionInfo {
  public String partitionName;
  public int partId;
  public int partSize;
  public String partSizeUnit;
  public String accessRights;
}
