package com.alratec.ministudio;

import appserver.AppServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app's server stand-in on port 80 over target/appserver, where tests publish packages. */
final class Server {
    static final File FOLDER = new File("target/appserver").getAbsoluteFile();
    private static AppServer server;

    /** Empties the folder and makes sure the server is up. */
    static void clear() throws IOException {
        delete(FOLDER);
        new File(FOLDER, "100").mkdirs();
        if (server == null) {
            try {
                server = new AppServer(FOLDER, 80);
            } catch (BindException alreadyServedByAnotherSandbox) {
                // the same folder is served already
            }
        }
    }

    /** Publishes pack version N of app 100, packed by Zip from a folder holding m/index-phonegap.html. */
    static File publish(int packVersion) throws Exception {
        File source = Files.createTempDirectory("pack").toFile();
        new File(source, "m").mkdirs();
        Files.write(new File(source, "m/index-phonegap.html").toPath(),
                ("<html><body>Pack " + packVersion + "</body></html>").getBytes(StandardCharsets.UTF_8));
        File zip = new File(FOLDER, "100/100-" + packVersion + ".zip");
        Class.forName("Zip").getMethod("main", String[].class)
                .invoke(null, (Object) new String[] {source.getPath(), zip.getPath()});
        return zip;
    }

    static void settings(String properties) throws IOException {
        Files.write(new File(FOLDER, "100/app.properties").toPath(), properties.getBytes(StandardCharsets.UTF_8));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
