/*
 * Tests the Orders tab of a real MainWindow, built on the event thread over a fresh copy of the
 * install folder for each test. Every call into the tab goes through edt, which is
 * SwingUtilities.invokeAndWait. When such a call opens a modal dialog, the answer for it has to be
 * started first. answer's daemon thread polls the open windows and clicks or chooses on the event
 * thread while the test thread waits. Temp orders under data/system/temp are counted through
 * TempOrderFileFilter to see when unsaved changes are kept or dropped. tearDown disposes every
 * window so that the next test starts without them.
 */
package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Orders tab as MainWindow builds it (getOrdersWindow), over a copy of the sample install
 * folder (001_uk/install): order files, lines, printing and Tools, Export. The program's own
 * dialogs are answered from another thread, as a user would.
 */
public class OrdersTabTest {

  /**
   * A new folder for each test, deleted afterwards, so saved orders, temp orders and exports never
   * carry over.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  private VDrive drive;
  private MainWindow window;
  private OrdersTab tab;

  @Before
  public void setUp() throws Exception {
    WindowTestSupport.copy(new File("install").toPath(), home.getRoot().toPath());
    System.setProperty("vdrive.home", home.getRoot().getPath() + File.separator);
    drive = new VDrive();
    // The window is built on the event thread, as Swing needs, and both fields are set inside the
    // job so they are filled when invokeAndWait returns.
    SwingUtilities.invokeAndWait(() -> {
      window = new MainWindow(drive);
      tab = window.getOrdersWindow();
    });
  }

  /** Disposed on the event thread in one call: disposing each window from the test thread once hung, waiting on an idle event thread. */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows())
        w.dispose();
    });
  }

  /**
   * Depth-first search for the first component of the given type. With text null the type alone
   * decides; otherwise the component's text or tooltip must equal the text, read as an
   * AbstractButton, so only button types are meant in that case.
   */
  private static <T> T find(Container container, Class<T> type, String text) {
    for (Component c : container.getComponents()) {
      if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText()) || text.equals(((AbstractButton)c).getToolTipText())))
        return type.cast(c);
      if (c instanceof Container) {
        T found = find((Container)c, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The message of the last message or question answered. */
  private static volatile Object answered;

  /** Answers the next dialog: a file chooser takes a path (and its type); else the button is pressed. */
  private static void answer(final String pathOrButton) {
    // Polls up to 400 times at 50 ms, about twenty seconds, and looks only at showing dialogs.
    Thread thread = new Thread(() -> {
      for (int i = 0; i < 400; i++) {
        for (Window w : Window.getWindows()) {
          if (!(w instanceof JDialog) || !WindowTestSupport.showing(w)) continue;
          final JFileChooser chooser = find((Container)w, JFileChooser.class, null);
          final AbstractButton button = find((Container)w, AbstractButton.class, pathOrButton);
          // An argument holding a file separator is a path, which no button label contains. A
          // filter that accepts the file is selected first, so the chooser's file type follows the
          // extension, for example .csv for a CSV save.
          if (chooser != null && pathOrButton.contains(File.separator)) {
            SwingUtilities.invokeLater(() -> {
              File file = new File(pathOrButton);
              for (FileFilter filter : chooser.getChoosableFileFilters())
                if (filter.accept(file)) chooser.setFileFilter(filter);
              chooser.setSelectedFile(file);
              chooser.approveSelection();
            });
            return;
          } else if (button != null) {
            // The option pane's message is recorded before the click, so a test can assert on the
            // text the user was shown.
            if (find((Container)w, JOptionPane.class, null) != null) answered = find((Container)w, JOptionPane.class, null).getMessage();
            // Clicks and choices are queued with invokeLater, because the event thread is running
            // the modal dialog while the test thread waits inside invokeAndWait.
            SwingUtilities.invokeLater(button::doClick);
            return;
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    // A daemon thread, so a poll still waiting when the tests end does not keep the JVM running.
    thread.setDaemon(true);
    thread.start();
  }

  private static void edt(Runnable job) throws Exception {
    SwingUtilities.invokeAndWait(job);
  }

  @Test(timeout = 120000)
  public void newSaveCloseOpenAndTheTempOrderComesBack() throws Exception {
    final File saved = new File(home.getRoot(), "shop.ord");
    edt(() -> {
      assertTrue("the open-order limit comes from the options", tab.newOrder(false, true));
      // 3 and then 2 of code 1 go into one line with a count of 5, and column 22 of the line is
      // filled.
      tab.selectAndAdd(1, 3);
      tab.addQuantity(1, 2, false);
    });
    OrderPage order = tab.getSelectedTab();
    assertEquals(5, order.getCount(1));
    assertEquals(1, order.getLineCount());
    assertNotNull(order.getTableModel().getValueAt(0, 22));
    // The first change has already written one temp order.
    assertEquals(1, temps().length);

    // The answer must be started before saveSelected, whose file chooser blocks inside the edt
    // call.
    answer(saved.getPath());
    edt(() -> assertTrue(tab.saveSelected(false)));
    String xml = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
    assertTrue(xml, xml.contains("<orderNumber") && xml.contains("code=\"1\"") && xml.contains("quantity=\"5\""));
    assertEquals("a saved order leaves no temp order", 0, temps().length);
    // The folder of the save is remembered in the settings for the next chooser.
    assertEquals(home.getRoot().getPath(), drive.getSettings().getString("orderSavePath"));

    edt(() -> tab.closeSelectedOrder());
    assertEquals(0, tab.getOrders().size());
    answer(saved.getPath());
    edt(() -> assertTrue(tab.openOrder()));
    assertEquals(1, tab.getOrders().size());
    assertEquals(saved.getPath(), tab.getSelectedTab().getFileName());
    assertEquals(5, tab.getSelectedTab().getCount(1));

    // Unsaved changes wait in a temp order, which the next start loads (MainWindow.loadSession).
    edt(() -> tab.addQuantity(1, 2, false));
    final OrdersTab next = new OrdersTab(drive, window);
    edt(() -> next.loadOrders("data/system/temp", temps(), 1));
    assertEquals(7, next.getTab(0).getCount(1));
    assertEquals(saved.getPath(), next.getTab(0).getFileName());
  }

  private String[] temps() {
    // Lists the temp order files that the filter built from this tab accepts.
    return VDrive.directory("data/system/temp").list(new TempOrderFileFilter(tab));
  }

  private String tempText() throws Exception {
    return new String(Files.readAllBytes(new File(VDrive.directory("data/system/temp"), temps()[0]).toPath()), StandardCharsets.UTF_8);
  }

  @Test(timeout = 120000)
  public void theOrderOptionsAndThePricingPermissionTakeEffect() throws Exception {
    final VDriveOptions options = drive.getOptions();
    // The options are set before the order is created so that they apply to it.
    options.putBoolean("orderSortLine", true);
    options.setString("orderSortLineFields", "Code");
    options.setInt("orderChangesBetweenTempSave", 2);
    edt(() -> {
      tab.newOrder(false, true);
      tab.selectAndAdd(4, 1);
      tab.selectAndAdd(1, 2);
    });
    final OrderPage order = tab.getSelectedTab();
    assertEquals("keyed lines are sorted by Code", 1, order.getIntAt(0, 3, false));
    // With 2 changes between temp saves, the first change (code 4) writes the temp order and the
    // second (code 1) does not. The third (code 3) below writes it again with code 1 included.
    assertFalse("the temp order is written at the first change, then every 2", tempText().contains("code=\"1\""));
    edt(() -> tab.selectAndAdd(3, 1));
    assertTrue(tempText().contains("code=\"1\""));
    assertTrue("orderPrintColor", order.toHtml().contains("bgcolor="));
    // Prices: hidden by orderHidePrices when the Options dialog lays the windows out, and from a user who may not view pricing.
    options.putBoolean("orderHidePrices", true);
    edt(() -> window.applyLayout(options));
    // A hidden column is narrowed to a maximum width of 0; column 19 is the nett price column,
    // whose rendered text is checked in a later test.
    assertEquals(0, order.getTable().getColumnModel().getColumn(19).getMaxWidth());
    options.putBoolean("orderHidePrices", false);
    // orderHidePrices is cleared first, so the hiding of column 22 can only come from the pricing
    // permission.
    drive.getPermissions().setCanViewProductPricing(false);
    edt(() -> tab.onPermissions(drive.getPermissions()));
    assertEquals(0, order.getTable().getColumnModel().getColumn(22).getMaxWidth());
    assertFalse(order.toHtml().contains("Nett Price"));
  }

  @Test(timeout = 120000)
  public void aQuantityTypedIntoTheTableRepricesTheLineAndMarksTheOrderChanged() throws Exception {
    final File saved = new File(home.getRoot(), "typed.ord");
    edt(() -> {
      tab.newOrder(false, true);
      tab.selectAndAdd(1, 2);
      // Saving first leaves no temp order, so a temp order appearing later can only come from an
      // edit.
      tab.getSelectedTab().saveAs(saved.getPath(), false);
    });
    final OrderPage order = tab.getSelectedTab();
    final double total = (Double)order.getTableModel().getValueAt(0, 22);
    edt(() -> {
      order.getTable().editCellAt(0, 4);
      order.getTable().stopCellEditing();
    });
    // Editing the cell and stopping without changing it must not mark the order changed.
    assertEquals("a cell left as it was changes nothing", 0, temps().length);
    edt(() -> {
      order.getTable().editCellAt(0, 4);
      ((JTextField)order.getTable().getEditorComponent()).setText("8");
      order.getTable().stopCellEditing();
    });
    // The quantity goes from 2 to 8, so the line total is four times as much; the 0.011 tolerance
    // allows for rounding to pence.
    assertEquals(4 * total, (Double)order.getTableModel().getValueAt(0, 22), 0.011);
    assertEquals("the changed order waits in a temp order", 1, temps().length);
    String temp = new String(Files.readAllBytes(new File(VDrive.directory("data/system/temp"), temps()[0]).toPath()), StandardCharsets.UTF_8);
    assertTrue(temp, temp.contains("quantity=\"8\""));
  }

  @Test(timeout = 120000)
  public void anEposOrderLeavesOutUnknownCodesAndIsSavedAsANewOrd() throws Exception {
    final File epo = new File(home.getRoot(), "till.epo");
    final File ord = new File(home.getRoot(), "till.ord");
    // One line per code and quantity. The unknown code 99999 and the line "4,x", whose quantity is
    // not a number, are refused, leaving two lines. The OK answer closes the warning that lists
    // the refused lines.
    Files.write(epo.toPath(), "1,2\n99999,3\n4,x\n3,1\n".getBytes(StandardCharsets.UTF_8));
    answer("OK");
    edt(() -> assertTrue(tab.loadOrder(epo.getPath(), "", false, false, false)));
    assertEquals(2, tab.getSelectedTab().getLineCount());
    assertTrue(String.valueOf(answered), String.valueOf(answered).contains("99999\n4,x"));
    // The EPOS order has no .ord file yet, so saving asks for a new file and leaves the till's
    // file untouched.
    answer(ord.getPath());
    edt(() -> assertTrue(tab.saveSelected(false)));
    assertEquals("the till's file is left as it was", "1,2\n99999,3\n4,x\n3,1\n", new String(Files.readAllBytes(epo.toPath()), StandardCharsets.UTF_8));
    assertTrue(new String(Files.readAllBytes(ord.toPath()), StandardCharsets.UTF_8).contains("code=\"3\""));
    // A file that is not there gives the load error once and leaves no tab: an .epo, and an .ord opened to merge.
    int open = tab.getOrders().size();
    for (String missing : new String[] {"gone.epo", "gone.ord"}) {
      answered = null;
      answer("OK");
      // Only one OK is answered for each file, so a second error dialog would stay open and the
      // test would hit its timeout.
      edt(() -> assertFalse(tab.loadOrder(new File(home.getRoot(), missing).getPath(), "", true, true, false)));
      assertTrue(String.valueOf(answered), String.valueOf(answered).contains("File not found."));
    }
    assertEquals(open, tab.getOrders().size());
  }

  @Test(timeout = 120000)
  public void changesDeclinedAtCloseAreNotKeptForTheNextStart() throws Exception {
    edt(() -> {
      tab.newOrder(false, true);
      tab.selectAndAdd(1, 2);
    });
    assertEquals(1, temps().length);
    // Answering No to the save question at close makes canClose return true and deletes the temp
    // order.
    answer("No");
    edt(() -> assertTrue(tab.canClose(true)));
    assertEquals(0, temps().length);
  }

  @Test(timeout = 120000)
  public void aLineOnOfferHasTheViewOfferButtonAndPricesShowTheirColumnsDecimals() throws Exception {
    edt(() -> {
      tab.newOrder(false, true);
      // A settlement of 2.5%, as an account may have: 3.80 - 0.10 is 3.6999999999999997 as a double.
      tab.getSelectedTab().getProductGroup().setPrice(2.5);
      tab.selectAndAdd(3, 1);
      tab.selectAndAdd(4, 1);
    });
    final OrderPage order = tab.getSelectedTab();
    // The action panel in column 33 carries a "View Offer..." button only for a line on offer.
    assertNotNull("code 3 is on offer", find((OrderLineActionPanel)order.getTableModel().getValueAt(0, 33), AbstractButton.class, "View Offer..."));
    assertEquals(null, find((OrderLineActionPanel)order.getTableModel().getValueAt(1, 33), AbstractButton.class, "View Offer..."));
    final String[] nett = new String[1];
    edt(() -> nett[0] = ((JLabel)order.getTable().prepareRenderer(order.getTable().getCellRenderer(0, 19), 0, 19)).getText());
    // The nett price is rendered with the column's two decimals, 3.70, rather than the raw double.
    assertEquals("3.70", nett[0]);
  }

  @Test(timeout = 120000)
  public void anOpenedOrderMergesUnlessItIsSubmittedAndTheLimitHolds() throws Exception {
    final File draft = new File(home.getRoot(), "draft.ord");
    final File sent = new File(home.getRoot(), "sent.ord");
    edt(() -> {
      // Confirmed by the server: the order is saved with its order number.
      tab.newOrder(false, true);
      tab.selectAndAdd(1, 2);
      tab.getSelectedTab().saveAs(sent.getPath(), false);
      tab.getSelectedTab().setReference("REF1");
      tab.getSelectedTab().save();
      tab.closeSelectedOrder();
      tab.newOrder(false, true);
      tab.selectAndAdd(1, 2);
      tab.getSelectedTab().saveAs(draft.getPath(), false);
      tab.closeSelectedOrder();
      tab.newOrder(false, true);
      tab.selectAndAdd(1, 1);
    });
    // Yes agrees to merging the draft into the open order, giving 1 + 2 = 3 of code 1 in a single
    // order.
    answer("Yes");
    edt(() -> assertTrue(tab.loadOrder(draft.getPath(), "", true, true, false)));
    assertEquals(1, tab.getOrders().size());
    assertEquals(3, tab.getSelectedTab().getCount(1));
    // An order with an order number has been sent: it opens on its own, without the question.
    edt(() -> assertTrue(tab.loadOrder(sent.getPath(), "", true, true, false)));
    assertEquals(2, tab.getOrders().size());
    assertEquals("REF1", tab.getSelectedTab().getOrderNumber());
    edt(() -> {
      // Two orders are open, the loop opens three more to reach five, and the sixth is refused.
      for (int i = 2; i < 5; i++)
        assertTrue(tab.newOrder(false, true));
      assertFalse("orderMaxOpen is 5", tab.newOrder(false, true));
    });
  }

  @Test(timeout = 120000)
  public void theBatchLoadOfTheStartGoesPastTheOpenOrderLimit() throws Exception {
    final File ord = new File(home.getRoot(), "kept.ord");
    // A minimal order file holding one line, 4 of code 3.
    Files.write(ord.toPath(), "<order><orderNumber></orderNumber><line code=\"3\" quantity=\"4\"/></order>".getBytes(StandardCharsets.UTF_8));
    edt(() -> {
      for (int i = 0; i < 5; i++) {
        tab.newOrder(false, true);
        tab.selectAndAdd(1, 1);
      }
    });
    // Queued, so that a limit warning would wait on the screen while the test goes on.
    SwingUtilities.invokeLater(() -> tab.loadOrders("", new String[] {ord.getPath()}, 0));
    // An empty job queued after the load returns only once the load has run, because the event
    // thread runs events in order.
    edt(() -> {});
    // The batch load adds a sixth order although five is the limit.
    assertEquals(6, tab.getOrders().size());
    assertEquals(4, tab.getSelectedTab().getCount(3));
  }

  @Test(timeout = 120000)
  public void addingWithNoOrderOrAConfirmationSelectedGoesIntoANewOrder() throws Exception {
    // With no order open, adding a product creates one.
    edt(() -> tab.addQuantity(1, 2, false));
    assertEquals(1, tab.getOrders().size());
    assertEquals(2, tab.getSelectedTab().getCount(1));
    edt(() -> {
      // Once the selected order is marked as a confirmation, the next add goes into a new second
      // order.
      tab.getSelectedTab().setConfirmation(true, "SO000001", "REF1", "", 1, false, "");
      tab.addQuantity(1, 3, false);
    });
    assertEquals(2, tab.getOrders().size());
    assertEquals(3, tab.getSelectedTab().getCount(1));
    // With an open-order limit of 0, which the Options dialog allows, no order can take the product.
    drive.getOptions().setInt("orderMaxOpen", 0);
    final OrdersTab none = new OrdersTab(drive, window);
    // The new tab has no orders and may open none, so addProduct leaves it empty.
    edt(() -> none.addProduct(drive.getRecord(0), 1));
    assertEquals(0, none.getOrders().size());
  }

  @Test(timeout = 120000)
  public void theRowButtonDeletesALineAndCsvSavesTheExportFields() throws Exception {
    final File csv = new File(home.getRoot(), "epos.csv");
    edt(() -> {
      tab.newOrder(false, true);
      tab.selectAndAdd(1, 2);
      tab.selectAndAdd(3, 4);
    });
    final OrderPage order = tab.getSelectedTab();
    assertEquals(2, order.getLineCount());
    final AbstractButton delete = find((OrderLineActionPanel)order.getTableModel().getValueAt(0, 33), AbstractButton.class, "Delete Order Line...");
    answer("Yes");
    edt(() -> delete.doClick());
    assertEquals(1, order.getLineCount());
    assertEquals(0, order.getCount(1));
    assertEquals(1, order.getIntAt(0, 0, false));

    // Two answers run at once: the path one acts only on a file chooser, the Yes one only on a
    // dialog with a Yes button.
    answer(csv.getPath());
    answer("Yes");
    edt(() -> assertTrue(tab.saveSelected(true)));
    // The CSV holds the export fields as a header row and uses CRLF line ends.
    assertEquals("Code,Quantity\r\n3,4\r\n", new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));
  }

  @Test(timeout = 120000)
  public void printShowsThePreviewAndPrintsToAFile() throws Exception {
    final File ps = new File(home.getRoot(), "order.ps");
    edt(() -> {
      tab.newOrder(false, true);
      tab.selectAndAdd(4, 6);
      // The preview is found showing after edt returns, so opening it does not block the event
      // thread.
      tab.getSelectedTab().print(0);
    });
    JDialog preview = null;
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing() && ((JDialog)w).getTitle().startsWith("Print Preview")) preview = (JDialog)w;
    assertNotNull(preview);
    final JEditorPane page = find(preview.getContentPane(), JEditorPane.class, null);
    assertTrue(page.getText().contains("Washing Up Liquid 500ml"));
    edt(() -> {
      try {
        OrderPage.printToFile(page.getText(), ps.getPath());
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
    // The file is checked by its PostScript header and read as ISO-8859-1 so that any byte
    // decodes.
    assertTrue(new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1).startsWith("%!PS"));
  }

  @Test(timeout = 120000)
  public void toolsExportWritesEachChosenPartIntoTheFolder() throws Exception {
    // The media folder gets a picture at its top level, and a picture and a video in a videos
    // subfolder, so the export shows which of them are copied.
    File folder = home.newFolder("export");
    File media = new File(drive.getMediaFolder());
    new File(media, "videos").mkdirs();
    Files.write(new File(media, "tea.jpg").toPath(), new byte[] {1});
    Files.write(new File(media, "videos/clip.jpg").toPath(), new byte[] {1});
    Files.copy(new File("install/sample.avi").toPath(), new File(media, "videos/sample.avi").toPath());
    // The product CSV is limited to these two fields.
    drive.getSettings().setString("productExportFields", "Product Code,Description");
    edt(() -> {
      tab.newOrder(false, true);
      tab.selectAndAdd(3, 4);
    });
    ExportDialog dialog = WindowTestSupport.open(() -> WindowTestSupport.menuItem(window, "Export...").doClick(), ExportDialog.class);
    edt(() -> {
      // Each box is clicked once to change its state from how the dialog opened it.
      for (String box : new String[] {"Only products with prices (and media of the last 28 days)", "Offers", "Open orders", "Back orders", "Barcodes", "Videos", "Category index", "Pictures & text files"})
        WindowTestSupport.button(dialog, box).doClick();
      WindowTestSupport.find(dialog, javax.swing.JTextField.class, null).setText(folder.getPath());
    });
    // clickLater is used because Export may keep the event thread busy. The loop then waits up to
    // 600 × 100 ms for the copied picture before any CSV is read.
    WindowTestSupport.clickLater(dialog, "Export");
    for (int i = 0; i < 600 && !new File(folder, VDrive.sourceLabel + "/tea.jpg").isFile(); i++) Thread.sleep(100);
    String products = read(new File(folder, "products.csv"));
    assertTrue(products, products.contains("Washing Up Liquid 500ml"));
    // Product 5 has no price in the band, so the products-with-prices choice leaves it out.
    assertFalse("product 5 has no price in the band", products.contains("Lemon"));
    assertTrue(read(new File(folder, "offers.csv")).contains("Tea Price Drop,2020-01-01,2099-12-31,1,Breakfast Tea 80 Bags,SAVE"));
    assertTrue("the upcoming offer under its name", read(new File(folder, "offers.csv")).contains("Promotions,Coffee Buy One Get One,"));
    assertTrue(read(new File(folder, "orders.csv")).matches("(?s)Order,Code,Quantity\r\nOrder \\d+,3,4\r\n"));
    assertTrue(read(new File(folder, "backorders.csv")).startsWith("Stock,ExpressPick,"));
    assertFalse("no row buttons column", read(new File(folder, "backorders.csv")).split("\r\n")[0].endsWith(","));
    assertTrue(read(new File(folder, "barcodes.csv")).contains("5,Washing Up Liquid 500ml Lemon"));
    assertTrue(read(new File(folder, "videos.csv")).contains("sample,sample.avi"));
    assertTrue(new File(folder, "index.csv").length() > 0);
    assertTrue(new File(folder, VDrive.sourceLabel + "/tea.jpg").isFile());
    // videos.csv lists the video, but the videos subfolder itself is not copied into the export.
    assertFalse("videos are left out", new File(folder, VDrive.sourceLabel + "/videos").exists());
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }
}
