// Stand-in for Minecraft's MinecraftServer over a run directory, its world in <run>/world.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_3324;
import net.minecraft.class_5218;

public class MinecraftServer {
    private final Path runDirectory;
    private final class_3324 playerManager = new class_3324();

    public MinecraftServer(Path runDirectory) {
        this.runDirectory = runDirectory;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public Path method_27050(class_5218 savePath) {
        // Always under a fixed "world" folder; Minecraft uses the configured level's directory.
        return runDirectory.resolve("world").resolve(savePath.relativePath());
    }

    public Path method_3758(String path) {
        return runDirectory.resolve(path);
    }
}
