// Stand-in for Minecraft's ServerCommandSource: who runs a command, and where its messages go.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final Consumer<class_2561> output;

    /** A null player is the console. Every message sent, feedback or error, goes to output. */
    public class_2168(MinecraftServer server, class_3222 player, Consumer<class_2561> output) {
        this.server = server;
        this.player = player;
        this.output = output;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3222 method_44023() {
        return player;
    }

    public void method_9213(class_2561 message) {
        output.accept(message);
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.accept(feedback.get());
    }
}
