package com.st.edition;

import com.st.api.Programmer;
import com.st.controllers.ConfigController;
import com.st.controllers.EditionController;
import com.st.controllers.MainWindowController;
import com.st.files.FileData;
import com.st.files.FileTsvData;
import com.st.files.PartitionInfo;
import com.st.files.SegmentData;

import java.util.Arrays;

import javafx.concurrent.Task;
import javafx.scene.control.Alert;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;

/**
 * Memory table of 32-bit words. A null file data makes the device memory grid.
 */
public class Grid32 extends TableView<GridModel32> {

  private FileData fileData;
  private Task<byte[]> readTask;

  public Grid32(FileData fileData){
    this.fileData=fileData;
    showHexColumns();
  }

  /**
   * Show the columns of this width
   */
  protected void showHexColumns(){
    hexColumns("zero","four","eight","c");
  }

  /**
   * Build a row of this width
   */
  protected GridModel32 newRow(int start, byte[] data, int index){
    return new GridModel32(start, data, index);
  }

  /**
   * Columns Address, one per hex property (titled with its byte offset) and ASCII
   */
  protected void hexColumns(String... cells){
    String[] titles = new String[cells.length+2];
    String[] properties = new String[cells.length+2];
    titles[0]="Address"; properties[0]="address";
    for(int i=0;i<cells.length;i++){
      titles[i+1]=Integer.toHexString(i*16/cells.length).toUpperCase();
      properties[i+1]=cells[i];
    }
    titles[cells.length+1]="ASCII"; properties[cells.length+1]="ascii";
    columns(titles, properties);
  }

  /**
   * Replace the columns by text columns bound to the given properties, and empty the table
   */
  private void columns(String[] titles, String[] properties){
    getColumns().clear();
    getItems().clear();
    for(int i=0;i<titles.length;i++){
      TableColumn<GridModel32, String> column = new TableColumn<GridModel32, String>(titles[i]);
      column.setCellValueFactory(new PropertyValueFactory<GridModel32, String>(properties[i]));
      column.setSortable(false);
      getColumns().add(column);
    }
  }

  /**
   * Show data as rows of 16 bytes from address
   */
  private void fill(int address, byte[] data){
    showHexColumns();
    for(int i=0;i<data.length;i+=16){
      GridModel32 row = newRow(address+i, data, i);
      row.loadData();
      getItems().add(row);
    }
  }

  /**
   * Whether this grid shows the device memory
   */
  public boolean isDevice(){
    return fileData==null;
  }

  /**
   * Get the file shown, null for the device
   */
  public FileData getFileData(){
    return fileData;
  }

  /**
   * Get the file type (ProgUtility.fType ordinal)
   */
  public int getFileType(){
    return fileData.getFileType();
  }

  /**
   * Read the device memory in the background, the read controls being disabled meanwhile
   */
  public void readDeviceMemory(int address, int size, ConfigController cc, EditionController ec, MainWindowController mc){
    clearGrid(cc);
    readTask = new Task<byte[]>(){
      @Override
      protected byte[] call() throws Exception{
        return Programmer.getInstance().readMemory(address, size);
      }
    };
    Runnable giveBackControls = () -> {
      ec.disableRead(false);
      ec.disableConnectionForEdition(false);
    };
    readTask.setOnSucceeded(e -> {
      fill(address, readTask.getValue());
      giveBackControls.run();
    });
    readTask.setOnFailed(e -> {
      giveBackControls.run();
      Alert message = new Alert(Alert.AlertType.ERROR, "Read failed: "+readTask.getException().getMessage());
      message.setHeaderText(null);
      message.initOwner(getScene().getWindow());
      message.showAndWait();
    });
    readTask.setOnCancelled(e -> giveBackControls.run());
    mc.cancel.setOnAction(e -> destroyGrid(cc));
    ec.disableRead(true);
    ec.disableConnectionForEdition(true);
    Thread thread = new Thread(readTask);
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Show size bytes of the file from address, within the segment that holds it
   */
  public void readDataFromFile(int address, int size, ConfigController cc){
    clearGrid(cc);
    for(SegmentData segment : fileData.getSegments()){
      long offset = (address & 0xFFFFFFFFL) - (segment.getAddress() & 0xFFFFFFFFL);
      if(offset>=0 && offset<segment.getSize()){
        fill(address, Arrays.copyOfRange(segment.getData(), (int) offset, (int) Math.min(offset+size, segment.getSize())));
      }
    }
  }

  /**
   * Show the partitions of a TSV flash layout
   */
  public void readDataFromTSV(ConfigController cc){
    FileTsvData tsv = (FileTsvData) fileData;
    columns(new String[]{"Opt","Id","Name","Type","IP","Offset","Binary"}, new String[]{"opt","id","name","type","ip","offset","binary"});
    TableColumn<GridModel32, Boolean> sel = new TableColumn<GridModel32, Boolean>();
    sel.setCellValueFactory(c -> c.getValue().sel);
    sel.setCellFactory(CheckBoxTableCell.forTableColumn(sel));
    getColumns().add(0, sel);
    setEditable(true);
    for(int i=0;i<tsv.partitions.size();i++){
      getItems().add(new GridModel32(tsv, i));
    }
  }

  /**
   * Show the partitions read from the DFU alt settings of the board
   */
  public void displayPartitionInfo(ConfigController cc){
    columns(new String[]{"Name","Id","Size","Unit","Rights"}, new String[]{"name","id","size","unit","rights"});
    for(PartitionInfo info : cc.partitions){
      getItems().add(new GridModel32(info));
    }
  }

  /**
   * Empty the table
   */
  public void clearGrid(ConfigController cc){
    getItems().clear();
  }

  /**
   * Stop a running read and empty the table
   */
  public void destroyGrid(ConfigController cc){
    if(readTask!=null){readTask.cancel();}
    clearGrid(cc);
  }
}
