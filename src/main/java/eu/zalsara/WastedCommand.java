/*
 * Implements a "wasted" command that reports how long players have played. A bare call reports the
 * caller's own time, "list" ranks every known player, and a single word looks up one player.
 * Online players are read from their live statistics. Offline players are matched by name through
 * usercache.json, then read from per-UUID stats JSON and player .dat files in the world folder.
 * Every reply fills the {player}, {time} and {last} tokens of a template from the cached
 * WastedConfig through renderTemplate. Join times come from a static map that markJoined fills,
 * and a tick-age estimate is used when no time was recorded.
 */
package eu.zalsara;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_3518;
import net.minecraft.class_5218;
import net.minecraft.class_5250;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

public final class WastedCommand {
    /**
     * Loaded on the first call to getConfig and reused afterwards. Nothing in this class resets
     * it, so edits to the file are not reread while the class stays loaded.
     */
    private static WastedConfig cachedConfig;
    /**
     * Keyed by profile UUID. markJoined adds entries and nothing here removes them, so a rejoin
     * overwrites the earlier time for that UUID.
     */
    private static final Map<UUID, Long> JOINED_MILLIS = new HashMap<>();

    private WastedCommand() {
    }

    /**
     * Bare "wasted" runs executeSelf, "wasted list" runs executeList, and "wasted <word>" passes
     * that single unquoted word to executeTarget as the name to look up.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess) {
        dispatcher.register(class_2170.method_9247("wasted")
                .executes(WastedCommand::executeSelf)
            .then(class_2170.method_9247("list")
                .executes(WastedCommand::executeList))
            .then(class_2170.method_9244("target", StringArgumentType.word())
                .executes(context -> executeTarget(context, StringArgumentType.getString(context, "target")))));
    }

    /**
     * Only a player source has its own playtime. Any other source gets the consoleNeedsName text
     * and a result of 0. The caller is online by definition, so online is passed as true.
     */
    private static int executeSelf(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        WastedConfig config = getConfig(source.method_9211());
        if (source.method_44023() != null) {
            class_3222 player = source.method_44023();
            return sendPlaytimeMessage(source, playerName(player), true,
                getOnlinePlaytime(player), getOnlineSinceMillis(player), true, config.strings());
        }
        source.method_9213(class_2561.method_43470(config.strings().consoleNeedsName));
        return 0;
    }

    /**
     * Looks up the name in three steps, each ending the search: the online player list, then
     * usercache.json matched case-insensitively, then that profile's stats file. A miss in the
     * cache reports playerNotFound, and a miss in the stats reports noStatsFor.
     */
    private static int executeTarget(CommandContext<class_2168> context, String targetName) {
        class_2168 source = context.getSource();
        MinecraftServer server = source.method_9211();
        WastedConfig config = getConfig(server);

        class_3222 onlinePlayer = server.method_3760().method_14566(targetName);
        if (onlinePlayer != null) {
            return sendPlaytimeMessage(source, playerName(onlinePlayer), false,
                    getOnlinePlaytime(onlinePlayer), getOnlineSinceMillis(onlinePlayer), true, config.strings());
        }

        Optional<StoredProfile> profile = resolveStoredProfile(server, targetName);
        if (profile.isEmpty()) {
            source.method_9213(class_2561.method_43470(config.strings().playerNotFound.replace("{player}", targetName)));
            return 0;
        }

        Optional<Long> offlineTicks = loadOfflinePlaytime(server, profile.get().id);
        OptionalLong offlineLastSeen = loadOfflineLastPlayed(server, profile.get().id);
        // Missing play time is an error, but a missing last-seen value is not. That value is
        // passed as null and later shown as lastOnlineUnknown.
        if (offlineTicks.isEmpty()) {
            source.method_9213(class_2561.method_43470(config.strings().noStatsFor.replace("{player}", targetName)));
            return 0;
        }

        return sendPlaytimeMessage(source, profile.get().name, false, offlineTicks.get(),
            offlineLastSeen.isPresent() ? offlineLastSeen.getAsLong() : null, false, config.strings());
    }

    private static int executeList(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        MinecraftServer server = source.method_9211();
        WastedConfig config = getConfig(server);
        // Keyed by player name, so online and saved records for the same name are merged into one
        // row.
        Map<String, PlayerEntry> entries = collectAllEntries(server);

        if (entries.isEmpty()) {
            source.method_9213(class_2561.method_43470(config.strings().noStatsAny));
            return 0;
        }

        List<PlayerEntry> sorted = new ArrayList<>(entries.values());
        // Highest play time first. List.sort is stable, so ties keep the HashMap's iteration
        // order, which is not defined.
        sorted.sort(Comparator.comparingLong((PlayerEntry entry) -> entry.playtimeTicks).reversed());

        // Each entry below is added after a newline component, so the header and every entry each
        // sit on their own line.
        class_5250 message = class_2561.method_43470(config.strings().listHeader).method_27692(class_124.field_1065);
        for (PlayerEntry entry : sorted) {
            Map<String, class_2561> tokens = new HashMap<>();
            tokens.put("player", class_2561.method_43470(entry.name).method_27692(class_124.field_1075));
            tokens.put("time", class_2561.method_43470(formatPlaytime(entry.playtimeTicks)).method_27692(class_124.field_1065));
            class_124 color = entry.online ? class_124.field_1060 : class_124.field_1061;
            tokens.put("last", class_2561.method_43470(formatLastSeen(entry.lastSeenMillis, entry.online, config.strings()))
                .method_27692(color));
            class_5250 line = renderTemplate(config.strings().listEntry, tokens, class_124.field_1080);
            message.method_10852(class_2561.method_43470("\n")).method_10852(line);
        }

        source.method_9226(() -> message, false);
        return 1;
    }

    /**
     * For self, the player token shows selfLabel instead of the name. The online flag picks both
     * the colour of the last-seen token and which formatLastSeen text is used. The method returns
     * 1 as the success count.
     */
    private static int sendPlaytimeMessage(class_2168 source, String targetName, boolean self, long playtimeTicks,
                                           Long lastSeenMillis, boolean online, WastedConfig.Strings strings) {
        String displayName = self ? strings.selfLabel : targetName;
        Map<String, class_2561> tokens = new HashMap<>();
        tokens.put("player", class_2561.method_43470(displayName).method_27692(class_124.field_1075));
        tokens.put("time", class_2561.method_43470(formatPlaytime(playtimeTicks)).method_27692(class_124.field_1065));
        class_124 color = online ? class_124.field_1060 : class_124.field_1061;
        tokens.put("last", class_2561.method_43470(formatLastSeen(lastSeenMillis, online, strings)).method_27692(color));
        class_5250 message = renderTemplate(strings.wastedMessage, tokens, class_124.field_1080);
        source.method_9226(() -> message, false);
        return 1;
    }

    /**
     * Reads the same statistic, field_15417, whose string form loadOfflinePlaytime looks up under
     * "minecraft:custom" in the saved JSON. Online and offline totals therefore count the same
     * thing.
     */
    private static long getOnlinePlaytime(class_3222 player) {
        return player.method_14248().method_15024(class_3468.field_15419, class_3468.field_15417);
    }

    /**
     * Online players are added first with online set to true. Then each UUID-named stats file is
     * merged under its cached name, or under the UUID string when no cache row exists. An online
     * row keeps its flag and join time, and only its ticks rise to the larger of live and saved.
     * For example, 1000 live ticks and 1200 saved ticks give 1200. An offline row with the same
     * name is replaced and keeps the larger tick count, with the later file's last-seen value.
     */
    private static Map<String, PlayerEntry> collectAllEntries(MinecraftServer server) {
        Map<String, PlayerEntry> totals = new HashMap<>();

        for (class_3222 player : server.method_3760().method_14571()) {
            String name = playerName(player);
            totals.put(name, new PlayerEntry(name, getOnlinePlaytime(player), getOnlineSinceMillis(player), true));
        }

        // The same world subfolder that loadOfflinePlaytime reads, so every file listed here has a
        // matching stats path.
        Path statsDir = server.method_27050(class_5218.field_24181);
        if (Files.isDirectory(statsDir)) {
            try (var stream = Files.list(statsDir)) {
                stream.filter(path -> path.getFileName().toString().endsWith(".json"))
                    .forEach(path -> {
                        String fileName = path.getFileName().toString();
                        // Drops the five characters of ".json". A file such as notes.json yields
                        // "notes", which UUID.fromString rejects.
                        String uuidString = fileName.substring(0, fileName.length() - 5);
                        // Files whose name is not a UUID throw IllegalArgumentException and are
                        // skipped without a message. A failure to list the directory leaves only
                        // the online entries.
                        try {
                            UUID uuid = UUID.fromString(uuidString);
                            Optional<Long> ticks = loadOfflinePlaytime(server, uuid);
                            OptionalLong lastSeen = loadOfflineLastPlayed(server, uuid);
                            if (ticks.isEmpty()) {
                                return;
                            }
                            String name = resolveStoredName(server, uuid).orElse(uuid.toString());
                            PlayerEntry existing = totals.get(name);
                            if (existing == null || !existing.online) {
                                totals.put(name, new PlayerEntry(name,
                                    existing == null ? ticks.get() : Math.max(existing.playtimeTicks, ticks.get()),
                                    lastSeen.isPresent() ? lastSeen.getAsLong() : null, false));
                            } else {
                                existing.playtimeTicks = Math.max(existing.playtimeTicks, ticks.get());
                            }
                        } catch (IllegalArgumentException ignored) {
                        }
                    });
            } catch (IOException ignored) {
            }
        }

        return totals;
    }

    /**
     * Rereads and parses the whole cache on each call. When several rows match ignoring case, the
     * first one in file order wins.
     */
    private static Optional<StoredProfile> resolveStoredProfile(MinecraftServer server, String targetName) {
        return readStoredProfiles(server).stream().filter(entry -> entry.name.equalsIgnoreCase(targetName)).findFirst();
    }

    /**
     * Called once per stats file by collectAllEntries, so the list command parses the cache once
     * for each saved player.
     */
    private static Optional<String> resolveStoredName(MinecraftServer server, UUID playerId) {
        return readStoredProfiles(server).stream().filter(entry -> entry.id.equals(playerId))
            .map(entry -> entry.name).findFirst();
    }

    private static WastedConfig getConfig(MinecraftServer server) {
        if (cachedConfig == null) {
            cachedConfig = WastedConfig.load(server);
        }
        return cachedConfig;
    }

    /**
     * Prefers the LastPlayed value from the player's .dat file. If that file is absent, unreadable
     * or lacks the tag, it falls back to the stats file's modification time. It returns empty only
     * when neither source gives a value.
     */
    private static OptionalLong loadOfflineLastPlayed(MinecraftServer server, UUID playerId) {
        Path playerDataPath = server.method_27050(class_5218.field_24182).resolve(playerId.toString() + ".dat");
        if (Files.exists(playerDataPath)) {
            try (InputStream input = Files.newInputStream(playerDataPath)) {
                class_2487 compound = class_2507.method_10629(input, unlimitedAccounter());
                if (compound != null && compound.method_10545("LastPlayed")) {
                    Optional<Long> lastPlayed = compound.method_10537("LastPlayed");
                    if (lastPlayed.isPresent()) {
                        return OptionalLong.of(lastPlayed.get());
                    }
                }
            } catch (IOException ignored) {
            }
        }

        Path statsPath = server.method_27050(class_5218.field_24181).resolve(playerId.toString() + ".json");
        if (Files.exists(statsPath)) {
            try {
                return OptionalLong.of(Files.getLastModifiedTime(statsPath).toMillis());
            } catch (IOException ignored) {
            }
        }

        return OptionalLong.empty();
    }

    /**
     * Skips rows that are not objects, that lack "name" or "uuid", or whose uuid does not parse. A
     * missing file, a non-array root or a read or parse failure gives an empty list, which later
     * reads as "player not found".
     */
    private static List<StoredProfile> readStoredProfiles(MinecraftServer server) {
        Path cachePath = getServerPath(server, "usercache.json");
        if (!Files.exists(cachePath)) {
            return List.of();
        }

        try (Reader reader = Files.newBufferedReader(cachePath, StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            if (!parsed.isJsonArray()) {
                return List.of();
            }

            JsonArray array = parsed.getAsJsonArray();
            List<StoredProfile> entries = new ArrayList<>(array.size());
            for (JsonElement element : array) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject object = element.getAsJsonObject();
                if (!object.has("name") || !object.has("uuid")) {
                    continue;
                }
                try {
                    entries.add(new StoredProfile(UUID.fromString(object.get("uuid").getAsString()), object.get("name").getAsString()));
                } catch (IllegalArgumentException ignored) {
                }
            }
            return entries;
        } catch (IOException | IllegalStateException | JsonParseException ignored) {
            return List.of();
        }
    }

    private static Path getServerPath(MinecraftServer server, String relativePath) {
        return server.method_3758(relativePath);
    }

    private static String playerName(class_3222 player) {
        return player.method_7334().getName();
    }

    private static class_2505 unlimitedAccounter() {
        return class_2505.method_53898();
    }

    /**
     * Walks root, then "stats", then "minecraft:custom", then the stat key. A missing level or a
     * non-object root gives empty, and so does a read or parse failure, so callers treat all of
     * these as "no stats".
     */
    private static Optional<Long> loadOfflinePlaytime(MinecraftServer server, UUID playerId) {
        Path statsPath = server.method_27050(class_5218.field_24181).resolve(playerId.toString() + ".json");
        if (!Files.exists(statsPath)) {
            return Optional.empty();
        }

        try (Reader reader = Files.newBufferedReader(statsPath, StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            if (!parsed.isJsonObject()) {
                return Optional.empty();
            }
            JsonObject root = parsed.getAsJsonObject();
            if (!root.has("stats")) {
                return Optional.empty();
            }
            JsonObject stats = class_3518.method_15296(root, "stats");
            if (!stats.has("minecraft:custom")) {
                return Optional.empty();
            }
            JsonObject custom = class_3518.method_15296(stats, "minecraft:custom");
            String key = class_3468.field_15417.toString();
            if (!custom.has(key)) {
                return Optional.empty();
            }
            return Optional.of(custom.get(key).getAsLong());
        } catch (IOException | IllegalStateException | JsonParseException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Online with a time gives onlineSince with the time elapsed since joining. Online without a
     * time gives lastOnlineNow. Offline without a time gives lastOnlineUnknown. Offline with a
     * time gives lastOnlineAgo. A timestamp in the future would make the elapsed time negative, so
     * it is clamped to 0 and shows as "0s".
     */
    private static String formatLastSeen(Long lastSeenMillis, boolean online, WastedConfig.Strings strings) {
        if (online) {
            if (lastSeenMillis == null) {
                return strings.lastOnlineNow;
            }
            long elapsed = System.currentTimeMillis() - lastSeenMillis;
            return strings.onlineSince.replace("{duration}", formatRelativeDuration(Math.max(0L, elapsed)));
        }

        if (lastSeenMillis == null) {
            return strings.lastOnlineUnknown;
        }

        long elapsed = System.currentTimeMillis() - lastSeenMillis;
        return strings.lastOnlineAgo.replace("{duration}", formatRelativeDuration(Math.max(0L, elapsed)));
    }

    /**
     * Uses 20 ticks per second and drops leftover ticks. Leading zero units are omitted, but once
     * a larger unit is shown, every smaller unit follows even when zero. For example, 1,801,220
     * ticks is 90,061 s, which gives "1d 1h 1m 1s". 72,000 ticks gives "1h 0m 0s", and anything
     * under 20 ticks gives "0s".
     */
    private static String formatPlaytime(long playtimeTicks) {
        long totalSeconds = playtimeTicks / 20L;
        long days = totalSeconds / 86400L;
        totalSeconds -= days * 86400L;
        long hours = totalSeconds / 3600L;
        totalSeconds -= hours * 3600L;
        long minutes = totalSeconds / 60L;
        totalSeconds -= minutes * 60L;

        StringBuilder builder = new StringBuilder();
        if (days > 0L) builder.append(days).append("d ");
        if (hours > 0L || days > 0L) builder.append(hours).append("h ");
        if (minutes > 0L || hours > 0L || days > 0L) builder.append(minutes).append("m ");
        builder.append(totalSeconds).append("s");
        return builder.toString().trim();
    }

    /**
     * Shows only the two largest units, starting from the first non-zero one. For example,
     * 90,061,000 ms gives "1d 1h", 125,000 ms gives "2m 5s", and 59,999 ms truncates to "59s".
     */
    private static String formatRelativeDuration(long milliseconds) {
        long totalSeconds = Math.max(0L, milliseconds / 1000L);
        long days = totalSeconds / 86400L;
        long hours = (totalSeconds % 86400L) / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;

        StringBuilder builder = new StringBuilder();
        if (days > 0L) {
            builder.append(days).append("d ");
            builder.append(hours).append("h");
        } else if (hours > 0L) {
            builder.append(hours).append("h ");
            builder.append(minutes).append("m");
        } else if (minutes > 0L) {
            builder.append(minutes).append("m ");
            builder.append(seconds).append("s");
        } else {
            builder.append(seconds).append("s");
        }
        return builder.toString().trim();
    }

    /**
     * Records when a player joined. A respawn replaces the player entity and restarts its age, so
     * the age alone does not tell when he came online.
     */
    public static void markJoined(class_3222 player) {
        // Overwrites any earlier entry for the UUID, so each join restarts the "online since"
        // clock.
        JOINED_MILLIS.put(player.method_7334().getId(), System.currentTimeMillis());
    }

    /**
     * Takes the time recorded by markJoined. Without one, turns the tick count into a wall-clock
     * start time at 50 ms per tick. For example, 72000 ticks puts the start one hour before now.
     * A result below zero is replaced by now.
     */
    private static long getOnlineSinceMillis(class_3222 player) {
        Long joined = JOINED_MILLIS.get(player.method_7334().getId());
        if (joined != null) {
            return joined;
        }
        long ticks = player.field_6012;
        long durationMillis = ticks * 50L;
        long now = System.currentTimeMillis();
        long since = now - durationMillis;
        return since < 0L ? now : since;
    }

    /**
     * Scans left to right. Text outside braces gets baseColor. Each {key} found in tokens becomes
     * that component with its own style. An unknown key, or an unmatched '{' with the rest of the
     * text, is kept literally. For example, "{player} -> {x}" with only player known gives the
     * player token, then " -> ", then a literal "{x}". A template such as "{a{b}" uses the key
     * "a{b".
     */
    private static class_5250 renderTemplate(String template, Map<String, class_2561> tokens, class_124 baseColor) {
        class_5250 output = class_2561.method_43470("");
        int index = 0;
        while (index < template.length()) {
            int start = template.indexOf('{', index);
            if (start < 0) {
                output.method_10852(class_2561.method_43470(template.substring(index)).method_27692(baseColor));
                break;
            }
            int end = template.indexOf('}', start);
            if (end < 0) {
                output.method_10852(class_2561.method_43470(template.substring(index)).method_27692(baseColor));
                break;
            }
            if (start > index) {
                output.method_10852(class_2561.method_43470(template.substring(index, start)).method_27692(baseColor));
            }
            String key = template.substring(start + 1, end);
            class_2561 token = tokens.get(key);
            if (token != null) {
                output.method_10852(token);
            } else {
                output.method_10852(class_2561.method_43470(template.substring(start, end + 1)).method_27692(baseColor));
            }
            index = end + 1;
        }
        return output;
    }

    /**
     * One row of the list command. playtimeTicks is not final because collectAllEntries raises it
     * in place for online rows.
     */
    private static final class PlayerEntry {
        final String name;
        long playtimeTicks;
        final Long lastSeenMillis;
        final boolean online;

        private PlayerEntry(String name, long playtimeTicks, Long lastSeenMillis, boolean online) {
            this.name = name;
            this.playtimeTicks = playtimeTicks;
            this.lastSeenMillis = lastSeenMillis;
            this.online = online;
        }
    }

    /**
     * One usercache.json row that has both a parsable UUID and a name.
     */
    private static final class StoredProfile {
        final UUID id;
        final String name;

        private StoredProfile(UUID id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
