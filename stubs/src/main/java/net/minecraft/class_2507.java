// Stand-in for Minecraft's NbtIo; the reading itself is adventure-nbt's.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

import net.kyori.adventure.nbt.BinaryTagIO;

public final class class_2507 {
    /** Reads a gzip-compressed NBT compound. */
    public static class_2487 method_10629(InputStream input, class_2505 sizeTracker) throws IOException {
        return new class_2487(BinaryTagIO.reader(sizeTracker.maxBytes()).read(input, BinaryTagIO.Compression.GZIP));
    }
}
