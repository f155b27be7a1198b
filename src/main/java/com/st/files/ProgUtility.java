package com.st.files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reading of the files opened by the user
 */
public class ProgUtility {

  public enum fType {FTYPE_BIN, FTYPE_TSV}

  /**
   * Read a file: a .tsv is a flash layout, any other file is a binary placed at 0x08000000
   * @param file file to read
   */
  public static FileData readFile(File file) throws IOException{
    if(file.getName().toLowerCase().endsWith(".tsv")){
      return new FileTsvData(file);
    }
    FileData fileData = new FileData(fType.FTYPE_BIN);
    fileData.getSegments().add(new SegmentData(0x08000000, Files.readAllBytes(file.toPath())));
    return fileData;
  }
}
