package com.st.controllers;

import com.st.api.Programmer;
import com.st.edition.EditionWindow;
import com.st.edition.Grid16;
import com.st.edition.Grid32;
import com.st.edition.Grid8;
import com.st.files.ProgUtility;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SplitMenuButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;

public class EditionController implements Initializable{

  @FXML
  private VBox mainBox;
  @FXML
  private ComboBox<String> dataWidth;
  @FXML
  private SplitMenuButton read;
  @FXML
  private ComboBox<String> addressField;
  @FXML
  public TextField sizeField;

  private Grid32 grid;
  public long address=0L;
  /**
   * Static, so the last decoded size is shared by every instance.
   */
  public static int size = 0;

  private ConfigController controller = null;
  private MainWindowController mcontroller = null;
  private Programmer programmer = Programmer.getInstance();
  public static ArrayList<String> filesList = new ArrayList<String>(); //list of file names
  public static ArrayList<String> addresses = new ArrayList<String>(); // list of addresses (in hex form)
  private File dir; //directory containing binary file

  /**
   * Create list of table memory width and default selected value.
   * Add listeners on the address and size fields
   */
  @Override
  public void initialize(URL url, ResourceBundle resource) {
    addressAndSizeFields();
    dataWidth.getItems().addAll("8-bit","16-bit","32-bit");
    // Index 2 is "32-bit", which matches the Grid32 given to setGrid and case 2 of changeWidth.
    dataWidth.getSelectionModel().select(2);
  }

  /**
   * Set default address and size values, if not defined by user
   */
  public boolean getAddressAndSize(){
    if(addressField.getEditor().getText().isEmpty()){addressField.getEditor().setText("0x08000000");}
    boolean isMemory = grid.isDevice();
    if(sizeField.getText().isEmpty() && isMemory){sizeField.setText("0x400");}
    // For a file grid an empty size field takes the shared static size.
    if(sizeField.getText().isEmpty() && !isMemory){sizeField.setText("0x"+Integer.toHexString(size).toUpperCase());}

    try{
      // Long.decode reads "0x" as hex and a bare leading 0 as octal, so "0x08000000" gives
      // 134217728 while "08000000" is rejected as invalid.
      address = Long.decode(addressField.getEditor().getText());
    }catch(NumberFormatException e){
      Alert message = new Alert(Alert.AlertType.ERROR, "Invalid address");
      message.setHeaderText(null);
      message.initOwner(read.getScene().getWindow());
      message.showAndWait();
      return false;
    }
    try{
      // Sizes above Integer.MAX_VALUE fail here and are reported as "Invalid size".
      size = Integer.decode(sizeField.getText());
    }catch(NumberFormatException e){
      Alert message = new Alert(Alert.AlertType.ERROR, "Invalid size");
      message.setHeaderText(null);
      message.initOwner(read.getScene().getWindow());
      message.showAndWait();
      return false;
    }
    // 1024*1024 is 0x100000 bytes. Larger sizes are clamped rather than rejected, and the method
    // still returns true.
    if(size>1024*1024){
      Alert message = new Alert(Alert.AlertType.WARNING, "Size is limited to 1MB");
      message.setHeaderText(null);
      message.initOwner(read.getScene().getWindow());
      message.showAndWait();
      size=1024*1024;
      sizeField.setText("0x100000");
    }
    return true;
  }

  /**
   * Set the action when enter key in address field is typed
   */
  @FXML
  private void enter(ActionEvent event) {
    // While a read is running the button is disabled, so Enter does nothing.
    if(!read.isDisabled()){theRead();}
  }

  /**
   * Save defined address in the address list
   */
  @FXML
  private void saveAddress(ActionEvent event) {
    String newItem = addressField.getEditor().getText();

    // The read runs before the address is stored, and the entry is selected even when it is not
    // added to the history.
    if(!read.isDisabled()){theRead();}

    // Only 10-character entries, the "0x" plus 8 hex digits form, are kept. Once the list holds 9
    // items, each new entry drops the oldest. The static list and the combo items change together
    // so their indexes stay aligned.
    if(!addressField.getItems().contains(newItem) && newItem.length()==10){
      if(addressField.getItems().size()<=8){
        addresses.add(newItem);
        addressField.getItems().add(newItem);
      }else{
        addresses.add(newItem);
        addressField.getItems().add(newItem);
        addresses.remove(0);
        addressField.getItems().remove(0);
      }
    }
    addressField.getSelectionModel().select(newItem);
  }


  /**
   * Change table format when selected item changed
   */
  @FXML
  public void changeWidth(ActionEvent event){
    switch(dataWidth.getSelectionModel().getSelectedIndex()){
      case 0:
        // The new grid is built from the old grid's data before changeGrid destroys the old one.
        changeGrid(new Grid8(grid.getFileData()));
        theRead();
        break;
        case 1:
        changeGrid(new Grid16(grid.getFileData()));
        theRead();
        break;
        case 2:
        changeGrid(new Grid32(grid.getFileData()));
        theRead();
        break;
        default: break;
    }
  }

  /**
   * ============ Read data section ===================
   */
  @FXML
  private void readData(ActionEvent event){
    if(grid.isDevice()){
      // When the device is disconnected, the first action only connects. A later action performs
      // the read.
      if(controller!=null && !controller.isConnected){
        controller.connect();
      } else{
        // MPU targets are not read by address and size. The fields are locked, and DFU targets
        // show partition info instead.
        if(programmer.isMPU){
          if(ConfigController.isDFUInterface){
            controller.fillAltSettingInfo();
            grid.displayPartitionInfo(controller);
          }
          addressField.setDisable(true);
          dataWidth.setDisable(true);
          sizeField.setDisable(true);
        }else{
          if(getAddressAndSize()){
            // The cast keeps the low 32 bits, so an address such as 0x90000000 reaches
            // readDeviceMemory as a negative int.
            grid.readDeviceMemory((int) address, size, controller, this, mcontroller);
          }
        }
      }
    }
  }

  /**
   * Open a directory chooser for the binaries path
   */
  public void browseFilePATH(){
    DirectoryChooser dirChooser = new DirectoryChooser();

    dirChooser.setTitle("Binaries path");
    if(MainWindowController.lastBinOpenFileDir!=null && MainWindowController.lastBinOpenFileDir.exists()){
      dirChooser.setInitialDirectory(MainWindowController.lastBinOpenFileDir);
    }
    dir = dirChooser.showDialog(EditionWindow.getInstance().browseFile.getScene().getWindow());
    if(dir!=null){
      EditionWindow.TFselectFile.setText(dir.toString());
      MainWindowController.lastBinOpenFileDir = dir;
    }
  }

  /**
   * When action is fired on read button or enter key
   */
  private void theRead(){
    if(grid.isDevice()){
      if(controller!=null && !controller.isConnected){
        controller.connect();
      } else{
        if(programmer.isMPU){
          if(ConfigController.isDFUInterface){
            grid.displayPartitionInfo(controller);
          }
          addressField.setDisable(true);
          dataWidth.setDisable(true);
          sizeField.setDisable(true);
        }else{
          if(getAddressAndSize()){
            grid.readDeviceMemory((int) address, size, controller, this, mcontroller);
          }
        }
      }
    }else{
      readFromFile(controller);
    }
  }

  /**
   * Keep only address and read data from binary file
   * @param ccontroller config controller
   */
  public void readFromFile(ConfigController ccontroller){
    if(getAddressAndSize()){
      grid.readDataFromFile((int) address, size, ccontroller);
    }
  }


  /**
   * Set specific function according to chosen device (grid)
   * @param grid 32 bit grid
   */
  public void setGrid(Grid32 grid){
    this.grid=grid;
    this.grid.setPlaceholder(new Label("No data to display"));
    mainBox.getChildren().add(this.grid);
    VBox.setVgrow(grid, Priority.ALWAYS);
  }

  /**
   * Replace the displayed grid when the selected width changed
   */
  private void changeGrid(Grid32 newGrid){
    mainBox.getChildren().remove(grid);
    // The grid is detached from the box before it is destroyed. The replacement needs its own
    // placeholder.
    grid.destroyGrid(controller);
    this.grid=newGrid;
    grid.setPlaceholder(new Label("No data to display"));
    mainBox.getChildren().add(grid);
    VBox.setVgrow(grid, Priority.ALWAYS);
  }

  /**
   * Read data from specified address on the table
   */
  public void fireRead(){
    if(grid.isDevice()){
      if(programmer.isMPU){
        if(ConfigController.isDFUInterface){
          grid.displayPartitionInfo(controller);
        }
        addressField.setDisable(true);
        dataWidth.setDisable(true);
        sizeField.setDisable(true);
      }else{
        if(getAddressAndSize()){
          grid.readDeviceMemory((int) address, size, controller, this, mcontroller);
        }
      }
    }else if(grid.getFileType()!=ProgUtility.fType.FTYPE_TSV.ordinal()){
      // The file must hold at least one segment. Address and size come from the first one.
      addressField.getEditor().setText("0x"+Integer.toHexString(grid.getFileData().getSegments().get(0).getAddress()).toUpperCase());
      sizeField.setText(grid.getFileData().getSegments().get(0).getSize()<=1024?"0x"+Integer.toHexString(grid.getFileData().getSegments().get(0).getSize()).toUpperCase():"0x400");
      if(getAddressAndSize()){
        grid.readDataFromFile((int) address, size,controller);
      }
    }else{
      grid.readDataFromTSV(controller);
    }
  }

  /**
   * Clear table result read of memory display grid.
   * When a new device is selected, table must display empty data.
   */
  public void clearTab(){
    grid.clearGrid(controller);
  }

  /**
   * Link this controller to the config controller (get back target info)
   */
  public void setConfigController(ConfigController controller){
    this.controller=controller;
  }

  /**
   * Link this controller to the main window controller
   */
  public void setMainWindowController(MainWindowController mcontroller){
    this.mcontroller=mcontroller;
  }

  /**
   * Check address and size format according to their components.
   */
  private void addressAndSizeFields(){
    addressField.setEditable(true);
    addressField.getEditor().textProperty().addListener(new ChangeListener<String>(){
      @Override
      public void changed(ObservableValue<? extends String> observable, String oldValue,
              String newValue) {
          // The pattern leaves out 'x', so any prefixed text enters this branch. The replacement
          // then returns the same string, which raises no further change event, so the listener
          // does not loop. Signs and '#' are stripped, so decode never sees them.
          if (!newValue.matches("[0-9a-fA-F]*")) {
            addressField.getEditor().setText(newValue.replaceAll("[^0-9a-fA-Fx]", ""));
          }
        }
    });
    sizeField.textProperty().addListener(new ChangeListener<String>(){
      @Override
      public void changed(ObservableValue<? extends String> observable, String oldValue,
              String newValue) {
          if (!newValue.matches("[0-9a-fA-F]*")) {
            sizeField.setText(newValue.replaceAll("[^0-9a-fA-Fx]", ""));
          }
        }
    });

    // The history is static, so it outlives this window. The default address is seeded only on
    // first use.
    if(addresses.isEmpty()){
      addresses.add("0x08000000");
      addressField.getItems().add("0x08000000");
    }else{
      for(int i=0;i<addresses.size();i++){
        addressField.getItems().add(addresses.get(i));
      }
    }

  }


  /**
   * Disable or enable all read tab elements.
   * Typically disabled when read operation is running.
   * @param isDisabled given state
   */
  public void disableRead(boolean isDisabled){
    dataWidth.setDisable(isDisabled);
    addressField.setDisable(isDisabled);
    sizeField.setDisable(isDisabled);
    read.setDisable(isDisabled);
    EditionWindow.getInstance().disableTabs(isDisabled);
  }

  /**
   * Disable all device connection elements
   * Typically disabled when read operation is running.
   */
  public void disableConnectionForEdition(boolean dis){
    controller.disableConnection(dis);
    // Cancel is enabled exactly while the connection controls are disabled.
    mcontroller.disableCancel(!dis);
    if(!dis){
      // The connection monitor is paused during the edition operation and restarted when controls
      // are re-enabled.
      controller.startConnectionMonitor();
    }else{
      controller.stopConnectionMonitor();
    }
  }

  /**
   * Get Read button
   */
  public SplitMenuButton getRead(){
    return read;
  }

  /**
   * Disable address, size and width fields for TSV files
   */
  public void disableForTsv(){
    addressField.setDisable(true);
    sizeField.setDisable(true);
    dataWidth.setDisable(true);
  }
  
}
