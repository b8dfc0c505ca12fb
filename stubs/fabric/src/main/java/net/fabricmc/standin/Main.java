// Stand-in host's example start (host, not served): boots the stand-in server in the current folder with the mod on the
// classpath and reads console lines from standard input until "stop"; it keeps ticking when input ends.
package net.fabricmc.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.boot(Path.of(""));
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line;
                    server.execute(() -> server.console(command));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        server.run();
        System.exit(0);
    }
}
