// Stand-in for the game's stats server, which is not rebuilt: the JDK's HTTP server. It decodes each
// request's info with the game's Crypto, records and prints wins (Statistic.aspx) and fails
// (StatisticF.aspx), and answers Update.aspx from the Level*.xml files in a folder.
// Run alone: java -cp <classes> com.galravo.stats.StatsServer PORT LEVEL_FOLDER VERSION
package com.galravo.stats;

import com.galravo.util.Crypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatsServer {
    public final List<String> submissions = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final File levelFolder;
    private final int version;
    private final Crypto crypto = new Crypto();

    public StatsServer(int port, File levelFolder, int version) throws IOException {
        this.levelFolder = levelFolder;
        this.version = version;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer = "";
        int status = 200;
        try {
            String query = exchange.getRequestURI().getRawQuery();
            String info = URLDecoder.decode(query.substring(query.indexOf("info=") + 5), "UTF-8");
            String[] fields = new String(crypto.decryptFromBase64(info), StandardCharsets.US_ASCII).split("\\|\\|");
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/Statistic.aspx")) {
                record("win level=" + fields[1] + " user=" + fields[2] + " score=" + fields[3] + " moves=" + fields[4] + " time=" + fields[5]);
            } else if (path.endsWith("/StatisticF.aspx")) {
                record("fail level=" + fields[1] + " user=" + fields[2] + " moves=" + fields[3]);
            } else if (path.endsWith("/Update.aspx")) {
                answer = update(Integer.parseInt(fields[1]));
            } else {
                status = 404;
            }
        } catch (Exception e) {
            status = 400;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void record(String submission) {
        submissions.add(submission);
        System.out.println("stats server: " + submission);
    }

    /**
     * version###fileName@@@content... with every level file, for a client older than this
     * server's version; only the client's version otherwise.
     */
    private String update(int clientVersion) throws IOException {
        File[] files = levelFolder.listFiles((dir, name) -> name.matches("Level\\d+\\.xml"));
        if (clientVersion >= version || files == null || files.length == 0) {
            return String.valueOf(clientVersion);
        }
        StringBuilder answer = new StringBuilder(String.valueOf(version));
        for (File file : files) {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("\n", "");
            answer.append("###").append(file.getName()).append("@@@").append(content);
            record("update " + file.getName() + " version=" + version);
        }
        return answer.toString();
    }

    public static void main(String[] args) throws IOException {
        StatsServer server = new StatsServer(Integer.parseInt(args[0]), new File(args[1]), Integer.parseInt(args[2]));
        server.start();
        System.out.println("stats server on http://127.0.0.1:" + server.getPort() + "/");
    }
}
