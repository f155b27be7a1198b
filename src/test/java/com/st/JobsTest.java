/*
 * Opens MainWindow.fxml as Main does, in a fresh stage for each test, and drives it on the FX
 * thread through fx, which runs a call there and waits up to five seconds for its result. waitFor
 * polls such a call until it gives a value other than null or false, and alertOf reads and closes
 * the dialog that an action shows. board writes a temporary file of counting bytes and points the
 * STUB_MCU property at it; the assertions expect device reads to return those bytes, as the MPU
 * test expects the STUB_MPU file to give the alt settings.
 */
package com.st;

import static org.junit.jupiter.api.Assertions.*;

import com.st.controllers.ConfigController;
import com.st.controllers.EditionController;
import com.st.controllers.MainWindowController;
import com.st.edition.Grid32;
import com.st.edition.Grid8;
import com.st.edition.GridModel16;
import com.st.edition.GridModel32;
import com.st.edition.GridModel8;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs, run through the main window as the start loads it, on the stand-in boards. */
class JobsTest {

  /**
   * A fresh folder for each test holds the board, layout and pipe files.
   */
  @TempDir
  Path dir;
  Stage stage;
  MainWindowController mc;
  ConfigController cc;

  @BeforeAll
  static void startFx(){
    Platform.startup(() -> {});
    // Keeps the FX runtime alive when a test closes its only stage.
    Platform.setImplicitExit(false);
  }

  @BeforeEach
  void openMainWindow() throws Exception{
    fx(() -> {
      FXMLLoader loader = new FXMLLoader(Main.class.getResource("/fxml/MainWindow.fxml"));
      stage = new Stage();
      stage.setScene(new Scene(loader.load()));
      stage.show();
      mc = loader.getController();
      // MainWindowController keeps the nested controller private, so it is taken from the loader
      // namespace.
      cc = (ConfigController) loader.getNamespace().get("configController");
      return null;
    });
  }

  @AfterEach
  void close() throws Exception{
    // Stops the one-second monitor before the stage closes, so it does not keep firing after this
    // test.
    fx(() -> {cc.stopConnectionMonitor(); stage.close(); return null;});
    // The address history is static and would otherwise carry over into the next test.
    EditionController.addresses.clear();
  }

  static <T> T fx(Callable<T> call) throws Exception{
    FutureTask<T> task = new FutureTask<T>(call);
    Platform.runLater(task);
    // A failure in the call comes back wrapped in an ExecutionException; a call still pending
    // after five seconds fails the test with a TimeoutException.
    return task.get(5, TimeUnit.SECONDS);
  }

  static <T> T waitFor(Callable<T> call) throws Exception{
    // 100 tries 50 ms apart give about five seconds before timing out.
    for(int i=0;i<100;i++){
      T value = fx(call);
      if(value!=null && !Boolean.FALSE.equals(value)){return value;}
      Thread.sleep(50);
    }
    throw new AssertionError("timed out");
  }

  /** Run an action that shows an alert, close the alert and give its text */
  static String alertOf(Runnable action) throws Exception{
    // runLater rather than fx: showAndWait blocks the action until the alert is closed, so fx
    // would time out.
    Platform.runLater(action);
    DialogPane pane = waitFor(() -> Window.getWindows().stream().filter(Window::isShowing)
            .map(w -> w.getScene().getRoot()).filter(r -> r instanceof DialogPane)
            .map(r -> (DialogPane) r).findFirst().orElse(null));
    String text = pane.getContentText();
    // Pressing OK closes the dialog and lets showAndWait, and so the action, return.
    fx(() -> {((Button) pane.lookupButton(ButtonType.OK)).fire(); return null;});
    return text;
  }

  Tab tab(){
    return ((TabPane) stage.getScene().lookup(".tab-pane")).getSelectionModel().getSelectedItem();
  }

  @SuppressWarnings("unchecked")
  <T extends Node> T node(String id){
    // Looks only inside the selected tab, so each tab's own controls are found.
    return (T) tab().getContent().lookup(id);
  }

  Grid32 grid(){
    return node(".table-view");
  }

  void click(Node button) throws Exception{
    fx(() -> {((ButtonBase) button).fire(); return null;});
  }

  void enter(String address) throws Exception{
    ComboBox<String> field = shown("#addressField");
    fx(() -> {field.getEditor().setText(address); field.setValue(address); return null;});
  }

  /** A combo box of the selected tab once it is shown: only its skin fires the action on a new value */
  ComboBox<String> shown(String id) throws Exception{
    return waitFor(() -> {ComboBox<String> box = node(id); return box.getSkin()!=null ? box : null;});
  }

  Path board(String name, int size) throws Exception{
    byte[] data = new byte[size];
    // Byte i holds i mod 256, so the word at offset 0x10 reads 13121110.
    for(int i=0;i<size;i++){data[i]=(byte) i;}
    Path file = Files.write(dir.resolve(name), data);
    System.setProperty("STUB_MCU", file.toString());
    return file;
  }

  @Test
  void startShowsTheDeviceMemoryTab() throws Exception{
    assertEquals("Device memory", tab().getText());
    assertEquals("32-bit", ((ComboBox<?>) node("#dataWidth")).getValue());
    assertEquals("0x08000000", ((ComboBox<?>) node("#addressField")).getItems().get(0));
    assertEquals("No data to display", ((Label) grid().getPlaceholder()).getText());
    assertTrue(mc.cancel.isDisabled());
  }

  @Test
  void readWhileDisconnectedConnectsFirstAndNoBoardIsAnError() throws Exception{
    board("mcu.bin", 0x400);
    // The first Read on a disconnected window only connects and leaves the grid empty; the second
    // one reads.
    click(node("#read"));
    assertTrue(cc.isConnected);
    assertTrue(grid().getItems().isEmpty());
    click(node("#read"));
    // 0x400 bytes make 64 rows of 16.
    waitFor(() -> grid().getItems().size()==64);

    // A path with no file behind it makes the next connect fail.
    System.setProperty("STUB_MCU", dir.resolve("none").toString());
    assertEquals("No target found on SWD", alertOf(() -> ((Button) stage.getScene().lookup("#connectButton")).fire()));
    assertFalse(cc.isConnected);
  }

  @Test
  void readDeviceMemoryAndFailedRead() throws Exception{
    board("mcu.bin", 0x500);
    fx(() -> {cc.connect(); return null;});
    click(node("#read"));
    // The default size of 0x400 reads 64 of the 80 rows that the 0x500-byte board holds.
    assertEquals("0x400", ((TextField) node("#sizeField")).getText());
    waitFor(() -> grid().getItems().size()==64);
    GridModel32 row = grid().getItems().get(1);
    assertEquals("0x08000010", row.getAddress());
    assertEquals("13121110", row.getZero());
    assertEquals("1F1E1D1C", row.getC());
    assertFalse(node("#read").isDisabled());
    assertTrue(mc.cancel.isDisabled());

    TextField size = node("#sizeField");
    fx(() -> {size.setText("0x600"); return null;});
    // 0x600 bytes run past the 0x500-byte board, so the read fails, the grid stays empty and Read
    // is enabled again.
    String message = alertOf(() -> size.getOnAction().handle(null));
    assertTrue(message.contains("outside the target memory"), message);
    assertTrue(grid().getItems().isEmpty());
    assertFalse(node("#read").isDisabled());
  }

  @Test
  void widthChangeRebuildsTheGridWithTheSameData() throws Exception{
    board("mcu.bin", 0x400);
    fx(() -> {cc.connect(); return null;});
    ComboBox<String> width = shown("#dataWidth");
    // Switching to 8-bit swaps in a Grid8 and fills it with the same bytes.
    fx(() -> {width.setValue("8-bit"); return null;});
    assertTrue(grid() instanceof Grid8);
    waitFor(() -> grid().getItems().size()==64);
    // Address, 16 byte columns and ASCII make 18.
    assertEquals(18, grid().getColumns().size());
    GridModel8 row = (GridModel8) grid().getItems().get(1);
    assertEquals("11", row.getOne());
    assertEquals("1F", row.getF());
  }

  @Test
  void addressHistoryKeepsNineFullAddresses() throws Exception{
    board("mcu.bin", 0x1000);
    fx(() -> {cc.connect(); return null;});
    ComboBox<String> field = node("#addressField");
    enter("0x800");
    // The short form 0x800 is not kept in the history.
    assertFalse(field.getItems().contains("0x800"));
    waitFor(() -> !node("#read").isDisabled());
    // The start address plus nine new ones make ten; the list keeps nine, dropping 0x08000000 from
    // the front, while the grid shows the last address entered.
    for(int i=1;i<=9;i++){
      enter("0x080001"+i+"0");
      waitFor(() -> !node("#read").isDisabled());
    }
    assertEquals(9, field.getItems().size());
    assertEquals("0x08000110", field.getItems().get(0));
    assertEquals("0x08000190", grid().getItems().get(0).getAddress());
    assertEquals(EditionController.addresses, field.getItems());
  }

  @Test
  void addressAndSizeChecks() throws Exception{
    EditionController ec = (EditionController) tab().getUserData();
    ComboBox<String> address = node("#addressField");
    TextField size = node("#sizeField");
    // The fields drop -, +, g and # as they are typed, leaving 0x08000000 and 400.
    fx(() -> {address.getEditor().setText("0x08-00+g0000"); size.setText("4#00"); return null;});
    assertEquals("0x08000000", address.getEditor().getText());
    assertEquals("400", size.getText());

    fx(() -> {address.getEditor().setText("x1"); return null;});
    assertEquals("Invalid address", alertOf(ec::getAddressAndSize));
    fx(() -> {address.getEditor().setText("0x08000000"); size.setText("0xx4"); return null;});
    assertEquals("Invalid size", alertOf(ec::getAddressAndSize));
    fx(() -> {size.setText("0x100001"); return null;});
    // 0x100001 is one byte over 1MB; after the alert the size is set to the 0x100000 limit.
    assertEquals("Size is limited to 1MB", alertOf(ec::getAddressAndSize));
    waitFor(() -> EditionController.size==0x100000 && size.getText().equals("0x100000"));
  }

  @Test
  void mpuShowsItsPartitionTable() throws Exception{
    // Rights letters e, g and a, and units K, M and a blank; the last line has no descriptor and
    // gives no row.
    Path mpu = Files.writeString(dir.resolve("mpu.txt"), "@fsbl1 /0x01/1*256Ke\n@ssbl /0x0A/2*1Mg\n@raw data /0x10/4*128 a\nnot a descriptor\n");
    System.setProperty("STUB_MPU", mpu.toString());
    fx(() -> {((ComboBox<String>) stage.getScene().lookup("#interfaceBox")).setValue("USB"); cc.connect(); return null;});
    assertTrue(ConfigController.isDFUInterface);
    click(node("#read"));
    // Read on a USB connection lists the alt settings instead of memory.
    assertEquals(3, grid().getItems().size());
    GridModel32 fsbl = grid().getItems().get(0), ssbl = grid().getItems().get(1), raw = grid().getItems().get(2);
    assertEquals("fsbl1 0x1 256 KB readable writeable", String.join(" ", fsbl.getName(), fsbl.getId(), fsbl.getSize(), fsbl.getUnit(), fsbl.getRights()));
    assertEquals("ssbl 0xa 2 MB readable erasable writeable", String.join(" ", ssbl.getName(), ssbl.getId(), ssbl.getSize(), ssbl.getUnit(), ssbl.getRights()));
    // 4*128 with a blank unit is 512 B.
    assertEquals("raw data 0x10 512 B readable", String.join(" ", raw.getName(), raw.getId(), raw.getSize(), raw.getUnit(), raw.getRights()));
    assertTrue(node("#addressField").isDisabled() && node("#sizeField").isDisabled() && node("#dataWidth").isDisabled());
  }

  @Test
  void binaryFileOpensInATabAndReadsAgain() throws Exception{
    // 40 bytes give rows of 16, 16 and 8 from 0x08000000; the short row has two words and null
    // after them.
    Path bin = board("app.bin", 40);
    fx(() -> {mc.openFile(bin.toFile()); return null;});
    assertEquals("app.bin", tab().getText());
    assertEquals(3, grid().getItems().size());
    assertEquals("0x08000020", grid().getItems().get(2).getAddress());
    assertEquals("23222120", grid().getItems().get(2).getZero());
    assertEquals("27262524", grid().getItems().get(2).getFour());
    assertNull(grid().getItems().get(2).getEight());

    fx(() -> {((TextField) node("#sizeField")).setText("0x10"); return null;});
    enter("0x08000010");
    // Size 0x10 from 0x08000010 is one row.
    assertEquals(1, grid().getItems().size());
    assertEquals("0x08000010", grid().getItems().get(0).getAddress());
    ComboBox<String> width = shown("#dataWidth");
    fx(() -> {width.setValue("16-bit"); return null;});
    // The 16-bit view of the same row pairs bytes 10 and 11 as 1110.
    assertEquals("1110", grid().getItems().get(0).getZero());
    assertEquals("1312", ((GridModel16) grid().getItems().get(0)).getTwo());
    enter("0x09000000");
    // 0x09000000 lies in no segment of the file, so nothing shows.
    assertTrue(grid().getItems().isEmpty());
  }

  @Test
  void tsvFileShowsItsPartitionsAndABadLineIsAnError() throws Exception{
    File tsv = Files.writeString(dir.resolve("layout.tsv"), "#Opt\tId\tName\tType\tIP\tOffset\tBinary\n\n"
            + "-\t0x01\tfsbl-boot\tBinary\tnone\t0x0\tboot.bin\nP\t0x21\tboot\tSystem\tmmc0\t0x00080000\tbootfs.ext4\n").toFile();
    fx(() -> {mc.openFile(tsv); return null;});
    assertEquals("layout.tsv", tab().getText());
    // A check box column plus the seven layout columns.
    assertEquals(8, grid().getColumns().size());
    GridModel32 boot = grid().getItems().get(1);
    assertEquals("P 0x21 boot System mmc0 0x00080000 bootfs.ext4 true", String.join(" ", boot.getOpt(), boot.getId(),
            boot.getName(), boot.getType(), boot.getIp(), boot.getOffset(), boot.getBinary(), "" + boot.getSel()));
    assertTrue(node("#addressField").isDisabled() && node("#sizeField").isDisabled() && node("#dataWidth").isDisabled());

    File bad = Files.writeString(dir.resolve("bad.tsv"), "#c\nP\t0x01\tfsbl\tBinary\tmmc0\t0x0\tf.bin\nP\t0x0G\tssbl\n").toFile();
    assertTrue(alertOf(() -> mc.openFile(bad)).contains("Line 3 of bad.tsv"));
    assertEquals("layout.tsv", tab().getText());
  }

  @Test
  void monitorClearsTheDeviceTabWhenTheBoardGoesAwayOrIsReplaced() throws Exception{
    Path mcu = board("mcu.bin", 0x400);
    fx(() -> {cc.connect(); return null;});
    click(node("#read"));
    waitFor(() -> grid().getItems().size()==64);
    fx(() -> {cc.connect(); return null;});
    // Connecting again clears the device tab.
    assertTrue(grid().getItems().isEmpty());

    click(node("#read"));
    waitFor(() -> grid().getItems().size()==64);
    Files.delete(mcu);
    // The monitor has to notice the deleted board file within about five seconds.
    waitFor(() -> !cc.isConnected && grid().getItems().isEmpty());
    assertEquals("Not connected", ((Label) stage.getScene().lookup("#status")).getText());
  }

  @Test
  void cancelStopsARunningRead() throws Exception{
    Path fifo = dir.resolve("slow-board");
    // Opening a named pipe for reading blocks until a writer opens it, which keeps the read
    // running; this needs mkfifo on the path.
    new ProcessBuilder("mkfifo", fifo.toString()).start().waitFor();
    // A file tab is opened first so there is another tab to see disabled during the read.
    fx(() -> {mc.openFile(board("app.bin", 16).toFile()); return null;});
    System.setProperty("STUB_MCU", fifo.toString());
    fx(() -> {cc.connect(); return null;});
    TabPane tabs = (TabPane) stage.getScene().lookup(".tab-pane");
    // Opening the file selected its tab, so the device tab is selected again before reading.
    fx(() -> {tabs.getSelectionModel().select(0); return null;});
    click(node("#read"));
    // While reading, Read, the other tab and Connect are disabled and Cancel is enabled.
    assertTrue(node("#read").isDisabled() && tabs.getTabs().get(1).isDisabled());
    assertTrue(stage.getScene().lookup("#connectButton").isDisabled());
    assertFalse(mc.cancel.isDisabled());

    click(mc.cancel);
    assertFalse(node("#read").isDisabled() || tabs.getTabs().get(1).isDisabled());
    assertFalse(stage.getScene().lookup("#connectButton").isDisabled());
    assertTrue(mc.cancel.isDisabled());
    // Opened for both ways, so this does not wait for a reader where the cancelled read never began.
    new RandomAccessFile(fifo.toFile(), "rw").close();
    Thread.sleep(200);
    // A cancelled Task never runs its success handler, so the grid stays empty once the pipe
    // returns.
    assertTrue(grid().getItems().isEmpty());
  }
}
