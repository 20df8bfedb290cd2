package com.tf.dogwang;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Serves the ad-config stand-in (stubs/adconfig/adconfig.json, or a given body) on 127.0.0.1 at the
 * port and path that the manifest's AD_CONFIG_URL names. It answers after one second, so that a
 * test can let the screen settle before the answer arrives.
 */
public class AdConfigServer {
    private static HttpServer server;

    public static String stubConfig() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/adconfig/adconfig.json")), StandardCharsets.UTF_8);
    }

    public static void serve(final String body) throws Exception {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
        server.createContext("/adconfig.json", exchange -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
