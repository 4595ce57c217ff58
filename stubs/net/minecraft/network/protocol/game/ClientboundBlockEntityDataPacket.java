// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: the packet that takes a block entity's update tag to the
// client. Nothing sends it here.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        // Ignores the block entity; Minecraft's packet carries its position, type and update tag.
        return new ClientboundBlockEntityDataPacket();
    }
}
