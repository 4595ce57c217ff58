// Stand-in for Minecraft's ClientGamePacketListener: the client's handler of the game's play packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
