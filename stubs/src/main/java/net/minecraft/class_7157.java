// Stand-in for Minecraft's CommandRegistryAccess; nothing is called on it.
package net.minecraft;

public interface class_7157 {
}
