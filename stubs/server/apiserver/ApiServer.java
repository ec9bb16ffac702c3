/*
 * STAND-IN for the GarraVio API servers (pay panel and gadget), which can't be reached from here:
 * a small working replacement on the JDK's HttpServer, on loopback. It takes form POSTs as the
 * SDK's API clients send them, checks the keys against its data (api-server.properties), answers
 * a failure status for unknown or missing ones, and issues a fresh transaction token for each
 * good request. Tests start it on a free port; by hand:
 *   java stubs/server/apiserver/ApiServer.java stubs/server/api-server.properties 8080
 * and point the SDK at it with the system property garravio.api.url=http://127.0.0.1:8080.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public final class ApiServer {
    private final Set<String> publishableKeys;
    private final Map<String, Set<String>> storeCodesByAgencyKey = new HashMap<>();
    private final List<String> supportedCardNetworks;
    private final List<String> supportedCardNumberTypes;
    private final HttpServer server;

    public ApiServer(Properties data, int port) throws IOException {
        publishableKeys = new HashSet<>(list(data, "publishableKeys"));
        for (String agency : list(data, "agencies")) {
            String[] keyAndStore = agency.split(":", 2);
            storeCodesByAgencyKey.computeIfAbsent(keyAndStore[0], key -> new HashSet<>()).add(keyAndStore[1]);
        }
        supportedCardNetworks = list(data, "supportedCardNetworks");
        supportedCardNumberTypes = list(data, "supportedCardNumberTypes");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static Properties load(String path) throws IOException {
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of(path))) {
            data.load(reader);
        }
        return data;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(load(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("GarraVio API stand-in listening at " + server.url());
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String body;
        switch (exchange.getRequestURI().getPath()) {
            case "/paypanel/txn-token":
                body = !publishableKeys.contains(form.get("publishableKey"))
                        ? status("InvalidKey", "Unknown publishable key.")
                        : txnToken(form, "payType", "dataToProcess", "version");
                break;
            case "/paypanel/order/txn-token":
                body = txnToken(form, "localOrderId", "paypanelOrderId", "payType", "pPanelCustomerID", "app_ver");
                break;
            case "/paypanel/sdk/verify":
                Set<String> storeCodes = storeCodesByAgencyKey.get(form.get("agencyKey"));
                body = storeCodes == null ? status("InvalidAgencyKey", "Unknown agency key.")
                        : !storeCodes.contains(form.get("storeCode")) ? status("InvalidStoreCode", "Unknown store code for this agency.")
                        : status("Success", "SDK verified.");
                break;
            case "/gadget/payment-method":
                body = "{\"supportedCardNetworks\":" + array(supportedCardNetworks)
                        + ",\"googlePaySettings\":{\"supportedCardNumberTypes\":" + array(supportedCardNumberTypes) + "}}";
                break;
            case "/gadget/txn-token":
                body = !storeCodesByAgencyKey.getOrDefault(form.get("agencyKey"), Set.of()).contains(form.get("storeCode"))
                        ? status("InvalidKey", "Unknown agency key or store code.")
                        : txnToken(form, "dataToProcess", "version");
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A fresh token when every named field is given, else InvalidRequest. */
    private static String txnToken(Map<String, String> form, String... requiredFields) {
        for (String field : requiredFields) {
            if (form.getOrDefault(field, "").isEmpty()) {
                return status("InvalidRequest", field + " is required.");
            }
        }
        return "{\"statusCode\":\"Success\",\"txnToken\":" + quote("txn_" + UUID.randomUUID()) + "}";
    }

    private static String status(String statusCode, String message) {
        return "{\"statusCode\":" + quote(statusCode) + ",\"message\":" + quote(message) + "}";
    }

    private static String array(List<String> values) {
        return values.stream().map(ApiServer::quote).collect(Collectors.joining(",", "[", "]"));
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static List<String> list(Properties data, String name) {
        return Arrays.stream(data.getProperty(name, "").split(",")).map(String::trim)
                .filter(value -> !value.isEmpty()).collect(Collectors.toList());
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String field : form.split("&")) {
            String[] nameAndValue = field.split("=", 2);
            if (nameAndValue.length == 2) {
                fields.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
