package eu.zalsara;

import static eu.zalsara.TestServer.ALEX;
import static eu.zalsara.TestServer.STEVE;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WastedCommandTest {
    @TempDir
    Path run;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer(run);
    }

    @Test
    void startWritesDefaultConfigAndKeepsAMalformedOne() throws Exception {
        assertEquals(JsonParser.parseString(new Gson().toJson(new WastedConfig.Strings())),
            JsonParser.parseString(Files.readString(run.resolve("config/wasted_on_server.json"))));

        Path config = run.resolve("edited/config/wasted_on_server.json");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "{\"selfLabel\": \"Du\",");
        new TestServer(run.resolve("edited"));
        assertEquals("{\"selfLabel\": \"Du\",", Files.readString(config));
    }

    @Test
    void wastedShowsOwnTimeAndAsksConsoleForAName() throws Exception {
        server.stats(STEVE, 72000);
        class_3222 steve = server.host.join("Steve");
        assertEquals(1, server.run(steve, "wasted"));
        assertEquals("You wasted 1h 0m 0s Time on this Server (last: online since 0s)", server.text());
        Thread.sleep(1000);
        // He dies and respawns: a new player entity, of age 0, takes his place.
        List<class_3222> online = server.host.server.method_3760().method_14571();
        online.set(0, new class_3222(steve.method_7334(), steve.method_14248()));
        server.run(online.get(0), "wasted");
        assertEquals("You wasted 1h 0m 0s Time on this Server (last: online since 1s)", server.text());
        assertEquals(0, server.run(null, "wasted"));
        assertEquals("Bitte einen Spielernamen angeben, wenn die Konsole den Befehl ausfuehrt.", server.text());
    }

    @Test
    void wastedNameReadsOnlineThenCachedPlayers() throws Exception {
        server.stats(STEVE, 72000);
        server.stats(ALEX, 1801220);
        server.lastPlayed(ALEX, 3_725_000L);
        server.host.join("Steve");
        for (int tick = 0; tick < 20; tick++) {
            server.host.tick();
        }
        assertEquals(1, server.run(null, "wasted Steve"));
        assertEquals("Steve wasted 1h 0m 1s Time on this Server (last: online since 0s)", server.text());
        assertEquals(1, server.run(null, "wasted aLEX"));
        assertEquals("Alex wasted 1d 1h 1m 1s Time on this Server (last: Last online 1h 2m ago)", server.text());
        assertEquals(0, server.run(null, "wasted Nobody"));
        assertEquals("Spieler nicht gefunden: Nobody", server.text());
    }

    @Test
    void listShowsEveryoneHighestFirstOrSaysThereIsNone() throws Exception {
        server.stats(STEVE, 72000);
        server.stats(ALEX, 1801220);
        server.host.join("Steve");
        assertEquals(1, server.run(null, "wasted list"));
        assertEquals("Spielzeiten (absteigend):\nAlex -> 1d 1h 1m 1s | last: Last online 2h 0m ago\n"
            + "Steve -> 1h 0m 0s | last: online since 0s", server.text());

        TestServer empty = new TestServer(run.resolve("empty"));
        assertEquals(0, empty.run(null, "wasted list"));
        assertEquals("Keine gespeicherten Spielzeiten gefunden.", empty.text());
    }

    @Test
    void formatsPlayTimeAndTimeSinceLastOnline() throws Exception {
        server.stats(STEVE, 0);
        server.lastPlayed(STEVE, 90_061_000L);
        server.stats(ALEX, 1500);
        server.lastPlayed(ALEX, 75_000L);
        server.run(null, "wasted list");
        assertEquals("Spielzeiten (absteigend):\nAlex -> 1m 15s | last: Last online 1m 15s ago\n"
            + "Steve -> 0s | last: Last online 1d 1h ago", server.text());
    }

    @Test
    void lastSeenFallsBackToStatsFileTime() throws Exception {
        server.stats(ALEX, 1500);
        server.run(null, "wasted Alex");
        assertEquals("Alex wasted 1m 15s Time on this Server (last: Last online 2h 0m ago)", server.text());
        server.playerData(ALEX, CompoundBinaryTag.builder().putString("Name", "Alex").build());
        server.run(null, "wasted Alex");
        assertEquals("Alex wasted 1m 15s Time on this Server (last: Last online 2h 0m ago)", server.text());
    }

    @Test
    void cachedNameWithoutStatsFileGivesNoStatsFor() throws Exception {
        assertEquals(0, server.run(null, "wasted Alex"));
        assertEquals("Keine gespeicherten Statistiken fuer Alex gefunden.", server.text());
    }

    @Test
    void usercacheSkipsEntriesThatAreNoObjectOrHaveABadUuid() throws Exception {
        server.cache("[42, {\"name\":\"Bad\",\"uuid\":\"nope\"}, {\"name\":\"Alex\",\"uuid\":\"" + ALEX + "\"}]");
        server.stats(ALEX, 1500);
        assertEquals(0, server.run(null, "wasted Bad"));
        assertEquals("Spieler nicht gefunden: Bad", server.text());
        assertEquals(1, server.run(null, "wasted Alex"));
    }

    @Test
    void listMergesOnlinePlayerWithHisFileAndNamesUncachedFilesByUuid() throws Exception {
        server.host.join("Steve");
        server.stats(STEVE, 72000);
        String stranger = "33333333-3333-3333-3333-333333333333";
        server.stats(stranger, 1500);
        Files.writeString(run.resolve("world/stats/notes.json"), "{}");
        server.run(null, "wasted list");
        assertEquals("Spielzeiten (absteigend):\nSteve -> 1h 0m 0s | last: online since 0s\n"
            + stranger + " -> 1m 15s | last: Last online 2h 0m ago", server.text());

        Map<String, class_124> colours = new HashMap<>();
        collectColours(server.messages.get(0), colours);
        assertEquals(class_124.field_1060, colours.get("online since 0s"));
        assertEquals(class_124.field_1061, colours.get("Last online 2h 0m ago"));
    }

    private static void collectColours(class_2561 text, Map<String, class_124> colours) {
        class_5250 part = (class_5250) text;
        colours.put(part.text(), part.color());
        part.siblings().forEach(sibling -> collectColours(sibling, colours));
    }
}
