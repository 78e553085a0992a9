/*
 * Stand-in for the app's web back end (the PHP store server at /store/index.php), which can't be
 * had. One server answers for every host name of the app (stubs/hosts points them at this
 * machine): plain http on port 80, and https on 443 with the certificate that the build makes for
 * www.storefront.example, www.shop-directory.example and www.shopdirectory.example. It starts
 * from the catalogue in stubs/server/catalog.json, keeps customers, cart rows, orders and
 * registered businesses while it runs, and computes each reply from the state and the request.
 * Every image under /store/uploads/ is a small placeholder.
 */
package com.pelletro.storeswiki.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StoreServer implements HttpHandler {
    private static final String ACTION = "/app_controller/";
    private static StoreServer running;

    private final JsonArray stores, categories, subcategories, products, locations, businessTypes, packages;
    private final JsonArray customers;
    private final List<JsonObject> cartRows = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> businesses = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextTempId = 1, nextOrderId = 1, nextBusinessId = 1, nextCtn = 5001;
    private HttpServer http;
    private HttpsServer https;

    public StoreServer(Reader catalogue) {
        JsonObject data = new JsonParser().parse(catalogue).getAsJsonObject();
        stores = data.getAsJsonArray("stores");
        categories = data.getAsJsonArray("categories");
        subcategories = data.getAsJsonArray("subcategories");
        products = data.getAsJsonArray("products");
        locations = data.getAsJsonArray("locations");
        businessTypes = data.getAsJsonArray("business_types");
        packages = data.getAsJsonArray("packages");
        customers = data.getAsJsonArray("customers");
    }

    /** Starts the server once in this JVM, from stubs/server/catalog.json, and returns it. */
    public static synchronized StoreServer start() throws Exception {
        if (running == null) {
            try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/catalog.json"), StandardCharsets.UTF_8)) {
                StoreServer server = new StoreServer(in);
                server.listen(80, 443, System.getProperty("stub.keystore"), "storeswiki".toCharArray());
                running = server;
            }
        }
        return running;
    }

    public void listen(int httpPort, int httpsPort, String keystore, char[] password) throws Exception {
        ExecutorService threads = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "store-server");
            thread.setDaemon(true);
            return thread;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this);
        http.setExecutor(threads);
        http.start();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        // Not ("TLS", "SunJSSE"): inside Robolectric, Conscrypt is the first provider
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this);
        https.setExecutor(threads);
        https.start();
    }

    /** Stops listening; the next start() begins again from the catalogue. */
    public void stop() {
        http.stop(0);
        https.stop(0);
        synchronized (StoreServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** The businesses registered while the server runs. */
    public synchronized List<JsonObject> businesses() {
        return new ArrayList<>(businesses);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (path.startsWith("/store/uploads/")) {
                send(exchange, 200, "image/png", image(path));
                return;
            }
            String name = null;
            if (path.startsWith("/store/index.php" + ACTION)) {
                name = path.substring(("/store/index.php" + ACTION).length());
            } else if (path.equals("/store/index.php") && query != null && query.startsWith(ACTION)) {
                name = query.substring(ACTION.length());
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = name == null ? null : answer(name, form(body));
            if (reply == null) {
                send(exchange, 404, "text/plain", "Unknown action\n".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = reply.startsWith("{") || reply.startsWith("[") ? "application/json" : "text/plain";
                send(exchange, 200, type + "; charset=utf-8", (reply + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The reply to one action, or null for an action the server doesn't have. */
    synchronized String answer(String action, Map<String, String> in) {
        switch (action) {
            case "reg_stores":
                return pick(stores, null, null, "reg_bus_id", "bus_name", "logo").toString();
            case "store_search": {
                JsonArray found = new JsonArray();
                for (JsonObject store : matching(stores, "bus_name", in.get("keyword"))) {
                    JsonObject row = copy(store, "reg_bus_id", "bus_name", "bus_short_name", "logo", "web_url");
                    row.addProperty("logo_url", "http://www.shopindex.example/store/uploads/logos/medium/" + text(store, "logo"));
                    found.add(row);
                }
                return found.toString();
            }
            case "get_cats":
                return pick(categories, "reg_bus_id", in.get("reg_bus_id"), "cat_id", "cat_name", "cat_image").toString();
            case "get_sub_cats":
                return pick(subcategories, "cat_id", in.get("cat_id"), "sub_cat_id", "sub_cat_name").toString();
            case "get_products_by_sub_cat": {
                JsonArray found = new JsonArray();
                for (JsonObject product : where(where(products, "p_subcat", in.get("sub_cat_id")), "reg_bus_id", in.get("reg_bus_id"))) {
                    JsonObject row = copy(product, "p_id", "p_name", "p_sku", "reg_bus_id", "p_code", "p_qty", "p_desc", "p_model", "p_sale_price");
                    row.addProperty("image_name", firstImage(product));
                    row.addProperty("bus_name", text(find(stores, "reg_bus_id", text(product, "reg_bus_id")), "bus_name"));
                    found.add(row);
                }
                return found.toString();
            }
            case "product_search": {
                JsonArray found = new JsonArray();
                for (JsonObject product : matching(products, "p_name", in.get("keyword"))) {
                    JsonObject row = copy(product, "p_cat", "p_subcat", "p_id", "reg_bus_id", "p_name", "p_model");
                    row.addProperty("image_name", firstImage(product));
                    row.addProperty("bus_name", text(find(stores, "reg_bus_id", text(product, "reg_bus_id")), "bus_name"));
                    row.addProperty("cat_name", text(find(categories, "cat_id", text(product, "p_cat")), "cat_name"));
                    row.addProperty("sub_cat_name", text(find(subcategories, "sub_cat_id", text(product, "p_subcat")), "sub_cat_name"));
                    found.add(row);
                }
                return found.toString();
            }
            case "product_details":
                return productDetails(in.get("reg_bus_id"), in.get("p_id"));
            case "get_product_data": {
                JsonObject row = new JsonObject();
                row.addProperty("temp_id", String.valueOf(nextTempId++));
                for (String key : new String[]{"ctn", "reg_bus_id", "p_id", "p_name", "p_model", "p_sku", "p_desc", "p_cat",
                        "p_subcat", "p_code", "p_attributes", "p_qty", "p_sale_price"}) {
                    row.addProperty(key, in.getOrDefault(key, ""));
                }
                cartRows.add(row);
                return text(row, "p_name") + " (" + text(row, "p_qty") + ") is added to your cart";
            }
            case "post_cart_items": {
                JsonArray rows = new JsonArray();
                for (JsonObject row : cart(in.get("ctn"), in.get("reg_bus_id"))) {
                    rows.add(row);
                }
                return rows.toString();
            }
            case "delete_app_cart_item":
                for (JsonObject row : cartRows) {
                    if (text(row, "temp_id").equals(in.get("temp_id"))) {
                        cartRows.remove(row);
                        return text(row, "p_name") + " is removed from your cart";
                    }
                }
                return "This item is not in your cart";
            case "finalize_order": {
                List<JsonObject> items = cart(in.get("ctn"), in.get("reg_bus_id"));
                if (items.isEmpty()) {
                    return "{\"success\":\"0\",\"status\":\"Your cart is empty\"}";
                }
                cartRows.removeAll(items);
                JsonObject order = new JsonObject();
                order.addProperty("order_id", String.valueOf(nextOrderId++));
                order.addProperty("ctn", in.get("ctn"));
                order.addProperty("reg_bus_id", in.get("reg_bus_id"));
                order.addProperty("c_name", in.get("c_name"));
                JsonArray list = new JsonArray();
                items.forEach(list::add);
                order.add("items", list);
                orders.add(order);
                return "{\"success\":\"1\",\"status\":\"Order " + text(order, "order_id") + " is placed\"}";
            }
            case "customer_login": {
                JsonObject reply = new JsonObject();
                for (JsonObject customer : where(customers, "reg_bus_id", in.get("reg_bus_id"))) {
                    if (text(customer, "ctn").equalsIgnoreCase(in.getOrDefault("ctn", "").trim())) {
                        reply.addProperty("success", "1");
                        for (String key : new String[]{"ctn", "customer_name", "customer_add", "customer_mobile"}) {
                            reply.addProperty(key, text(customer, key));
                        }
                        return reply.toString();
                    }
                }
                reply.addProperty("success", "0");
                return reply.toString();
            }
            case "ctn_signup_form":
                return pick(locations, "reg_bus_id", in.get("reg_bus_id"), "loc_id", "loc_name", "loc_charges").toString();
            case "customer_sign_up":
                return signUp(in);
            case "bus_type":
                return pick(businessTypes, null, null, "business_type_id", "business_type_name").toString();
            case "package":
                return pick(packages, null, null, "package_id", "package_name").toString();
            case "register_business":
                return registerBusiness(in);
            default:
                return null;
        }
    }

    private String productDetails(String regBusId, String pId) {
        JsonObject reply = new JsonObject();
        JsonArray details = new JsonArray(), images = new JsonArray(), attributes = new JsonArray();
        for (JsonObject product : where(where(products, "reg_bus_id", regBusId), "p_id", pId)) {
            details.add(copy(product, "p_name", "p_code", "p_sale_price", "p_sku", "p_model", "p_desc", "p_cat", "p_subcat"));
            for (JsonElement image : product.getAsJsonArray("images")) {
                JsonObject row = new JsonObject();
                row.add("image_name", image);
                images.add(row);
            }
            for (Map.Entry<String, JsonElement> attribute : product.getAsJsonObject("attributes").entrySet()) {
                JsonArray values = new JsonArray();
                for (JsonElement value : attribute.getValue().getAsJsonArray()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("att_name", attribute.getKey());
                    row.add("value", value);
                    values.add(row);
                }
                attributes.add(values);
            }
        }
        reply.add("productdetails", details);
        reply.add("images", images);
        reply.add("attributes", attributes);
        return reply.toString();
    }

    private String signUp(Map<String, String> in) {
        JsonObject reply = new JsonObject();
        JsonObject store = find(stores, "reg_bus_id", in.get("reg_bus_id"));
        JsonObject location = find(where(locations, "reg_bus_id", in.get("reg_bus_id")), "loc_id", in.get("c_location"));
        if (store == null || location == null || in.getOrDefault("c_name", "").isEmpty()) {
            reply.addProperty("success", "0");
            reply.addProperty("status", "Sorry, the form is not complete. Your CTN is not made. Keep the form and try again.");
            return reply.toString();
        }
        JsonObject customer = new JsonObject();
        customer.addProperty("ctn", "CTN" + nextCtn++);
        customer.addProperty("reg_bus_id", text(store, "reg_bus_id"));
        customer.addProperty("customer_name", in.get("c_name"));
        customer.addProperty("customer_add", in.getOrDefault("c_address", ""));
        customer.addProperty("customer_mobile", in.getOrDefault("c_mobile", ""));
        customer.addProperty("loc_id", text(location, "loc_id"));
        customers.add(customer);
        reply.addProperty("success", "1");
        reply.addProperty("status", "You are registered with " + text(store, "bus_name").replace(".", "")
                + ". Your CTN is " + text(customer, "ctn") + " Keep it safe: you log in with it.");
        return reply.toString();
    }

    private String registerBusiness(Map<String, String> in) {
        JsonObject reply = new JsonObject();
        JsonObject type = find(businessTypes, "business_type_id", in.get("type_of_business"));
        JsonObject pack = find(packages, "package_id", in.get("type_of_package"));
        String name = in.getOrDefault("name_of_business", "");
        if (type == null || pack == null || name.isEmpty()) {
            reply.addProperty("success", "0");
            reply.addProperty("status", "Sorry, the business type, package or name is missing");
            return reply.toString();
        }
        JsonObject business = new JsonObject();
        business.addProperty("business_id", String.valueOf(nextBusinessId++));
        for (String key : new String[]{"name_of_business", "type_of_business", "phone_number", "website", "person_name",
                "mobile_number", "type_of_package", "address"}) {
            business.addProperty(key, in.getOrDefault(key, ""));
        }
        businesses.add(business);
        reply.addProperty("success", "1");
        reply.addProperty("status", name + " is registered as " + text(type, "business_type_name") + " with the "
                + text(pack, "package_name") + " package");
        return reply.toString();
    }

    private List<JsonObject> cart(String ctn, String regBusId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : cartRows) {
            if (text(row, "ctn").equalsIgnoreCase(ctn == null ? "" : ctn) && text(row, "reg_bus_id").equals(regBusId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonArray pick(JsonArray from, String key, String value, String... fields) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : where(from, key, value)) {
            rows.add(copy(row, fields));
        }
        return rows;
    }

    private static List<JsonObject> where(Iterable<? extends JsonElement> from, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : from) {
            if (key == null || text(element.getAsJsonObject(), key).equals(value)) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    private static List<JsonObject> matching(JsonArray from, String key, String keyword) {
        List<JsonObject> rows = new ArrayList<>();
        String wanted = keyword == null ? "" : keyword.trim().toLowerCase();
        for (JsonObject row : where(from, null, null)) {
            if (!wanted.isEmpty() && text(row, key).toLowerCase().contains(wanted)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject find(Iterable<? extends JsonElement> from, String key, String value) {
        List<JsonObject> rows = where(from, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JsonObject copy(JsonObject from, String... fields) {
        JsonObject row = new JsonObject();
        for (String field : fields) {
            row.addProperty(field, text(from, field));
        }
        return row;
    }

    private static String text(JsonObject row, String key) {
        return row == null || !row.has(key) ? "" : row.get(key).getAsString();
    }

    private static String firstImage(JsonObject product) {
        JsonArray list = product.getAsJsonArray("images");
        return list.size() == 0 ? "" : list.get(0).getAsString();
    }

    static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int at = pair.indexOf('=');
            String key = at < 0 ? pair : pair.substring(0, at);
            String value = at < 0 ? "" : pair.substring(at + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** A 48-pixel image of one solid shape, its colour telling logos, categories and products apart. */
    private synchronized byte[] image(String path) throws IOException {
        String kind = path.replaceAll("^/store/uploads/([^/]+/[^/]+)/.*$", "$1");
        byte[] png = images.get(kind);
        if (png == null) {
            Color colour = kind.startsWith("logos") ? new Color(25, 118, 210)
                    : kind.startsWith("categories") ? new Color(67, 160, 71)
                    : kind.endsWith("original") ? new Color(142, 36, 170) : new Color(251, 140, 0);
            BufferedImage picture = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = picture.createGraphics();
            g.setColor(colour);
            g.fillOval(4, 4, 40, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            png = out.toByteArray();
            images.put(kind, png);
        }
        return png;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
