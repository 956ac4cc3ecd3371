/*
 * Stand-in for the wholesaler's order server, which can't be had here. It speaks the lock-step
 * token protocol of OrderSyncTask on TCP port 8500 (one UTF-8 line per token) and answers the JSON
 * requests backorder, backorderdelete, orderlinestockcheck and stockcheck over HTTP on port 8501.
 * Orders are confirmed against its own stock table: a short line is cut, with a reason, and the
 * shortfall is held as a back order when the order asks to hold out-of-stock lines; stock checks
 * and back orders are computed from that state.
 * Licence questions are always refused: activation fails, authentication is answered "invalid" and
 * every HTTP request gets "Invalid subscription." (there is no code scheme to accept).
 *
 *   java -cp stubs.jar stubhost.OrderServer [stock.csv [accounts.csv]]
 *   stock.csv: product code,quantity   accounts.csv: account code,reference (price band),price
 */
package stubhost;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderServer {

    public static final int PORT = 8500;
    public static final int HTTP_PORT = 8501;

    /** One held shortfall. */
    static final class BackOrder {
        String account;
        long deliveryPoint;
        String sourceOrder;
        int product;
        long holdItem;
        int quantity;
        String customerRef;
        String reason;
        Date held;
    }

    /** One order of a session, as sent and as confirmed. */
    static final class Order {
        String tabIndex;
        String group;
        long deliveryPoint;
        String name;
        String reference;
        String deliveryDate;
        boolean partial; // a shortfall is held: the program counts every shortfall of a partial order as held
        boolean holdOutOfStock; // the order's option orderUploadHoldOOS
        final List<int[]> lines = new ArrayList<>(); // code, requested, confirmed
        final List<String> reasons = new ArrayList<>();
    }

    private final Map<Integer, Integer> stock = new HashMap<>();
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, Integer> barcodes = new HashMap<>();
    private final List<BackOrder> backOrders = new ArrayList<>();
    private int orderNumber;
    private long holdItemNumber;
    private ServerSocket tcp;
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        OrderServer server = new OrderServer();
        if (args.length > 0) {
            for (String line : Files.readAllLines(Paths.get(args[0]))) {
                String[] field = line.split(",");
                if (field.length >= 2 && field[0].trim().matches("\\d+")) {
                    server.putStock(Integer.parseInt(field[0].trim()), Integer.parseInt(field[1].trim()));
                }
            }
        }
        if (args.length > 1) {
            for (String line : Files.readAllLines(Paths.get(args[1]))) {
                String[] field = line.split(",");
                if (field.length >= 3) {
                    server.putAccount(field[0].trim(), field[1].trim(), Double.parseDouble(field[2].trim()));
                }
            }
        }
        server.start(PORT, HTTP_PORT);
        System.out.println("Order server stand-in: orders on port " + PORT + ", requests on http://localhost:" + HTTP_PORT);
    }

    public synchronized void putStock(int product, int quantity) {
        stock.put(product, quantity);
    }

    public synchronized int getStock(int product) {
        return stock.getOrDefault(product, 0);
    }

    /** The reference and price the server holds for an account (group code). */
    public synchronized void putAccount(String group, String reference, double price) {
        accounts.put(group, new String[] {reference, Double.toString(price)});
    }

    /** Starts listening; an HTTP port of -1 serves the token protocol only. */
    public void start(int port, int httpPort) throws IOException {
        tcp = new ServerSocket(port);
        Thread acceptor = new Thread(() -> {
            while (!tcp.isClosed()) {
                try {
                    Socket client = tcp.accept();
                    Thread session = new Thread(() -> serve(client), "order-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "order-server");
        acceptor.setDaemon(true);
        acceptor.start();
        if (httpPort >= 0) {
            http = HttpServer.create(new InetSocketAddress(httpPort), 0);
            http.createContext("/vdrive/request/", exchange -> {
                String type = exchange.getRequestURI().getPath().substring("/vdrive/request/".length());
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                byte[] answer = request(type, body).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            http.start();
        }
    }

    public void stop() throws IOException {
        tcp.close();
        if (http != null) http.stop(0);
    }

    // ---- HTTP JSON ----

    /** An HTTP request: the subscription is checked first, and no code is ever accepted. */
    public String request(String type, String body) {
        Map<String, Object> payload = Json.parse(body);
        if (!subscriptionValid(payload.get("authentication"))) {
            return "{\"info\":{\"status\":\"error\",\"reason\":\"Invalid subscription.\"},"
                    + "\"subscription\":{\"error_string\":\"The subscription of this account could not be confirmed.\"}}";
        }
        return answer(type, body);
    }

    /** There is no activation code scheme here, so no subscription is ever valid. */
    private boolean subscriptionValid(Object authentication) {
        return false;
    }

    /** The answer to a request, as it stands behind the subscription check. */
    public synchronized String answer(String type, String body) {
        Map<String, Object> p = Json.parse(body);
        String account = String.valueOf(p.get("account_id"));
        long point = Json.number(p.get("account_delivery_point_id")).longValue();
        String data;
        switch (type) {
            case "backorderdelete":
                long holdItem = Json.number(p.get("hold_item_id")).longValue();
                if (!backOrders.removeIf(b -> b.holdItem == holdItem && b.account.equals(account) && b.deliveryPoint == point)) {
                    return error("Back order item " + holdItem + " not found.");
                }
                // falls through: the answer is what is left
            case "backorder":
                data = backOrderData(account, point);
                break;
            case "orderlinestockcheck":
            case "stockcheck":
                int product = Json.number(p.get("product_id")).intValue();
                Object wanted = p.get("quantity");
                data = stockData(product, wanted == null ? 1 : Json.number(wanted).intValue(),
                        String.valueOf(p.get("requested_delivery_date")));
                break;
            default:
                return error("Unknown request " + type + ".");
        }
        return "{\"info\":{\"status\":\"ok\"},\"data\":" + data + "}";
    }

    private static String error(String reason) {
        return "{\"info\":{\"status\":\"error\",\"reason\":" + Json.quote(reason) + "}}";
    }

    private String backOrderData(String account, long point) {
        StringBuilder items = new StringBuilder();
        for (BackOrder b : backOrders) {
            if (!b.account.equals(account) || b.deliveryPoint != point) continue;
            if (items.length() > 0) items.append(',');
            // Available once the stock on hand covers the held quantity.
            String available = getStock(b.product) >= b.quantity ? Json.quote(timestamp(new Date())) : "null";
            items.append("{\"account_id\":").append(Json.quote(b.account))
                    .append(",\"account_delivery_point_id\":").append(b.deliveryPoint)
                    .append(",\"source_order\":").append(Json.quote(b.sourceOrder))
                    .append(",\"product_id\":").append(b.product)
                    .append(",\"hold_item_id\":").append(b.holdItem)
                    .append(",\"quantity\":").append(b.quantity)
                    .append(",\"transfer_order\":false,\"discounted_quantity\":0,\"saving\":0.0")
                    .append(",\"customer_order_ref\":").append(Json.quote(b.customerRef))
                    .append(",\"back_order_reason\":").append(Json.quote(b.reason))
                    .append(",\"hold_time\":").append(Json.quote(timestamp(b.held)))
                    .append(",\"available\":").append(available).append('}');
        }
        return "{\"account_id\":" + Json.quote(account) + ",\"account_delivery_point_id\":" + point
                + ",\"last_updated\":" + Json.quote(timestamp(new Date())) + ",\"back_order_items\":[" + items + "]}";
    }

    private String stockData(int product, int quantity, String requestedDate) {
        int onHand = getStock(product);
        int confirmed = Math.max(0, Math.min(quantity, onHand));
        return "{\"product_id\":" + product + ",\"quantity\":" + quantity + ",\"quantity_available\":" + onHand
                + ",\"quantity_confirmed\":" + confirmed + ",\"status\":" + Json.quote(stockStatus(product, quantity))
                + ",\"delivery_date\":" + Json.quote(deliveryDate(requestedDate)) + "}";
    }

    private String stockStatus(int product, int quantity) {
        if (!stock.containsKey(product)) return "NOT FOUND";
        int onHand = stock.get(product);
        return onHand >= quantity ? "IN STOCK" : onHand > 0 ? "LOW STOCK" : "OUT OF STOCK";
    }

    /** The requested date when one is given (yyyy-MM-dd), else the next day. */
    private static String deliveryDate(String requested) {
        if (requested != null && requested.matches("\\d{4}-\\d{2}-\\d{2}.*")) return requested.substring(0, 10);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DATE, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(next.getTime());
    }

    private static String timestamp(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    // ---- TCP token protocol ----

    /** Reads and writes one token a line. */
    private static final class Tokens {
        final BufferedReader in;
        final Writer out;

        Tokens(Socket socket) throws IOException {
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        String read() throws IOException {
            String line = in.readLine();
            if (line == null) throw new IOException("closed");
            return line;
        }

        void skip(int count) throws IOException {
            for (int i = 0; i < count; i++) read();
        }

        void send(Object token) throws IOException {
            out.write(token + "\n");
            out.flush();
        }
    }

    private void serve(Socket socket) {
        List<Order> orders = new ArrayList<>();
        try (Socket s = socket) {
            Tokens t = new Tokens(s);
            while (true) {
                String command;
                try {
                    command = t.read();
                } catch (SocketTimeoutException e) {
                    return; // idle for the client's timeout
                }
                if (command.equals("timeout")) {
                    t.send("ok");
                    String seconds = t.read();
                    if (seconds.matches("\\d+")) s.setSoTimeout(Integer.parseInt(seconds) * 1000);
                    t.read(); // connected
                } else if (command.equals("activate")) {
                    // ok, account, ok, invoice, ok, ok: then the refusal, and the line is closed
                    t.skip(6);
                    t.send("Error: Activation refused: the account could not be activated.");
                    return;
                } else if (command.equals("authenticate")) {
                    t.skip(8); // ok, group, ok, year, ok, month, ok, day
                    t.send("invalid");
                } else if (command.equals("ok")) {
                    sendServerTime(t);
                } else if (command.equals("user properties")) {
                    t.skip(5);
                    while (t.read().equals("properties")) {
                        t.skip(15); // ok, then seven values each followed by ok
                    }
                    t.read(); // ok after done
                } else if (command.equals("correct barcodes")) {
                    t.skip(3);
                    while (t.read().equals("correction")) {
                        t.read();
                        String barcode = t.read();
                        t.read();
                        String code = t.read();
                        t.skip(3);
                        synchronized (this) {
                            barcodes.put(barcode, Integer.valueOf(code));
                        }
                    }
                    t.read();
                } else if (command.equals("order")) {
                    orders.add(receiveOrder(t));
                } else if (command.equals("order complete")) {
                    sendConfirmations(t, orders);
                    t.send("*end*");
                    return;
                } else if (command.equals("*end*") || command.startsWith("Error: ")) {
                    t.send("*end*");
                    return;
                } else if (command.equals("getmsg")) {
                    t.send("online");
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or broke the sequence: the session ends
        }
    }

    /** Completion of an authentication: the server time, then the client's start date and level. */
    private void sendServerTime(Tokens t) throws IOException {
        Calendar now = Calendar.getInstance();
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) t.read();
            t.send(now.get(fields[i]));
        }
        t.skip(2);
        String next = t.read();
        if (next.equals("rep")) {
            t.read();
            next = t.read();
        }
        t.skip(8); // ok, year, ok, month, ok, day, ok, licence level: then ok
        t.read();
    }

    private Order receiveOrder(Tokens t) throws IOException {
        Order order = new Order();
        // "Please use" substitutes and offers are not held here, so of the options only hold OOS applies.
        t.skip(5); // ok, accept "please use", ok, true, ok
        order.holdOutOfStock = Boolean.parseBoolean(t.read());
        t.skip(5); // ok, hold OOS offers, ok, false, ok
        order.tabIndex = t.read();
        t.read();
        order.group = t.read();
        t.read();
        order.deliveryPoint = Long.parseLong(t.read());
        t.skip(3); // ok, price type, ok
        order.name = t.read();
        t.skip(2);
        String[] account;
        synchronized (this) {
            account = accounts.getOrDefault(order.group, new String[] {"", "0.0"});
        }
        t.send(account[0]);
        t.read();
        t.send(account[1]);
        t.read();
        List<int[]> sent = new ArrayList<>();
        while (true) {
            t.read(); // ok
            String token = t.read();
            if (token.startsWith("end order")) {
                Map<String, Object> json = Json.parse(token.substring("end order".length()));
                order.deliveryDate = deliveryDate(String.valueOf(json.get("requesteddeliverydate")));
                t.read();
                break;
            }
            t.read();
            sent.add(new int[] {Integer.parseInt(token), Integer.parseInt(t.read())});
        }
        confirm(order, sent);
        return order;
    }

    /**
     * Each line is met from stock; a shortfall is cut, with its reason, or held as a back order where
     * the order holds out-of-stock lines and knows all its products: a partial order carries no cut line.
     */
    private synchronized void confirm(Order order, List<int[]> sent) {
        order.reference = String.format("SO%06d", ++orderNumber);
        boolean hold = order.holdOutOfStock && sent.stream().allMatch(line -> stock.containsKey(line[0]));
        for (int[] line : sent) {
            int code = line[0];
            int requested = line[1];
            Integer onHand = stock.get(code);
            int confirmed = Math.max(0, Math.min(requested, onHand == null ? 0 : onHand));
            String reason = "";
            if (onHand != null) {
                stock.put(code, onHand - confirmed);
            }
            if (confirmed < requested) {
                reason = onHand == null ? "Product not found" : confirmed == 0 ? "Out of stock" : "Only " + confirmed + " in stock";
                if (hold) {
                    order.partial = true;
                    BackOrder held = new BackOrder();
                    held.account = order.group;
                    held.deliveryPoint = order.deliveryPoint;
                    held.sourceOrder = order.reference;
                    held.product = code;
                    held.holdItem = ++holdItemNumber;
                    held.quantity = requested - confirmed;
                    held.customerRef = order.name;
                    held.reason = reason;
                    held.held = new Date();
                    backOrders.add(held);
                }
            }
            order.lines.add(new int[] {code, requested, confirmed});
            order.reasons.add(reason);
        }
    }

    private void sendConfirmations(Tokens t, List<Order> orders) throws IOException {
        t.skip(2); // confirmation, ok
        int total = 0;
        for (Order order : orders) total += order.lines.size();
        t.send("false"); // no credit control hold
        t.read();
        t.send(total);
        t.read();
        for (Order order : orders) {
            String[] header = {order.reference, order.tabIndex, order.name, order.reference,
                    "1", String.valueOf(order.partial), order.deliveryDate};
            t.send("order details{\"confirmeddeliverydate\":\"" + order.deliveryDate + "\"}");
            for (String field : header) {
                t.read();
                t.send(field);
            }
            t.read();
            for (int i = 0; i < order.lines.size(); i++) {
                int[] line = order.lines.get(i);
                t.send(line[0]);
                t.read();
                t.send(line[2]);
                t.read();
                t.send(line[1]);
                t.read(); // offer
                t.send(0.0); // no offer discounts are held here
                if (t.read().equals("reason")) {
                    t.send(order.reasons.get(i));
                    t.read();
                }
            }
        }
        t.send("order complete");
        t.skip(2); // ok, uploads complete
    }

    /** A small reader of the JSON objects this server is sent. */
    static final class Json {
        private final String text;
        private int at;

        private Json(String text) {
            this.text = text;
        }

        static Map<String, Object> parse(String text) {
            Object value = new Json(text == null ? "" : text.trim()).value();
            return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
        }

        static Number number(Object value) {
            return value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value));
        }

        static String quote(String text) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : (text == null ? "" : text).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 32) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }

        private void space() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
        }

        private Object value() {
            space();
            if (at >= text.length()) return null;
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                space();
                while (text.charAt(at) != '}') {
                    String key = (String) value();
                    space();
                    at++; // :
                    map.put(key, value());
                    space();
                    if (text.charAt(at) == ',') at++;
                    space();
                }
                at++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                space();
                while (text.charAt(at) != ']') {
                    list.add(value());
                    space();
                    if (text.charAt(at) == ',') at++;
                    space();
                }
                at++;
                return list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    char d = text.charAt(at);
                    if (d == '\\') {
                        d = text.charAt(++at);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
                            at += 4;
                        } else if (d == 'n') d = '\n';
                        else if (d == 't') d = '\t';
                    }
                    b.append(d);
                }
                at++;
                return b.toString();
            }
            int start = at;
            while (at < text.length() && ",}] \n\r\t".indexOf(text.charAt(at)) < 0) at++;
            String word = text.substring(start, at);
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            if (word.equals("null")) return null;
            return word.contains(".") || word.contains("e") || word.contains("E") ? (Object) Double.valueOf(word) : (Object) Long.valueOf(word);
        }
    }
}
