// Stand-in for Minecraft's HolderLookup: its Provider, the registries that block entity data is saved and loaded with.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
