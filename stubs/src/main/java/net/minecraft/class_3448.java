// Stand-in for Minecraft's StatType, the kind of a stat, keyed by T.
package net.minecraft;

public class class_3448<T> {
}
