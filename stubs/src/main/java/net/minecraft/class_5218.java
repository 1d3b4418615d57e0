// Stand-in for Minecraft's WorldSavePath: a folder in the world directory.
package net.minecraft;

public final class class_5218 {
    /** STATS */
    public static final class_5218 field_24181 = new class_5218("stats");
    /** PLAYERDATA */
    public static final class_5218 field_24182 = new class_5218("playerdata");

    private final String relativePath;

    private class_5218(String relativePath) {
        this.relativePath = relativePath;
    }

    public String relativePath() {
        return relativePath;
    }
}
