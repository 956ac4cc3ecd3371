/*
 * Exercises the jobs that talk to the wholesaler's server against the local stubhost OrderServer,
 * which is started once for the class. The server refuses licence checks, so upload reaches past
 * authenticate by reflection. It calls OrderSyncTask's private connect, then uses the connection
 * field that connect sets for the user properties, the barcode corrections and the orders, in that
 * order. Back orders and stock checks are verified by feeding the server's answer into the
 * request's own parsing with setResponse. Requests the program starts by itself are followed only
 * up to the subscription refusal that lands in drive.messages. The server's accounts and stock,
 * the window and drive.messages all carry over between tests, so tests read the newest back order
 * and count new messages from a saved size.
 */
package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JRadioButton;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.request.BackOrderLoadRequest;
import app.request.OrderLineStockCheckRequest;
import app.request.StockCheckRequest;
import app.request.VDriveRequest;
import backorder.BackOrdersTab;
import backorder.ProductButtons;
import comms.TokenConnection;
import datamodel.BackOrderItem;
import datamodel.BackOrderItems;
import stubhost.OrderServer;
import upload.UserPropertiesUploader;

/**
 * The jobs that talk to the wholesaler's server, with the server stand-in on this machine. Its
 * licence answers refuse, so the order exchange is driven from behind OrderSyncTask's authenticate
 * step, and the stand-in's own back-order answers are handed to the request's response handling.
 */
public class OrderServerTest extends WindowTestSupport {

  /**
   * Shared by all tests; stock and accounts put by one test stay for the ones after it.
   */
  private static OrderServer server;

  @BeforeClass
  public static void startServer() throws Exception {
    server = new OrderServer();
    server.start(VDrive.SERVER_PORT, 8501);
    // The orders here hold what is short as back orders, unless a test says otherwise.
    drive.getOptions().put("orderUploadHoldOOS", true, 0);
  }

  @AfterClass
  public static void stopServer() throws Exception {
    server.stop();
  }

  /**
   * OrderSyncTask's exchange after authenticate, as run() goes on: the handshake, the user
   * properties and barcode corrections, then the orders and their confirmations.
   */
  private static void upload(OrderPage... orders) throws Exception {
    OrderUpload upload = new OrderUpload(drive, window, "Order Upload", "Connecting to server...", "Uploading Order...", "Downloading Confirmation...");
    upload.setUploadedOrders(new ArrayList(java.util.Arrays.asList(orders)));
    upload.setUploader(window.getOrdersWindow());
    OrderSyncTask task = new OrderSyncTask(drive, upload, "Order Upload");
    // connect must return true before anything else runs, because the following steps read the
    // connection field that it sets.
    try {
      Method connect = OrderSyncTask.class.getDeclaredMethod("connect", boolean.class);
      connect.setAccessible(true);
      assertTrue((Boolean) connect.invoke(task, false));
      Field connection = OrderSyncTask.class.getDeclaredField("connection");
      connection.setAccessible(true);
      // The user properties go over the same connection before the barcode corrections and the
      // orders, matching the order that run() uses.
      new UserPropertiesUploader((TokenConnection) connection.get(task)).upload();
      Method barcodes = OrderSyncTask.class.getDeclaredMethod("uploadBarcodeCorrections");
      barcodes.setAccessible(true);
      barcodes.invoke(task);
      Method uploadOrders = OrderSyncTask.class.getDeclaredMethod("uploadOrders");
      uploadOrders.setAccessible(true);
      uploadOrders.invoke(task);
    } catch (InvocationTargetException e) {
      throw (Exception) e.getCause();
    }
  }

  /**
   * Opens a new order tab on the event thread and adds each product with a quantity of 5. It
   * returns the selected tab, which is that new order.
   */
  private static OrderPage newOrder(Product... products) throws Exception {
    OrdersTab tab = window.getOrdersWindow();
    onEdt(() -> {
      tab.newOrder(false, false);
      for (Product product : products) tab.addProduct(product, 5);
    });
    return tab.getSelectedTab();
  }

  /** The stand-in's back-order answer for the account, through BackOrderLoadRequest's own handling. */
  private static BackOrderItems backOrders(ProductGroup group) {
    // The same group is passed twice. The payload is answered by server.answer directly, without a
    // connection, and parseData reads the answer as the real response handling would.
    BackOrderLoadRequest request = new BackOrderLoadRequest(drive, null, group, group);
    request.setResponse(server.answer("backorder", request.buildPayload().toString()));
    return new BackOrderItems(request.parseData());
  }

  /** The message with which a request the program started ends at the stand-in's subscription check. */
  private static String refused(int messages) throws Exception {
    // Polls for up to 200 × 50 ms, about ten seconds, for a message past the saved count. It then
    // asserts on the first new message, the one at index messages.
    for (int i = 0; i < 200 && drive.messages.size() == messages; i++) Thread.sleep(50);
    String message = drive.messages.size() > messages ? drive.messages.get(messages) : "";
    assertTrue(message, message.contains("The subscription of this account could not be confirmed."));
    return message;
  }

  private static OrderPage lastTab() {
    // A confirmation opens as a new tab at the end of the orders list.
    return window.getOrdersWindow().getTab(window.getOrdersWindow().getOrders().size() - 1);
  }

  /**
   * Column 3 of an order line holds the product code; the helper fails the test when no line has
   * the code.
   */
  private static int row(OrderPage order, int code) {
    for (int row = 0; row < order.getRowCount(); row++)
      if (order.getLineInt(row, 3, false) == code) return row;
    throw new AssertionError("No line for " + code);
  }

  @Test
  public void uploadedOrderIsConfirmedFromServerStockAndShortLinesAreHeld() throws Exception {
    Product short_ = drive.getRecord(0);
    Product full = drive.getRecord(1);
    ProductGroup group = drive.getProductGroup();
    // The account must be registered for the server to accept the upload.
    server.putAccount(group.getCode(), group.getReference(), group.getPrice());
    // With 2 in stock for 5 ordered, the confirmation gives 2 in column 4, keeps 5 in column 5 and
    // the reason in column 31, and holds the other 3. The full line takes 5 of 10, leaving 5 on
    // the server.
    server.putStock(short_.getProductCode(), 2);
    server.putStock(full.getProductCode(), 10);
    upload(newOrder(short_, full));

    OrderPage confirmation = lastTab();
    assertTrue(confirmation.isConfirmation());
    int cut = row(confirmation, short_.getProductCode());
    assertEquals(2, confirmation.getLineInt(cut, 4, false));
    assertEquals(5, confirmation.getLineInt(cut, 5, false));
    assertEquals("Only 2 in stock", confirmation.getLineString(cut, 31, true));
    assertEquals(5, confirmation.getLineInt(row(confirmation, full.getProductCode()), 4, false));
    assertEquals(5, server.getStock(full.getProductCode()));
    assertTrue(drive.lastMessage(), drive.lastMessage().startsWith("Your order has been uploaded."));

    java.util.List heldItems = backOrders(group).getBackOrderItems();
    // Back orders pile up across tests, so the newest item is taken from the end of the list.
    BackOrderItem held = (BackOrderItem) heldItems.get(heldItems.size() - 1);
    assertEquals(short_.getProductCode(), held.getProductID());
    assertEquals(3, held.getQuantity());
    assertEquals("Only 2 in stock", held.getBackOrderReason());
    // A held item is linked to the confirmation by its order number.
    assertEquals(held.getSourceOrder(), confirmation.getOrderNumber());
  }

  @Test
  public void theUploadSummaryCountsWhatWasHeldAndWhatWasCut() throws Exception {
    Product product = drive.getRecord(3);
    ProductGroup group = drive.getProductGroup();
    server.putAccount(group.getCode(), group.getReference(), group.getPrice());
    server.putStock(product.getProductCode(), 2);
    server.putStock(drive.getRecord(1).getProductCode(), 10);
    upload(newOrder(product, drive.getRecord(1)));
    // Record 3 ordered at 5 with 2 in stock leaves 5 − 2 = 3 units held, and the summary reports
    // that count.
    assertTrue(drive.lastMessage(), drive.lastMessage().contains("No products were cut.\n\n3 products were put on hold/back order."));

    // With a product the server does not know, the order holds nothing: each short line is cut, none forwarded.
    int held = backOrders(group).getBackOrderItems().size();
    upload(newOrder(product, drive.getRecord(4), drive.getRecord(1)));
    assertEquals(held, backOrders(group).getBackOrderItems().size());
    assertTrue(drive.lastMessage(), drive.lastMessage().contains("2 products were cut and removed from your order.") && drive.lastMessage().contains("No products were put on back order."));
    assertFalse(drive.lastMessage(), drive.lastMessage().contains("forwarded"));
    // With holding turned off, a short line is cut instead of held; finally restores the option
    // even if the upload throws, so later tests still hold.
    drive.getOptions().put("orderUploadHoldOOS", false, 0);
    try {
      upload(newOrder(product));
    } finally {
      drive.getOptions().put("orderUploadHoldOOS", true, 0);
    }
    assertEquals(held, backOrders(group).getBackOrderItems().size());
    assertTrue(drive.lastMessage(), drive.lastMessage().contains("1 product was cut and removed from your order."));
    assertTrue(drive.lastMessage(), drive.lastMessage().contains("No products were put on back order."));
  }

  @Test
  public void orderWithoutLinesStillGetsItsConfirmation() throws Exception {
    // newOrder with no products uploads an empty order.
    upload(newOrder());
    OrderPage confirmation = lastTab();
    assertTrue(confirmation.isConfirmation());
    assertEquals(0, confirmation.getRowCount());
    assertTrue(drive.lastMessage(), drive.lastMessage().startsWith("Your order has been uploaded."));
  }

  @Test
  public void aRetryRunsTheExchangeAgain() throws Exception {
    OrderUpload upload = new OrderUpload(drive, window, "Order Upload", "Connecting to server...", "Uploading Order...", "Downloading Confirmation...");
    upload.setUploadedOrders(new ArrayList(java.util.Arrays.asList(newOrder(drive.getRecord(1)))));
    upload.setUploader(window.getOrdersWindow());
    int messages = drive.messages.size();
    // Each call runs the whole exchange, which ends at the refused authenticate with one message.
    // The assertion right after the two calls relies on both having finished before they return,
    // hence exactly two new messages.
    upload.startUpload();
    upload.startRetry();
    // Each run ends at the stand-in's refusal of authenticate.
    assertEquals(String.join("|", drive.messages), messages + 2, drive.messages.size());
    assertTrue(drive.lastMessage(), drive.lastMessage().contains("Unexpected response from server: invalid"));
  }

  @Test
  public void backOrderButtonsPutItemsIntoTheCurrentOrder() throws Exception {
    Product product = drive.getRecord(0);
    ProductGroup group = drive.getProductGroup();
    server.putAccount(group.getCode(), group.getReference(), group.getPrice());
    // 1 in stock for 5 ordered leaves 4 held, which is the item's quantity checked below.
    server.putStock(product.getProductCode(), 1);
    upload(newOrder(product));
    BackOrderItems items = backOrders(group);
    BackOrdersTab backOrders = window.getBackOrdersWindow();
    OrdersTab orders = window.getOrdersWindow();
    onEdt(() -> {
      // A new order is opened first, so the buttons have a current order to add into.
      orders.newOrder(false, false);
      backOrders.showItems(items);
    });
    // Picks the table row whose source order matches the newest held item; if several rows match,
    // the last one wins.
    int row = -1;
    for (int i = 0; i < backOrders.getModel().getRowCount(); i++)
      if (((BackOrderItem) backOrders.getModel().getItems().get(i)).getSourceOrder().equals(
          ((BackOrderItem) items.getBackOrderItems().get(items.getBackOrderItems().size() - 1)).getSourceOrder())) row = i;
    BackOrderItem item = (BackOrderItem) backOrders.getModel().getItems().get(row);
    // Column 36 of the back-order model holds the row's ProductButtons.
    ProductButtons buttons = (ProductButtons) backOrders.getModel().getValueAt(row, 36);
    assertEquals(4, item.getQuantity());

    // "+" adds one unit. "++" adds up to the held quantity of 4 and stops there, so a second "++"
    // changes nothing. "-" takes one away, and "--" clears the line. getQuantityOrdered follows
    // the order's count.
    click(buttons, "+");
    assertEquals(1, orders.getSelectedValue(product.getProductCode()));
    assertEquals(1, item.getQuantityOrdered());
    click(buttons, "++");
    assertEquals(4, orders.getSelectedValue(product.getProductCode()));
    click(buttons, "++");
    assertEquals(4, orders.getSelectedValue(product.getProductCode()));
    click(buttons, "-");
    assertEquals(3, orders.getSelectedValue(product.getProductCode()));
    click(buttons, "--");
    assertEquals(0, orders.getSelectedValue(product.getProductCode()));
    assertEquals(0, item.getQuantityOrdered());
  }

  @Test
  public void productStockCheckShowsTheServersStockInTheProduct() throws Exception {
    Product product = drive.getRecord(2);
    ProductGroup group = drive.getProductGroup();
    server.putStock(product.getProductCode(), 2);
    ProductPanel panel = window.getProductsWindow();
    onEdt(() -> panel.display(2));
    int messages = drive.messages.size();
    click(panel, "Check Stock");
    // Check Stock goes through the real request, which ends at the subscription refusal; the
    // message names the product code.
    assertTrue(refused(messages).contains("checking Stock Level for Product: " + product.getProductCode()));

    // The same request is then answered directly by the server, and its result is handed to
    // showStock.
    StockCheckRequest request = new StockCheckRequest(drive, null, group, group, panel);
    request.setResponse(server.answer("stockcheck", request.buildPayload().toString()));
    panel.showStock(request);
    // An empty job on the event thread returns only after the events queued before it, such as an
    // update that showStock posts, have run.
    onEdt(() -> {});
    assertTrue(panel.detailArea.getText(), panel.detailArea.getText().contains("Stock: IN STOCK, 2 available for "));
  }

  @Test
  public void orderLineStockCheckShowsTheServersStockInTheLine() throws Exception {
    Product product = drive.getRecord(1);
    int code = product.getProductCode();
    ProductGroup group = drive.getProductGroup();
    server.putStock(code, 3);
    OrderPage order = newOrder(product);
    int row = row(order, code);
    int messages = drive.messages.size();
    onEdt(() -> {
      // Column 33 holds the line's OrderLineActionPanel, and the stock-check button is found by
      // its tooltip.
      for (java.awt.Component button : ((OrderLineActionPanel) order.getTableModel().getValueAt(row, 33)).getComponents())
        if (button instanceof JButton && "Check stock for order line...".equals(((JButton) button).getToolTipText())) ((JButton) button).doClick();
    });
    assertTrue(refused(messages).contains("checking Stock Level for Product: " + code));

    // A quantity of 5 matches the line that newOrder added.
    OrderLineStockCheckRequest request = new OrderLineStockCheckRequest(drive, null, group, group, order.getStockDepot(), code, 5, order.getRequestedDeliveryDate());
    request.setResponse(server.answer("orderlinestockcheck", request.buildPayload().toString()));
    // 3 in stock for 5 wanted puts 3 in column 1 and LOW STOCK in column 7. The last check asserts
    // that the status text colour differs from its cell background.
    order.updateStock(request.parseData(), row, code, 5, true);
    assertEquals(3, order.getLineInt(row, 1, false));
    assertEquals("LOW STOCK", order.getLineString(row, 7, true));
    assertFalse(order.getTableModel().getTextColor(7).equals(order.getTableModel().getCellBackground(row, 7, false)));
  }

  @Test
  public void serverRequestsEndAtTheSubscriptionCheck() throws Exception {
    ProductGroup group = drive.getProductGroup();
    // data[0] starts as a non-null object, so finding null afterwards shows the callback ran and
    // parseData gave nothing.
    JSONObject[] data = {new JSONObject()};
    BackOrderLoadRequest request = new BackOrderLoadRequest(drive, r -> data[0] = ((VDriveRequest) r).parseData(), group, group);
    // run() executes the request on the test thread and returns when it has finished.
    request.run();
    assertNull(data[0]);
    assertTrue(drive.lastMessage(), drive.lastMessage().contains("The subscription of this account could not be confirmed."));
  }

  @Test
  public void onlineActivationIsRefused() throws Exception {
    int messages = drive.messages.size();
    ActivationDialog dialog = open(() -> MainWindow.registerItemActionPerformed(window, null), ActivationDialog.class);
    onEdt(() -> {
      dialog.accountField.setText("123456");
      dialog.invoiceField.setText("VD1005/32");
      find(dialog, JRadioButton.class, "Activate On-line").doClick();
    });
    click(dialog, "Activate");
    closed(dialog);
    assertFalse(dialog.isActivated());
    // The refusal is checked in the first message added after the dialog opened.
    assertTrue(String.join("|", drive.messages), drive.messages.get(messages).contains("Activation refused: the account could not be activated."));
  }
}
