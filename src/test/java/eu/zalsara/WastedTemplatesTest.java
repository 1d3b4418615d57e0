package eu.zalsara;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Its own class, so its own JVM: WastedCommand keeps the first config it reads. */
class WastedTemplatesTest {
    @TempDir
    Path run;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        Files.createDirectories(run.resolve("config"));
        Files.writeString(run.resolve("config/wasted_on_server.json"),
            "{\"selfLabel\": \"\", \"wastedMessage\": \"{player} spent {time}\", \"listEntry\": \"{player} {foo} {time\"}");
        server = new TestServer(run);
        server.host.join("Steve");
    }

    @Test
    void configTemplatesAreUsedAndEmptyFieldsFallBack() throws Exception {
        server.run(server.host.server.method_3760().method_14566("Steve"), "wasted");
        assertEquals("You spent 0s", server.text());
    }

    @Test
    void unknownKeyStaysLiteralAndUnclosedBraceEndsTemplate() throws Exception {
        server.run(null, "wasted list");
        assertEquals("Spielzeiten (absteigend):\nSteve {foo} {time", server.text());
    }
}
