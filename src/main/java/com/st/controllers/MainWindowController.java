package com.st.controllers;

import com.st.edition.EditionWindow;
import com.st.edition.Grid32;
import com.st.files.FileData;
import com.st.files.ProgUtility;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

public class MainWindowController implements Initializable{

  @FXML
  private VBox mainPane;
  @FXML
  private ConfigController configController;
  @FXML
  public Button cancel;

  public static File lastBinOpenFileDir = null; // folder of the last opened file

  /**
   * Put the edition area under the connection panel
   */
  @Override
  public void initialize(URL url, ResourceBundle resource) {
    EditionWindow editionWindow = EditionWindow.newInstance(configController, this);
    mainPane.getChildren().add(editionWindow);
    VBox.setVgrow(editionWindow, Priority.ALWAYS);
  }

  /**
   * Choose a file and open it in a new edition tab
   */
  @FXML
  private void openFile(){
    FileChooser fileChooser = new FileChooser();
    fileChooser.setTitle("Open file");
    if(lastBinOpenFileDir!=null && lastBinOpenFileDir.exists()){
      fileChooser.setInitialDirectory(lastBinOpenFileDir);
    }
    File file = fileChooser.showOpenDialog(mainPane.getScene().getWindow());
    if(file!=null){
      lastBinOpenFileDir = file.getParentFile();
      openFile(file);
    }
  }

  /**
   * Read a file and show it in a new edition tab
   * @param file binary or TSV file
   */
  public void openFile(File file){
    FileData fileData;
    try{
      fileData = ProgUtility.readFile(file);
    }catch(IOException e){
      Alert message = new Alert(Alert.AlertType.ERROR, "File not opened: "+e.getMessage());
      message.setHeaderText(null);
      message.initOwner(mainPane.getScene().getWindow());
      message.showAndWait();
      return;
    }
    EditionController controller = EditionWindow.getInstance().addTab(file.getName(), new Grid32(fileData));
    controller.fireRead();
    if(fileData.getFileType()==ProgUtility.fType.FTYPE_TSV.ordinal()){
      controller.disableForTsv();
    }
  }

  /**
   * Disable or enable the Cancel button
   */
  public void disableCancel(boolean isDisabled){
    cancel.setDisable(isDisabled);
  }
}
