/*
 * Builds the edition area as a binaries-path row above a TabPane, and keeps the latest one in a
 * static instance that controllers reach through getInstance. Each tab's user data is its
 * EditionController, so the Browse button acts on the controller of the selected tab. The first
 * tab shows the device memory (a grid with null file data), cannot be closed, and its controller
 * stays in deviceController so ConfigController can clear it.
 */
package com.st.edition;

import com.st.controllers.ConfigController;
import com.st.controllers.EditionController;
import com.st.controllers.MainWindowController;

import java.io.IOException;
import java.io.UncheckedIOException;

import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Edition area: the binaries path over one tab per grid, the first being the device memory
 */
public class EditionWindow extends VBox {

  /**
   * Null until newInstance runs; each later newInstance replaces it.
   */
  private static EditionWindow instance;
  public static TextField TFselectFile;
  public Button browseFile = new Button("Browse");
  public EditionController deviceController;
  private TabPane tabPane = new TabPane();
  private ConfigController controller;
  private MainWindowController mcontroller;

  private EditionWindow(ConfigController controller, MainWindowController mcontroller){
    super(5);
    this.controller=controller;
    this.mcontroller=mcontroller;
    TFselectFile = new TextField();
    HBox.setHgrow(TFselectFile, Priority.ALWAYS);
    // Resolves the controller of whatever tab is selected at click time, through the user data set
    // in addTab.
    browseFile.setOnAction(e -> ((EditionController) tabPane.getSelectionModel().getSelectedItem().getUserData()).browseFilePATH());
    HBox pathBox = new HBox(5, new Label("Binaries path"), TFselectFile, browseFile);
    pathBox.setAlignment(Pos.CENTER_LEFT);
    setPadding(new Insets(5));
    getChildren().addAll(pathBox, tabPane);
    VBox.setVgrow(tabPane, Priority.ALWAYS);
    // addTab selects what it adds, so the device tab is the selected one at start.
    deviceController = addTab("Device memory", new Grid32(null));
    tabPane.getTabs().get(0).setClosable(false);
  }

  /**
   * Create the edition area of a main window
   */
  public static EditionWindow newInstance(ConfigController controller, MainWindowController mcontroller){
    instance = new EditionWindow(controller, mcontroller);
    return instance;
  }

  /**
   * Get the edition area
   */
  public static EditionWindow getInstance(){
    return instance;
  }

  /**
   * Add and select a tab showing grid in an Edition view
   * @return the controller of the view
   */
  public EditionController addTab(String name, Grid32 grid){
    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/Edition.fxml"));
    Parent view;
    try{
      view = loader.load();
    }catch(IOException e){
      throw new UncheckedIOException(e);
    }
    // The controller exists once load has run; any initialize method it has has already run by
    // then, before the grid and controllers are handed over below.
    EditionController editionController = loader.getController();
    Tab tab = new Tab(name, view);
    tab.setUserData(editionController);
    tabPane.getTabs().add(tab);
    tabPane.getSelectionModel().select(tab);
    editionController.setGrid(grid);
    editionController.setConfigController(controller);
    editionController.setMainWindowController(mcontroller);
    return editionController;
  }

  /**
   * Disable every tab but the selected one
   */
  public void disableTabs(boolean isDisabled){
    // The selected tab is skipped, so a running read keeps its own tab usable.
    for(Tab tab : tabPane.getTabs()){
      if(!tab.isSelected()){tab.setDisable(isDisabled);}
    }
  }
}
