/*
 * Connects to the target through the Programmer singleton over SWD or USB, keeping the result in
 * isConnected and, for USB, in the static isDFUInterface flag that other classes read. A
 * successful connect clears the device memory tab and starts a one-second Timeline that calls
 * checkConnection until the board is found gone, which stops it and clears that tab again.
 * fillAltSettingInfo turns the DfuSe alt-setting lines of the board into the partitions list that
 * the grid's partition view shows.
 */
package com.st.controllers;

import com.st.api.Programmer;
import com.st.edition.EditionWindow;
import com.st.files.PartitionInfo;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.util.Duration;

public class ConfigController implements Initializable{

  @FXML
  private ComboBox<String> interfaceBox;
  @FXML
  private Button connectButton;
  @FXML
  private Label status;

  public boolean isConnected = false;
  /**
   * Only a successful connect changes this, so a failed connect keeps the value of the previous
   * interface.
   */
  public static boolean isDFUInterface = false;
  public ArrayList<PartitionInfo> partitions = new ArrayList<PartitionInfo>(); // DFU alt settings of the board
  private Programmer programmer = Programmer.getInstance();
  /**
   * Timeline handlers run on the FX thread, so checkConnection may update the label directly;
   * initialize makes it repeat.
   */
  private Timeline monitor = new Timeline(new KeyFrame(Duration.seconds(1), e -> checkConnection()));
  /** DfuSe descriptor: @name /0xid/count*size unit type */
  private static final Pattern ALT_SETTING = Pattern.compile("@(.*?)\\s*/0x(\\p{XDigit}+)/(\\d+)\\*(\\d+)([ KM]?)([a-g])");

  /**
   * Create the list of interfaces, SWD selected
   */
  @Override
  public void initialize(URL url, ResourceBundle resource) {
    interfaceBox.getItems().addAll("SWD","USB");
    interfaceBox.getSelectionModel().select(0);
    monitor.setCycleCount(Animation.INDEFINITE);
  }

  /**
   * Connect to the target over the chosen interface
   */
  @FXML
  public void connect(){
    String itf = interfaceBox.getValue();
    isConnected = programmer.connect(itf);
    if(isConnected){
      isDFUInterface = "USB".equals(itf);
      status.setText("Connected over "+itf);
      EditionWindow.getInstance().deviceController.clearTab();
      // Playing a Timeline that is already running has no effect, so reconnecting does not start a
      // second monitor.
      startConnectionMonitor();
    }else{
      status.setText("Not connected");
      Alert message = new Alert(Alert.AlertType.ERROR, "No target found on "+itf);
      message.setHeaderText(null);
      message.initOwner(connectButton.getScene().getWindow());
      message.showAndWait();
    }
  }

  /**
   * Read the DFU alt settings of the board into partitions
   */
  public void fillAltSettingInfo(){
    partitions.clear();
    try{
      for(String line : programmer.getAltSettings()){
        Matcher m = ALT_SETTING.matcher(line);
        // find rather than matches: the descriptor may sit anywhere in a line, and lines with none
        // are skipped. Example: "@fsbl1 /0x01/1*256Ke" gives name fsbl1, id 1, size 256 and unit
        // KB.
        if(!m.find()){continue;}
        PartitionInfo info = new PartitionInfo();
        info.partitionName = m.group(1);
        info.partId = Integer.parseInt(m.group(2), 16);
        info.partSize = Integer.parseInt(m.group(3))*Integer.parseInt(m.group(4));
        info.partSizeUnit = m.group(5).equals("K") ? "KB" : m.group(5).equals("M") ? "MB" : "B";
        // Type letters a to g map to 1 to 7, with bit 1 readable, bit 2 erasable and bit 4
        // writeable: e is 5, readable and writeable; g is 7, all three.
        int rights = m.group(6).charAt(0)-'a'+1;
        // trim drops the trailing space left when the writeable bit is clear, e.g. c (3) gives
        // "readable erasable".
        info.accessRights = (((rights&1)!=0 ? "readable " : "")+((rights&2)!=0 ? "erasable " : "")+((rights&4)!=0 ? "writeable" : "")).trim();
        partitions.add(info);
      }
    }catch(IOException e){
      // Partitions parsed before the failure stay in the list.
      Alert message = new Alert(Alert.AlertType.ERROR, "Alt settings not read: "+e.getMessage());
      message.setHeaderText(null);
      message.initOwner(connectButton.getScene().getWindow());
      message.showAndWait();
    }
  }

  /**
   * Disable the connection elements
   */
  public void disableConnection(boolean dis){
    interfaceBox.setDisable(dis);
    connectButton.setDisable(dis);
  }

  /**
   * Check about once a second that the board is still there
   */
  public void startConnectionMonitor(){
    monitor.play();
  }

  /**
   * Stop checking the board
   */
  public void stopConnectionMonitor(){
    monitor.stop();
  }

  /**
   * A board that went away is disconnected and the device tab cleared
   */
  private void checkConnection(){
    if(!programmer.isConnected()){
      stopConnectionMonitor();
      isConnected = false;
      status.setText("Not connected");
      EditionWindow.getInstance().deviceController.clearTab();
    }
  }
}
