package com.st;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Start: show the main window
 */
public class Main extends Application {

  /**
   * Load the main window view and show it
   */
  @Override
  public void start(Stage stage) throws Exception{
    stage.setScene(new Scene(FXMLLoader.load(getClass().getResource("/fxml/MainWindow.fxml"))));
    stage.setTitle("Memory edition");
    stage.show();
  }
}
