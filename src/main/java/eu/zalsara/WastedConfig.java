/*
 * Loads the message templates from wasted_on_server.json in the server's config folder, creating
 * the folder and writing a default file when needed. Gson maps the JSON fields onto Strings, and
 * then fillDefaults replaces any null or empty field so the command always has text for every
 * template. ensureGenerated only calls load, which creates the file as a side effect.
 */
package eu.zalsara;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public final class WastedConfig {
    /**
     * Pretty printing only affects the default file written by load.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "wasted_on_server.json";

    private final Strings strings;

    private WastedConfig(Strings strings) {
        this.strings = strings;
    }

    public Strings strings() {
        return strings;
    }

    public static void ensureGenerated(MinecraftServer server) {
        load(server);
    }

    public static WastedConfig load(MinecraftServer server) {
        // The folder is resolved the same way as usercache.json in WastedCommand. If creating it
        // fails, the error is ignored, the later write fails quietly too, and the defaults are
        // still used in memory.
        Path configDir = getServerPath(server, "config");
        Path path = configDir.resolve(FILE_NAME);
        if (Files.notExists(configDir)) {
            try {
                Files.createDirectories(configDir);
            } catch (IOException ignored) {
            }
        }
        // Stays null if the file is missing, unreadable or empty. That null is what triggers
        // writing the defaults below. A file that is not valid JSON gets the defaults in memory
        // and is left as it is.
        Strings strings = null;

        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                // Gson builds Strings with its no-argument constructor, so fields absent from the
                // JSON keep their initial values. A field explicitly set to null stays null until
                // fillDefaults.
                strings = GSON.fromJson(reader, Strings.class);
            } catch (IOException ignored) {
            } catch (JsonParseException malformed) {
                strings = new Strings();
            }
        }

        if (strings == null) {
            strings = new Strings();
            // Overwrites an existing file that parsed to null, such as an empty one, with the full
            // set of defaults.
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(strings, writer);
            } catch (IOException ignored) {
            }
        }

        // Runs on every path, including strings read from the file, so the returned config never
        // holds a null or empty template.
        return new WastedConfig(strings.fillDefaults());
    }

    private static Path getServerPath(MinecraftServer server, String relativePath) {
        return server.method_3758(relativePath);
    }

    public static final class Strings {
        public String selfLabel = "You";
        public String wastedMessage = "{player} wasted {time} Time on this Server (last: {last})";
        public String consoleNeedsName = "Bitte einen Spielernamen angeben, wenn die Konsole den Befehl ausfuehrt.";
        public String playerNotFound = "Spieler nicht gefunden: {player}";
        public String noStatsFor = "Keine gespeicherten Statistiken fuer {player} gefunden.";
        public String noStatsAny = "Keine gespeicherten Spielzeiten gefunden.";
        public String listHeader = "Spielzeiten (absteigend):";
        public String listEntry = "{player} -> {time} | last: {last}";
        public String lastOnlineNow = "online jetzt";
        public String lastOnlineUnknown = "unbekannt";
        public String lastOnlineAgo = "Last online {duration} ago";
        public String onlineSince = "online since {duration}";

        /**
         * An empty string counts as unset. Setting "listHeader": "" therefore brings back the
         * default header instead of hiding it.
         */
        private Strings fillDefaults() {
            if (selfLabel == null || selfLabel.isEmpty()) {
                selfLabel = "You";
            }
            if (wastedMessage == null || wastedMessage.isEmpty()) {
                wastedMessage = "{player} wasted {time} Time on this Server (last: {last})";
            }
            if (consoleNeedsName == null || consoleNeedsName.isEmpty()) {
                consoleNeedsName = "Bitte einen Spielernamen angeben, wenn die Konsole den Befehl ausfuehrt.";
            }
            if (playerNotFound == null || playerNotFound.isEmpty()) {
                playerNotFound = "Spieler nicht gefunden: {player}";
            }
            if (noStatsFor == null || noStatsFor.isEmpty()) {
                noStatsFor = "Keine gespeicherten Statistiken fuer {player} gefunden.";
            }
            if (noStatsAny == null || noStatsAny.isEmpty()) {
                noStatsAny = "Keine gespeicherten Spielzeiten gefunden.";
            }
            if (listHeader == null || listHeader.isEmpty()) {
                listHeader = "Spielzeiten (absteigend):";
            }
            if (listEntry == null || listEntry.isEmpty()) {
                listEntry = "{player} -> {time} | last: {last}";
            }
            if (lastOnlineNow == null || lastOnlineNow.isEmpty()) {
                lastOnlineNow = "online jetzt";
            }
            if (lastOnlineUnknown == null || lastOnlineUnknown.isEmpty()) {
                lastOnlineUnknown = "unbekannt";
            }
            if (lastOnlineAgo == null || lastOnlineAgo.isEmpty()) {
                lastOnlineAgo = "Last online {duration} ago";
            }
            if (onlineSince == null || onlineSince.isEmpty()) {
                onlineSince = "online since {duration}";
            }
            return this;
        }
    }
}
