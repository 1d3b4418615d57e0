// Stand-in for Minecraft's NbtSizeTracker: how many bytes an NBT read may take.
package net.minecraft;

public final class class_2505 {
    private final long maxBytes;

    private class_2505(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** No limit. */
    public static class_2505 method_53898() {
        return new class_2505(Long.MAX_VALUE);
    }

    public long maxBytes() {
        return maxBytes;
    }
}
