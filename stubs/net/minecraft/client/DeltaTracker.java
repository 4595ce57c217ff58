// Stand-in for Minecraft's DeltaTracker (frame timing).
package net.minecraft.client;

public interface DeltaTracker {
}
