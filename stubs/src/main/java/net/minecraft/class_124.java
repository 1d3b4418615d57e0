// Stand-in for Minecraft's Formatting: the colours the mod uses.
package net.minecraft;

public enum class_124 {
    /** GOLD */ field_1065,
    /** AQUA */ field_1075,
    /** GREEN */ field_1060,
    /** RED */ field_1061,
    /** GRAY */ field_1080
}
