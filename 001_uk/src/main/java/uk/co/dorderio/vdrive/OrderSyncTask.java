/*
 * Runs one conversation with an order server on a worker. It connects to the first host in a fixed
 * list that answers, then acts on the action string: it activates an account, authenticates one
 * product group, or authenticates groups and then uploads user properties, barcode corrections
 * and, for order uploads, the orders followed by their confirmations. Every method talks through
 * the shared connection field in a lockstep of sends, receives and "ok" acknowledgements, so the
 * methods must run in the order that run uses. The progress dialog both supplies inputs and
 * receives status, counts and progress. An exception whose message is "*end*" marks a stop that
 * shows no generic error dialog.
 */
package uk.co.dorderio.vdrive;

import comms.TokenConnection;
import comms.Worker;
import datamodel.BarcodeCorrection;
import lombok.SneakyThrows;
import persistence.SessionFactoryHolder;
import protocol.ConnectionMode;
import upload.UserPropertiesUploader;
import app.update.FormatUtils;

import java.awt.Dialog;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;

/**
 * Worker whose run method performs the whole exchange once; the cancelled flag set through cancel
 * or reportError decides whether connect shows its fallback connection error.
 */
public class OrderSyncTask extends Worker {

    private static final Logger log = Logger.getLogger(OrderSyncTask.class.getName());

    private static final Calendar NO_DATE = null;

    /**
     * Application object that supplies options, the current product group, the account manager,
     * the licence and the main window.
     */
    private final VDrive drive;

    /**
     * Dialog used both for input (product list, uploaded orders, activation listener, uploader
     * tab) and output (status text, progress, counters); run releases its semaphore and calls
     * finish at the end.
     */
    private final OrderUpload progressDialog;

    /**
     * Null until connect assigns it; every protocol method after connect assumes it is set.
     */
    private TokenConnection connection;

    /**
     * Selects the branch in run and is also read by collectAndAuthenticate, uploadOrders and
     * completeAuthentication; the values compared are "Authenticate", the product name plus "
     * Account Activation", "Order Upload" and "Stock Check".
     */
    private String action;

    /**
     * Set by cancel, and so also by reportError and showError; connect reads it after its host
     * loop to decide whether to try the fallback handshake.
     */
    private boolean cancelled;

    public OrderSyncTask(VDrive drive, OrderUpload progressDialog, String action) {
        this.drive = drive;
        this.progressDialog = progressDialog;
        this.action = action;
        drive.getOptions().getString("orderUploadTimeout");
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * The mayInterruptIfRunning argument is not read; the call only sets the flag and shows a
     * cancelling status in the dialog.
     */
    public final void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        progressDialog.setStatus("Cancelling...");
    }

    public void run() {
        // Only the "Authenticate" action takes the acknowledgement path, in which an offline
        // server ends connect quietly instead of showing an offline message.
        boolean acknowledgement = action.equals("Authenticate");

        try {
            if (connect(acknowledgement)) {
                if (action.equals(VDrive.PRODUCT_NAME + " Account Activation")) {
                    activate();
                } else if (acknowledgement) {
                    // The product list is read from the dialog before authentication starts, so it
                    // must already have been set, for example by an earlier activation.
                    ProductGroup group = progressDialog.getProductList();
                    startAuthentication();
                    progressDialog.updateProgress("", 33, 100);
                    authenticate(group);
                    progressDialog.updateProgress("", 66, 100);
                    // Passing false skips the server date check that authenticateAll applies;
                    // progress goes 33, 66 and then 100 out of 100 across the three steps.
                    completeAuthentication(false);
                    progressDialog.updateProgress("", 100, 100);
                    progressDialog.updateProgress("", 100, 100);
                } else if (collectAndAuthenticate()) {
                    drive.getProductGroup().getSelectedLine();
                    // User properties and barcode corrections go to the server for every action on
                    // this path, and orders follow only for "Order Upload".
                    new UserPropertiesUploader(connection).upload();
                    uploadBarcodeCorrections();

                    if (action.equals("Order Upload")) {
                        uploadOrders();
                    }
                }
            }
        } catch (final Exception error) {
            // "*end*" marks a stop that was already reported or needs no dialog, so only the
            // cancelling status is shown.
            if (error.getMessage() != null && error.getMessage().equals("*end*")) {
                cancel(true);
            } else {
                // The exception class and each stack frame are appended to the message so the
                // user's dialog carries the full trace.
                String stack = "Stack Trace:\n" + error.getClass().getName() + ":\n";

                for (StackTraceElement element : error.getStackTrace()) {
                    stack += "at " + element.toString() + "\n";
                }

                showError("An error occurred while communicating with the server.\n\n" +
                        "Error message returned:\n    " + error.getMessage() + " - " + stack, error);
            }
        } finally {
            // Released in finally so a waiting caller is freed even after an error, and before the
            // last receive below.
            progressDialog.releaseSemaphore();
        }

        // Reads the server's final reply; any exception, including the one raised when connect
        // never assigned a connection, is ignored so finish still runs.
        try {
            connection.receive();
        } catch (Exception ignored) {
        }

        progressDialog.finish();
    }

    /**
     * Connects to either the local test server or a live server.
     *
     * @param acknowledgement if true, an offline server ends the attempt without an error message
     * @return true if successfully connected; else false
     */
    private boolean connect(boolean acknowledgement) {
        // Hosts are tried in this order, starting with the configured server host, until one
        // completes the handshake.
        String[] server = {VDrive.SERVER_HOST,
                "cd.orderserver.example",
                "cd1.orderserver.example",
                "cd2.orderserver.example"};

        int serverCount = 0;
        boolean offline = false;

        // The loop ends once a connection is assigned or every host has been tried; a completed
        // handshake returns from inside it.
        while (connection == null && serverCount < server.length) {
            final Socket client = new Socket();
            try {
                final ValidityPeriod validityPeriod = VDrive.getValidityPeriod();
                final GregorianCalendar myDate = new GregorianCalendar();

                // -1 before the validity period, 1 after it, 0 within it
                final int upToDate = myDate.compareTo(validityPeriod.getFromDate()) < 0 ? -1
                        : myDate.compareTo(validityPeriod.getToDate()) >= 0 ? 1 : 0;

                // Only a current date before the validity period's start marks the new connection
                // as offline; the flag goes to the TokenConnection constructor.
                if (upToDate == -1) {
                    offline = true;
                }

                // Connects to the shared server port with a 4000 ms timeout; a refused or
                // timed-out connect lands in the catch and moves on to the next host.
                client.connect(new InetSocketAddress(server[serverCount], VDrive.SERVER_PORT), 4000);
                final TokenConnection newConnection = new TokenConnection(client, this, ConnectionMode.DEFAULT, offline);

                if (connection != null) {
                    try {
                        connection.send("*end*");
                    } catch (final Exception ignored) {
                    }

                    try {
                        connection.receive();
                    } catch (final Exception ignored) {
                    }
                }

                // Assigned before the handshake, so a failure in the handshake leaves the
                // connection set: the catch then does not close the socket, the loop stops, and
                // the fallback block after the loop retries the handshake on it.
                connection = newConnection;
                // Handshake: "timeout" must be answered with "ok", or with a reply starting
                // "offline" when the server is down.
                connection.send("timeout");
                connection.receive();
                String response = connection.getReply();
                boolean serverOnline;

                if (response.equals("ok")) {
                    serverOnline = true;
                } else if (response.startsWith("offline")) {
                    // For actions other than "Authenticate", the server's offline text is fetched
                    // and shown; a reply such as "offline:Back at noon" yields the warning "Back
                    // at noon", because substring(8) drops the eight-character prefix, and omits
                    // the support line.
                    if (!acknowledgement) {
                        boolean cdDown = false;
                        String warning;
                        connection.send("getmsg");
                        String msg = connection.receive();

                        if (msg.startsWith("offline:")) {
                            cdDown = true;
                            warning = msg.substring(8);
                        } else {
                            warning = "Please try again later.";
                        }

                        reportError("The Order Processing Server is currently offline.\n\n" + warning, null, true, !cdDown);
                        // Because reportError has already set cancelled, this "*end*" skips the
                        // remaining hosts and the fallback block, so connect returns false with
                        // only the offline message shown.
                        throw new Exception("*end*");
                    }

                    serverOnline = false;
                } else {
                    // Any other reply aborts this host; with the connection already set and
                    // cancelled still false, the fallback block retries the handshake and reports
                    // a failure if the reply is still not "ok".
                    throw new Exception("*end*");
                }

                if (!serverOnline) {
                    return false;
                }

                // The configured upload timeout follows the accepted handshake, then "connected"
                // tells the server the client is ready.
                connection.send(drive.getOptions().getString("orderUploadTimeout"));
                connection.send("connected");

                return true;
            } catch (Exception error) {
                // A socket that no connection took is closed.
                if (connection == null) {
                    try {
                        client.close();
                    } catch (final Exception ignored) {
                    }
                }

                // Setting the index to the list length and then incrementing it pushes it past the
                // end, so no further host is tried after a "*end*".
                if ("*end*".equals(error.getMessage())) {
                    serverCount = server.length;
                }

                serverCount++;
            }
        }

        // Runs only when nothing was cancelled: with no connection it reports "Server not found.",
        // and with a connection left over from a failed handshake it repeats the handshake once.
        if (!cancelled) {
            try {
                if (connection == null) {
                    throw new Exception("Server not found.");
                }

                connection.send("timeout");
                connection.receive();

                if (!connection.getReply().equals("ok")) {
                    throw new Exception("*end*");
                }

                connection.send(drive.getOptions().getString("orderUploadTimeout"));
                connection.send("connected");

                return true;
            } catch (Exception error) {
                // showError adds the support line, picks message type 1 from this prefix and
                // cancels the task.
                showError("Failed to connect to server.\n\n" +
                        "Error message returned:\n    " + error.getMessage() + "\n\n" +
                        "Please check:\n" +
                        "    1. You are connected to the internet.\n" +
                        "    2. This application is not blocked by a firewall.", error);
                return false;
            }
        }

        return false;
    }

    /**
     * Activates an account with the server and stores the returned product group and its addresses.
     */
    private void activate() {
        // Runs only after a completed handshake; the request is the account and invoice numbers
        // typed into the activation dialog, each followed by "ok".
        progressDialog.setStatus("Activating CD...");

        final ActivationDialog listener = progressDialog.getListener();

        connection.send("activate");
        connection.send("ok");

        connection.send(listener.getAccountNumber());
        connection.send("ok");
        connection.send(listener.getInvoiceNumber());
        connection.send("ok");

        // Receive product group header fields
        connection.send("ok");
        connection.receive();
        String code = connection.getReply();
        connection.send("ok");
        connection.receive();
        String description = connection.getReply();
        connection.send("ok");
        connection.receive();
        String reference = connection.getReply();
        connection.send("ok");
        connection.receive();
        // The amount must be a decimal string, or parseDouble throws and run shows the
        // communication error.
        double amount = Double.parseDouble(connection.getReply());
        connection.send("ok");
        connection.receive();
        String priceType = connection.getReply();
        connection.send("ok");

        // The account number comes from the dialog listener, not from the server reply.
        ProductGroup group = new ProductGroup(drive,
                code,
                listener.getAccountNumber(),
                description,
                reference,
                amount,
                priceType);

        // The reply after the header decides the loop below: "address" starts a record and any
        // other reply ends the list, so a group may end with no lines.
        connection.receive();

        // Each record is nine values; the receive after the last value fetches the next marker
        // that the loop condition tests.
        while (connection.getReply().equals("address")) {
            connection.send("ok");
            connection.receive();
            String address0 = connection.getReply();
            connection.send("ok");
            connection.receive();
            String address1 = connection.getReply();
            connection.send("ok");
            connection.receive();
            String address2 = connection.getReply();
            connection.send("ok");
            connection.receive();
            String address3 = connection.getReply();
            connection.send("ok");
            connection.receive();
            String address4 = connection.getReply();
            connection.send("ok");
            connection.receive();
            String postcode = connection.getReply();
            connection.send("ok");
            connection.receive();
            String telephone = connection.getReply();
            connection.send("ok");
            connection.receive();
            String fax = connection.getReply();
            connection.send("ok");
            connection.receive();
            String email = connection.getReply();
            connection.send("ok");
            connection.receive();
            // The first value must parse as an int address id; the last three line fields are left
            // empty.
            group.addLine(Integer.parseInt(address0), address1, address2, address3, address4, postcode,
                    telephone, fax, email, "", "", "");
        }

        // The new group is only handed to the dialog here; it is not written to the account store.
        progressDialog.setProductList(group);
    }

    /**
     * Lombok's SneakyThrows lets the checked exceptions below escape undeclared. The method sends
     * the group code and an activation date decoded from the group's activation code, using today
     * when decoding yields null; the month is Calendar's zero-based value, so January goes as 0.
     */
    @SneakyThrows
    private void authenticate(final ProductGroup group) {
        connection.send("authenticate");
        connection.send("ok");
        connection.send(group.getCode());
        connection.send("ok");

        Calendar activationDate = VDrive.toCalendar(VDrive.decodeDate(group.getActivationCode()));

        if (activationDate == null) {
            activationDate = Calendar.getInstance();
        }

        connection.send(activationDate.get(Calendar.YEAR));
        connection.send("ok");
        connection.send(activationDate.get(Calendar.MONTH));
        connection.send("ok");
        connection.send(activationDate.get(Calendar.DATE));
        connection.receive();

        // An "update" reply carries a replacement activation code; a plain "ok" means no change
        // and any other reply aborts.
        if (connection.getReply().equals("update")) {
            boolean activator = AccountManager.isStoreEnabled();
            connection.send("ok");
            connection.receive();
            String oldCode = group.getActivationCode();
            String newCode = connection.getReply();

            // Equal codes are only logged; a different code is set on the group and the accounts
            // file is rewritten, both with the store-enabled flag.
            if (oldCode.equals(newCode)) {
                log.info("Activation Code Unchanged. Activator " + FormatUtils.enabledText(activator) +
                        ", Account = '" + group.getDescription() + "' (" + group.getCode() + "), " +
                        " old & new code = " + oldCode);
            } else {
                log.info("Updating Activation Code. Activator " + FormatUtils.enabledText(activator) +
                        ", Account = '" + group.getDescription() + "' (" + group.getCode() + "), " +
                        " old code = " + oldCode +
                        ", " +
                        " new code = " + newCode);

                group.setActivationCode(newCode, activator);
                drive.getAccountManager().writeAccountsFile(group, activator);
                log.info("Activation Codes Updated");
            }

            // The server must confirm the update with "ok"; otherwise the old code is restored
            // with the flag false and the file rewritten before throwing, so local state matches
            // the server's.
            connection.send("ok");
            connection.receive();

            if (!connection.getReply().equals("ok")) {
                group.setActivationCode(oldCode, false);
                drive.getAccountManager().writeAccountsFile(group, activator);

                throw new Exception("Unexpected response from server: " + connection.getReply() + " expected: ok");

            } else {
                log.info("Server OK");
            }
        } else if (!connection.getReply().equals("ok")) {
            log.info("=== Authentication Ending === Unexpected Response from CDServer");
            throw new Exception("Unexpected response from server: " + connection.getReply() + " expected: ok");
        }
    }

    /**
     * Sets status and logs the start; it comes before the per-group authenticate calls and
     * completeAuthentication ends the same exchange.
     */
    private void startAuthentication() {
        progressDialog.setStatus("Authenticating with Server...");
        log.info("=== Authentication Starting ===");
    }

    /**
     * Reads the server time as five integers (year, zero-based month, day, hour, minute),
     * optionally checks the local date against it, then sends the optional "rep" marker, the start
     * date and the licence level. Its only return is true, so failures come out as exceptions.
     */
    @SneakyThrows
    private boolean completeAuthentication(boolean checkDate) {
        connection.send("ok");
        connection.receive();
        int year = Integer.parseInt(connection.getReply());
        connection.send("ok");
        connection.receive();
        int month = Integer.parseInt(connection.getReply());
        connection.send("ok");
        connection.receive();
        int date = Integer.parseInt(connection.getReply());
        connection.send("ok");
        connection.receive();
        int hour = Integer.parseInt(connection.getReply());
        connection.send("ok");
        connection.receive();
        int minute = Integer.parseInt(connection.getReply());
        GregorianCalendar serverTime = new GregorianCalendar(year, month, date, hour, minute);

        // The check runs only when called from authenticateAll; for "Stock Check" the second
        // argument to validateDate is false.
        if (checkDate && !drive.validateDate(serverTime, !action.equals("Stock Check"))) {
            log.info("=== Authentication Ending === " + VDrive.PRODUCT_NAME + " is out of date");
            throw new Exception(VDrive.PRODUCT_NAME + " is out of date.\n\nPlease check your system time!");
        }

        connection.send("ok");
        connection.send("ok");

        // The "rep" marker is sent only when the application runs offline.
        if (drive.isOffline()) {
            connection.send("rep");
            connection.send("ok");
        }

        GregorianCalendar startDate = VDrive.getStartDate();

        connection.send("cdstartdate");
        connection.send("ok");
        connection.send(startDate.get(Calendar.YEAR));
        connection.send("ok");
        connection.send(startDate.get(Calendar.MONTH));
        connection.send("ok");
        connection.send(startDate.get(Calendar.DATE));
        connection.send("ok");

        connection.send(drive.getLicence().getLevel());
        connection.send("ok");

        log.info(VDrive.PRODUCT_NAME + " Start Date = " + FormatUtils.formatCalendar(startDate) + ", Server Date = " +
                FormatUtils.formatCalendar(serverTime));
        log.info("=== Authentication Ending === Success");

        return true;
    }

    /**
     * Each element must be a ProductGroup or the cast throws; an empty list sends no group but
     * still completes the exchange with the date check.
     */
    private boolean authenticateAll(List accounts) {
        startAuthentication();

        for (final Object obj : accounts) {
            authenticate((ProductGroup) obj);
        }

        return completeAuthentication(true);
    }

    /**
     * For an online order upload, authenticates each distinct group of the uploaded orders in
     * first-seen order, with equals deciding duplicates; orders for groups A, B, A authenticate A
     * then B. Otherwise it uses the current group, or none when that is null.
     */
    private boolean collectAndAuthenticate() {
        List productGroups = new ArrayList();

        if (!drive.isOffline() && action.equals("Order Upload")) {
            List uploadedOrders = progressDialog.getUploadedOrders();

            for (Object uploadedOrder : uploadedOrders) {
                OrderPage account = (OrderPage) uploadedOrder;

                if (!productGroups.contains(account.getProductGroup())) {
                    productGroups.add(account.getProductGroup());
                }
            }

            return authenticateAll(productGroups);
        } else {
            ProductGroup group = drive.getProductGroup();

            if (group != null) {
                productGroups.add(group);
            }

            return authenticateAll(productGroups);
        }
    }

    /**
     * For each order, sends a header of option flags, tab index, group code, address id, price
     * type and name, receives the group's reference and price, then sends its lines and an end
     * marker with the requested delivery date. After the last order it downloads and saves
     * confirmations.
     */
    private void uploadOrders() {
        log.info("Uploading Orders");

        OrdersTab tab = progressDialog.getUploader();
        List uploadOrders = progressDialog.getUploadedOrders();
        progressDialog.setOrderCount(uploadOrders.size());
        boolean uploadFinished = false;
        boolean epoOrders = false;

        for (final Object uploadOrder : uploadOrders) {
            OrderPage order = (OrderPage) uploadOrder;

            // Any order loaded from a ".epo" file sets the flag passed later to saveConfirmations.
            if (order.getFileName().endsWith(".epo")) {
                epoOrders = true;
            }

            log.info("Uploading Order " + order.getName());
            progressDialog.setStatus("Uploading order: " + order.getName() + "...");
            tab.selectTab(order);

            final int orderLineCount = order.getLineCount();

            connection.send("order");
            connection.send("ok");
            // The header's boolean positions are fixed: the accept option, a constant true, the
            // two hold options and a constant false, each followed by "ok".
            connection.send(drive.getOptions().getBoolean("orderUploadAcceptPleaseUse"));
            connection.send("ok");
            connection.send(true);
            connection.send("ok");
            connection.send(drive.getOptions().getBoolean("orderUploadHoldOOS"));
            connection.send("ok");
            connection.send(drive.getOptions().getBoolean("orderUploadHoldOOSOffers"));
            connection.send("ok");
            connection.send(false);
            connection.send("ok");
            connection.send(tab.indexOfTab(order));
            connection.send("ok");
            connection.send(order.getProductGroup().getCode());
            connection.send("ok");
            connection.send(order.getProductGroup().getSelectedLine().getAddressId());
            connection.send("ok");
            connection.send(order.getProductGroup().getPriceType());
            connection.send("ok");

            connection.send(order.getName());
            connection.send("ok");
            connection.send("ok");
            connection.receive();
            String reference = connection.getReply();
            connection.send("ok");
            connection.receive();
            double price = Double.parseDouble(connection.getReply());
            connection.send("ok");

            // When the server's reference or price differs from the stored group, the group is
            // updated and the whole account set is stored again.
            if (!order.getProductGroup().getReference().equals(reference) ||
                    order.getProductGroup().getPrice() != price) {
                order.getProductGroup().setReference(reference);
                order.getProductGroup().setPrice(price);

                if (drive.getProductGroup().getCode().equals(order.getProductGroup().getCode())) {
                    drive.getAccountManager().putAccount(order.getProductGroup());
                } else {
                    drive.getAccountManager().putAccount(order.getProductGroup());
                }

                drive.storeAccounts(drive.getAccountManager());
            }

            for (int index = 0; index < orderLineCount; index++) {
                progressDialog.updateProgress("Uploading order line " + (index + 1) +
                        " of " + orderLineCount + "...", index, orderLineCount);
                // Column 3 holds the code and column 7 the status. Lines with a code of 0
                // or less are never sent.
                int code = order.getLineInt(index, 3, false);

                // -1 means the line is not sent; it stays -1 unless the code is positive and a
                // quantity is chosen below.
                int quantity = -1;
                String status = order.getLineString(index, 7, true);

                if (code > 0) {
                    // A "GONE" line sends its column 4 value only when positive. Other lines
                    // prefer column 5 when it is positive, else column 4; with column 5 = 0 and
                    // column 4 = 6, quantity 6 is sent.
                    if (status.equals("GONE")) {
                        quantity = order.getLineInt(index, 4, false);

                        if (quantity <= 0) {
                            quantity = -1;
                        }
                    } else {
                        if (order.getLineInt(index, 5, false) > 0) {
                            quantity = order.getLineInt(index, 5, false);
                        } else {
                            quantity = order.getLineInt(index, 4, false);
                        }
                    }

                    // A line goes out as "ok", code, "ok", quantity; only a quantity of -1 keeps
                    // it back.
                    if (code != -1 && quantity != -1) {
                        connection.send("ok");
                        connection.send(code);
                        connection.send("ok");
                        connection.send(quantity);
                    }
                }
            }

            progressDialog.updateProgress("Uploading order lines complete.", orderLineCount, orderLineCount);
            connection.send("ok");
            // The delivery date is embedded as a one-field JSON object in the end marker, so the
            // value is sent as the order's getter returns it.
            connection.send("end order{\"requesteddeliverydate\":\"" + order.getRequestedDeliveryDate() + "\"}");
            connection.send("ok");
            // True after any order was sent, so an empty upload list takes the else branch and
            // aborts.
            uploadFinished = true;
        }

        if (uploadFinished) {
        	// The window is excluded from modal blocking while confirmations download and save,
        	// and its previous exclusion type is put back after completeTask.
        	Dialog.ModalExclusionType exclusionMode = drive.getWindow().getModalExclusionType();
        	drive.getWindow().setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        	downloadConfirmations(tab, false);
            tab.saveConfirmations(epoOrders);
            drive.completeTask(progressDialog, progressDialog.getModeNames(), "Order Upload");
            log.info("Orders Uploaded");
            drive.getWindow().setModalExclusionType(exclusionMode);
        } else {
            // With no orders sent, the server is told to end and the dialog aborts the upload.
            connection.send("*end*");
            progressDialog.abortUpload();
        }
    }

    /**
     * Sends every barcode correction whose uploaded field is null, stamping each with the current
     * time in one transaction that is committed only after "done" is sent. With no pending
     * corrections nothing is sent and the session is just closed.
     */
    private void uploadBarcodeCorrections() {
        final Session session = SessionFactoryHolder.getSessionFactory().openSession();
        final Criteria criteria = session.createCriteria(BarcodeCorrection.class);
        criteria.add(Expression.isNull("uploaded"));
        final java.util.List<BarcodeCorrection> corrections = criteria.list();

        if (corrections.size() > 0) {
            connection.send("correct barcodes");
            connection.send("ok");
            // Corrections are tied to the current group's selected address line, which must exist.
            connection.send(drive.getProductGroup().getSelectedLine().getAddressId());
            connection.send("ok");

            session.beginTransaction();

            for (BarcodeCorrection correction : corrections) {
                connection.send("correction");
                connection.send("ok");
                connection.send(correction.getBarcode());
                connection.send("ok");
                connection.send(correction.getCode());
                connection.send("ok");
                // The creation time goes as a decimal string of the stored long.
                connection.send(Long.toString(correction.getCreated()));
                connection.send("ok");
                correction.setUploaded(System.currentTimeMillis());
                session.update(correction);
            }

            connection.send("done");
            connection.send("ok");
            session.getTransaction().commit();
        }

        session.close();
    }

    /**
     * SneakyThrows lets the rethrow in the catch pass a checked exception; the overnight argument
     * is not read. Header values are kept across loop passes so each product line is applied to
     * the most recent header's confirmation.
     */
    @SneakyThrows
    private void downloadConfirmations(OrdersTab tab, boolean overnight) {
        log.info("Downloading Confirmations");

        OrderPage currentConfirmation = null;
        String confirmed = "";
        String confirmedDate = "";
        int orderTabIndex = -1;
        int orderStatus = 1;
        boolean partial = false;
        int lineNumber = 0;

        try {
            // Asks for confirmations, then reads whether a credit control hold applies and the
            // total line count used for progress.
            connection.send("order complete");
            log.debug("Sending order complete");
            connection.send("confirmation");
            connection.send("ok");
            connection.receive();
            log.debug("Received order complete OK.");
            progressDialog.setCreditControlHold(Boolean.parseBoolean(connection.getReply()));
            connection.send("ok");
            connection.receive();
            int totalItemsCount = Integer.parseInt(connection.getReply());
            connection.send("ok");
            connection.receive();

            // The loop ends on "order complete"; each pass handles an optional header and then at
            // most one product line.
            while (!connection.getReply().equals("order complete")) {
                String message = "Getting confirmation line " + (lineNumber + 1) + " of " + totalItemsCount + "...";
                progressDialog.updateProgress(message, lineNumber, totalItemsCount);
                log.debug(message);

                if (connection.getReply().startsWith("order details")) {
                    // A header longer than "order details" (13 characters) carries a date object:
                    // for order details{"confirmeddeliverydate":"X"}, substring(13) leaves the
                    // object, and dropping its 26-character prefix and the trailing two characters
                    // leaves X.
                    if (connection.getReply().length() > 13) {
                        String timestamp = connection.getReply().substring(13);

                        if (timestamp.startsWith("{\"confirmeddeliverydate\":\"")) {
                            confirmedDate = timestamp.substring(26, timestamp.length() - 2);
                        }
                    }

                    // A new header first saves the previous order's reference; the last order's
                    // reference is saved after the loop.
                    if (orderTabIndex >= 0) {
                        tab.getTab(orderTabIndex).setReference(confirmed);
                        tab.getTab(orderTabIndex).save();
                    }

                    // Header values in order: confirmation id, tab index, one reply that is not
                    // kept, confirmed reference, status, partial flag and dispatch date.
                    connection.send("ok");
                    connection.receive();
                    String confirmationId = connection.getReply();
                    connection.send("ok");
                    connection.receive();
                    orderTabIndex = Integer.parseInt(connection.getReply());
                    connection.send("ok");
                    connection.receive();
                    connection.send("ok");
                    connection.receive();
                    confirmed = connection.getReply();
                    connection.send("ok");
                    connection.receive();
                    orderStatus = Integer.parseInt(connection.getReply());
                    connection.send("ok");
                    connection.receive();
                    partial = Boolean.parseBoolean(connection.getReply());
                    connection.send("ok");
                    connection.receive();
                    String dispatchDate = connection.getReply();
                    currentConfirmation = tab.addConfirmation(
                            tab.getTab(orderTabIndex).getProductGroup(),
                            confirmationId,
                            confirmed,
                            tab.getTab(orderTabIndex).getName(),
                            orderStatus,
                            partial,
                            dispatchDate);
                    currentConfirmation.open();
                    // Each header adds one to the exact count; partial orders also add to the
                    // partial count and status 4 adds to the cut count.
                    progressDialog.setExactCount(progressDialog.getExactCount() + 1);

                    if (partial) {
                        progressDialog.setPartialCount(progressDialog.getPartialCount() + 1);
                    }

                    if (orderStatus == 4) {
                        progressDialog.setCutCount(progressDialog.getCutCount() + 1);
                    }

                    // Fetches the token after the header, which this same pass then treats as a
                    // product line or as the end marker.
                    connection.send("ok");
                    connection.receive();
                }

                // A product line with no earlier header cannot be placed, so it throws and the
                // catch closes unsaved confirmations.
                if (currentConfirmation == null) {
                    log.error("Unable to get confirmation details from server.");
                    throw new Exception("Unable to get confirmation details from server.");
                } else {
                    currentConfirmation.setConfirmedDate(confirmedDate);
                    log.debug("Confirmation Screen: Confirmed Delivery Date " + confirmedDate);
                    String receivedCode = connection.getReply();

                    // Any token that is neither a header nor the end marker must parse as an int
                    // product code.
                    if (!receivedCode.startsWith("order details") && !receivedCode.equals("order complete")) {
                        int productCode = Integer.parseInt(receivedCode);
                        connection.send("ok");
                        connection.receive();
                        int confirmedQuantity = Integer.parseInt(connection.getReply());
                        connection.send("ok");
                        connection.receive();
                        int requestedQuantity = Integer.parseInt(connection.getReply());
                        // Sending "offer" makes the server answer with the line's offer discount,
                        // parsed as a Double.
                        connection.send("offer");
                        Double offerDiscount = new Double(connection.receive());
                        System.out.println(productCode + ": " + offerDiscount);
                        String reason = " ";

                        // A reason is requested only when the quantities differ; an empty reason
                        // becomes a single space.
                        if (confirmedQuantity != requestedQuantity) {
                            connection.send("reason");
                            connection.receive();
                            reason = connection.getReply();
                            message = "Code " + productCode
                                    + " quantity (" + confirmedQuantity
                                    + ") != requested (" + requestedQuantity
                                    + "), offerDiscount = " + offerDiscount
                                    + ", reason = " + reason;
                            log.debug(message);

                            if (reason.equals("")) {
                                reason = " ";
                            }
                        } else {
                            message = "Code " + productCode + " quantity == requested (" + requestedQuantity + ")"
                                    + ", offerDiscount = " + offerDiscount;
                            log.debug(message);
                        }

                        // The acknowledgement fetches the next token, which the loop condition and
                        // the next pass read.
                        connection.send("ok");
                        connection.receive();

                        message = "Confirming " + productCode;
                        log.debug(message);
                        currentConfirmation.confirmLine(progressDialog, productCode, confirmedQuantity,
                                requestedQuantity, tab.getTab(orderTabIndex).getLineRef(productCode),
                                reason, offerDiscount);
                        lineNumber++;

                        // In a partial order the shortfall adds to the back order count: requested
                        // 10 and confirmed 7 add 3.
                        if (partial) {
                            int backOrder = progressDialog.getBackOrderCount() + requestedQuantity - confirmedQuantity;
                            progressDialog.setBackOrderCount(backOrder);
                            log.debug("Back Order: Hold Item Count = " + backOrder);
                        } else if (confirmedQuantity < requestedQuantity) {
                            // A line cut short in an order that holds nothing is a cut product.
                            progressDialog.setCutCount(progressDialog.getCutCount() + 1);
                        }

                        // For status 4 orders the confirmed quantity adds to the forwarded count.
                        if (orderStatus == 4) {
                            int thirdParty = progressDialog.getForwardedCount() + confirmedQuantity;
                            progressDialog.setForwardedCount(thirdParty);
                            log.debug("Pass Through Order: Third Party Item Count = " + thirdParty);
                        }
                    }
                }
            }

            String message = "Getting confirmation lines complete.";
            progressDialog.updateProgress(message, totalItemsCount, totalItemsCount);
            log.debug(message);
            connection.send("ok");
            connection.send("uploads complete");
            log.info("Uploads Complete.");
            // Stores the reference of the last confirmed order. This call assumes at least one
            // header was received, because otherwise orderTabIndex is still -1.
            tab.getTab(orderTabIndex).setReference(confirmed);
            log.info("Saving order.");
            tab.getTab(orderTabIndex).save();
        } catch (Exception error) {
            log.error("Error getting confirmations.", error);
            // Confirmations not yet saved are closed before the exception goes back to run.
            tab.closeUnsavedConfirmations();
            throw error;
        }

        log.info("Confirmations Downloaded");
    }

    /**
     * Message type is 3 for server messages, 1 for the two generic connection prefixes, and 0
     * otherwise; showError with "Failed to connect to server." gives type 1 and the support line.
     */
    private void reportError(String message, Exception error, boolean serverMessage, boolean useSupport) {
        int messageType = serverMessage ? 3
                : (message.startsWith("An error occurred while communicating with the server.") ||
                message.startsWith("Failed to connect to server.")) ? 1 : 0;

        String fullMessage = message + (useSupport ? "\n\nIf this problem persists please contact our Support Team on 01632 960000." : "\n\n");

        try {
            // The message also goes to the server prefixed with "Error: Client Error: "; any
            // failure sending it, including having no connection, is ignored.
            connection.send("Error: Client Error: " + message);
        } catch (Exception ignored) {
        }

        drive.showMessage(messageType, progressDialog, this.getClass().getName(), fullMessage,
                "Server Communication Error", error, false);
        // Setting the cancelled flag here is what makes connect skip its fallback handshake after
        // an offline report.
        this.cancel(true);
        cancel(true);
    }

    /**
     * Reports a client-side error with the support line added; the message type comes from the
     * message prefix.
     */
    private void showError(String message, Exception error) {
        reportError(message, error, false, true);
    }
}
