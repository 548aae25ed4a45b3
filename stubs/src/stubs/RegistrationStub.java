package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device registration service that Settings_my posts to (a sign-in and
 * activation service, not rebuilt): it records each device's form (rs user, IMEIs, device id,
 * Android version) and answers "registred". It never activates a device, so it never answers "ok".
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.RegistrationStub -Dexec.args="8082"
 * then set the app's pref reg_url to http://127.0.0.1:8082/my.php
 */
public class RegistrationStub {

    final List<Map<String, String>> devices = new ArrayList<>();
    HttpServer server;

    public static RegistrationStub start(int port) throws IOException {
        RegistrationStub s = new RegistrationStub();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", ex -> {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            synchronized (s.devices) {
                s.devices.add(form);
            }
            byte[] out = "registred".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<Map<String, String>> devices() {
        synchronized (devices) {
            return new ArrayList<>(devices);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RegistrationStub s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("registration stand-in on http://127.0.0.1:" + s.port() + "/my.php");
    }
}
