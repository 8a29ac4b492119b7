package org.ixvanix.stubs.samples;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the sample server, which is not here: serves the files of a folder with HTTP GET on
 * 127.0.0.1. The folder holds the layout the sample wizard's file service reads: the root meta
 * file sample-type-info.json, the sample list of each app type, and for each sample its spec XML,
 * description.xml, previews and project zip (stubs/samples holds three samples). Run outside the
 * IDE by ide/start.sh: {@code SampleServer FOLDER [PID]} prints the port it listens on and stops
 * when the process PID ends.
 */
public class SampleServer {

    private SampleServer() {
    }

    /** Serves the folder on the port (0: any free one) until the server is stopped. */
    public static HttpServer start(Path folder, int port) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, Files.size(file));
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file, out);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), 0);
        System.out.println(server.getAddress().getPort());
        if (args.length > 1) {
            ProcessHandle.of(Long.parseLong(args[1])).ifPresentOrElse(
                    owner -> owner.onExit().thenRun(() -> System.exit(0)), () -> System.exit(0));
        }
    }
}
