// Stand-in for Minecraft's NbtCompound over adventure-nbt's compound tag.
package net.minecraft;

import java.util.Optional;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;

public class class_2487 {
    private final CompoundBinaryTag tag;

    class_2487(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    public boolean method_10545(String key) {
        return tag.get(key) != null;
    }

    /** The value as a long, empty when it is missing or no number. */
    public Optional<Long> method_10537(String key) {
        return tag.get(key) instanceof NumberBinaryTag number ? Optional.of(number.longValue()) : Optional.empty();
    }
}
