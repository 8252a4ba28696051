// Stand-in for the winning-numbers service (…/calgrp/lottoalimwin.php), which can't be had here: a small
// working server on the JDK's own HTTP server. GET ?tr=…[&tim=…] answers {"lottoalimwin":[…]} with the
// draws of its data file whose trver is greater than tr. Made-up draws, read anew on every request.
// Start: java -cp target/classes lottoservice.WinningNumbersServer PORT [DATA_FILE]
package lottoservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class WinningNumbersServer {
    public static final Path DEFAULT_DATA = Paths.get("stubs", "lottoservice", "draws.csv");

    /** Listens on the loopback address; port 0 takes a free one (see getAddress()). */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/calgrp/lottoalimwin.php", exchange -> {
            String tr = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("tr=")) tr = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
            }
            byte[] body = answer(Files.readAllLines(dataFile, StandardCharsets.UTF_8), tr).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** Each data line: lotseq,lotdate(yyyyMMdd),n1,n2,n3,n4,n5,n6,b1,trver(12 digits); '#' starts a comment. */
    static String answer(List<String> lines, String tr) {
        StringBuilder json = new StringBuilder("{\"lottoalimwin\":[");
        String separator = "";
        for (String line : lines) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            String[] f = line.trim().split("\\s*,\\s*");
            // trver has a fixed width, so text order is numeric order.
            if (tr != null && f[9].compareTo(tr) <= 0) continue;
            json.append(separator).append(String.format("{\"lotseq\":%s,\"lotdate\":\"%s\",\"n1\":%s,\"n2\":%s,\"n3\":%s,"
                    + "\"n4\":%s,\"n5\":%s,\"n6\":%s,\"b1\":%s,\"trver\":\"%s\"}", (Object[]) f));
            separator = ",";
        }
        return json.append("]}").toString();
    }

    public static void main(String[] args) throws IOException {
        Path data = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        HttpServer server = start(Integer.parseInt(args[0]), data);
        System.out.println("winning-numbers server on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + data);
    }
}
