// Stand-in for Minecraft's ServerPlayerEntity: profile, stats and age in ticks.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 {
    /** Age in ticks. */
    public int field_6012;
    private final GameProfile profile;
    private final class_3442 stats;

    public class_3222(GameProfile profile, class_3442 stats) {
        this.profile = profile;
        this.stats = stats;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_3442 method_14248() {
        return stats;
    }
}
