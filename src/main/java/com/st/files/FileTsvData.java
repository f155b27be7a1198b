package com.st.files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A TSV flash layout: one partition a line, columns Opt, Id, Name, Type, IP, Offset, Binary
 */
public class FileTsvData extends FileData {
  public ArrayList<Partition> partitions = new ArrayList<Partition>();

  /**
   * Read the partitions of a layout; comment (#) and blank lines are skipped
   * @param file layout file
   * @throws IOException when a line does not read, naming it
   */
  public FileTsvData(File file) throws IOException{
    super(ProgUtility.fType.FTYPE_TSV);
    List<String> lines = Files.readAllLines(file.toPath());
    for(int i=0;i<lines.size();i++){
      String line = lines.get(i);
      if(line.isBlank() || line.startsWith("#")){continue;}
      String[] col = line.split("\t", -1);
      try{
        partitions.add(new Partition(col[0], Integer.decode(col[1]), col[2], col[3], col[4], Long.decode(col[5]), col[6]));
      }catch(RuntimeException e){
        throw new IOException("Line "+(i+1)+" of "+file.getName()+" is not a flash layout line: "+line);
      }
    }
  }

  /**
   * One line of the layout
   */
  public static class Partition {
    private String opt, partName, partType, partIp, binary;
    private int phaseID;
    private long offset;

    public Partition(String opt, int phaseID, String partName, String partType, String partIp, long offset, String binary){
      this.opt=opt; this.phaseID=phaseID; this.partName=partName; this.partType=partType;
      this.partIp=partIp; this.offset=offset; this.binary=binary;
    }

    /** Get the Opt column */
    public String getOpt(){return opt;}

    /** Get the partition id */
    public int getPhaseID(){return phaseID;}

    /** Get the partition name */
    public String getPartName(){return partName;}

    /** Get the partition type */
    public String getPartType(){return partType;}

    /** Get the IP (device) column */
    public String getPartIp(){return partIp;}

    /** Get the offset in the device */
    public long getOffset(){return offset;}

    /** Get the binary file name */
    public String getBinary(){return binary;}
  }
}
