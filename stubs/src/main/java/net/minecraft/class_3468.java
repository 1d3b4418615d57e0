// Stand-in for Minecraft's Stats: the custom stat type and its play-time key.
package net.minecraft;

public class class_3468 {
    /** CUSTOM */
    public static final class_3448<class_2960> field_15419 = new class_3448<>();
    /** PLAY_TIME */
    public static final class_2960 field_15417 = new class_2960("minecraft", "play_time");
}
