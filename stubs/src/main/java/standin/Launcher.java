// Stand-in host: does for the mod what Fabric Loader and a dedicated server do, and no more.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3442;
import net.minecraft.class_3468;
import net.minecraft.class_5218;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

/**
 * Usage: Launcher RUN_DIRECTORY [PLAYER...]. Each line of standard input is a console command, or
 * "Name: command" sent by that online player; "stop" or the end of input ends it.
 */
public final class Launcher {
    private static final Pattern PLAYER_LINE = Pattern.compile("(\\w+): *(.*)");

    public final MinecraftServer server;
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** Starts the server: its commands are registered, then SERVER_STARTED fires. */
    public Launcher(Path runDirectory) {
        server = new MinecraftServer(runDirectory);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { },
            class_2170.class_5364.field_25421);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    /** Creates and initialises each "main" entrypoint named by a fabric.mod.json on the classpath. */
    public static void initializeMods() throws IOException, ReflectiveOperationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject entrypoints;
            try (Reader reader = new InputStreamReader(url.openStream(), UTF_8)) {
                entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            }
            if (entrypoints != null && entrypoints.has("main")) {
                for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
                    Class<?> type = Class.forName(entrypoint.getAsString(), true, loader);
                    ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
                }
            }
        }
    }

    /**
     * A player joins: his UUID from usercache.json or a new one, his play time from his stats file, age 0;
     * then JOIN fires.
     */
    public class_3222 join(String name) throws IOException {
        UUID id = cachedId(name);
        class_3442 stats = new class_3442();
        Path statsFile = server.method_27050(class_5218.field_24181).resolve(id + ".json");
        if (Files.exists(statsFile)) {
            JsonObject all = read(statsFile).getAsJsonObject().getAsJsonObject("stats");
            JsonObject custom = all == null ? null : all.getAsJsonObject("minecraft:custom");
            JsonElement ticks = custom == null ? null : custom.get(class_3468.field_15417.toString());
            if (ticks != null) {
                stats.increase(class_3468.field_15419, class_3468.field_15417, ticks.getAsInt());
            }
        }
        class_3222 player = new class_3222(new GameProfile(id, name), stats);
        server.method_3760().method_14571().add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), new PacketSender() { }, server);
        return player;
    }

    private UUID cachedId(String name) throws IOException {
        Path cache = server.method_3758("usercache.json");
        if (Files.exists(cache)) {
            for (JsonElement entry : read(cache).getAsJsonArray()) {
                if (entry.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name)) {
                    return UUID.fromString(entry.getAsJsonObject().get("uuid").getAsString());
                }
            }
        }
        return UUID.randomUUID();
    }

    private static JsonElement read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /** One server tick: each online player ages and plays one tick more. */
    public void tick() {
        for (class_3222 player : server.method_3760().method_14571()) {
            player.field_6012++;
            player.method_14248().increase(class_3468.field_15419, class_3468.field_15417, 1);
        }
    }

    /** Runs one line as the console or as the player it names, printing each message as plain text. */
    public void run(String line) {
        Matcher byPlayer = PLAYER_LINE.matcher(line.trim());
        boolean named = byPlayer.matches();
        class_3222 player = named ? server.method_3760().method_14566(byPlayer.group(1)) : null;
        if (named && player == null) {
            System.out.println("No player online named " + byPlayer.group(1));
            return;
        }
        String command = named ? byPlayer.group(2) : line.trim();
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command,
                new class_2168(server, player, message -> System.out.println(message.getString())));
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        }
    }

    public static void main(String[] args) throws Exception {
        initializeMods();
        Launcher host = new Launcher(Path.of(args[0]));
        for (int i = 1; i < args.length; i++) {
            host.join(args[i]);
        }
        // Ticks and commands run one at a time on this thread, as on the server thread.
        ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor();
        serverThread.scheduleAtFixedRate(host::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
            String command = line;
            if (!command.isBlank()) {
                serverThread.submit(() -> host.run(command)).get();
            }
        }
        serverThread.shutdownNow();
    }
}
