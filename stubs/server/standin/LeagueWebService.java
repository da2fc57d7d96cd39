/*
 * Stand-in for the league's web service (commonwebservice.asmx), which can't be had here. It
 * serves CheckAppVersion and getAllDetailsVersion1 over https on 127.0.0.1:443 from a data file
 * (system property standin.data, default stubs/league-data.json), read again for each request.
 * The JVM settings in pom.xml point the fixed names of the app's URLs at this machine.
 * Replies are ASP.NET style: {"d": "<inner JSON as a string>"}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LeagueWebService {

    private static HttpsServer server;

    /** Starts the service once per JVM (a second Robolectric sandbox finds the port taken). */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/commonwebservice.asmx/", LeagueWebService::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        int status = 200;
        String reply;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("standin.data", "stubs/league-data.json"))), StandardCharsets.UTF_8));
            String method = exchange.getRequestURI().getPath().substring("/commonwebservice.asmx/".length());
            JSONObject inner;
            if (method.equals("CheckAppVersion")) inner = checkAppVersion(request, data);
            else if (method.equals("getAllDetailsVersion1")) inner = getAllDetails(request, data);
            else throw new IllegalArgumentException("Unknown web method name: " + method);
            reply = new JSONObject().put("d", inner.toString()).toString();
        } catch (Exception e) {
            status = 500;
            reply = "{\"Message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * isUpdateType: 1 when the app's version is older than the data's appVersion, else 2 when
     * VersionDate is older than the data's isApiChangeDateTime, else 0.
     */
    private static JSONObject checkAppVersion(JSONObject request, JSONObject data) throws Exception {
        JSONObject result = new JSONObject();
        for (String key : new String[]{"Url", "Message", "isappApproved", "MaintenanceMsg", "isApiChangeDateTime"})
            result.put(key, data.optString(key));
        int isUpdateType = 0;
        if (compareVersions(request.optString("appVersion"), data.optString("appVersion")) < 0)
            isUpdateType = 1;
        else if (request.optString("VersionDate").compareTo(data.optString("isApiChangeDateTime")) < 0)
            isUpdateType = 2;
        result.put("isUpdateType", isUpdateType);
        return new JSONObject().put("status", "success").put("result", result);
    }

    private static JSONObject getAllDetails(JSONObject request, JSONObject data) throws Exception {
        if (!request.optString("custid").equals(data.optString("custid")))
            return new JSONObject().put("status", "fail").put("result", "No records found");
        JSONObject result = new JSONObject();
        for (String key : new String[]{"Homepage", "Menu", "Menudetails"})
            result.put(key, data.getJSONArray(key));
        return new JSONObject().put("status", "success").put("result", result);
    }

    /** Dotted versions compared part by part as numbers: "1.10" is newer than "1.9". */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }
}
