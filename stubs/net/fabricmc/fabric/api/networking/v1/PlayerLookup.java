// Stand-in for Fabric API's PlayerLookup: every player of the server in that level tracks it.
package net.fabricmc.fabric.api.networking.v1;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PlayerLookup {
    public static List<ServerPlayer> tracking(ServerLevel level, BlockPos pos) {
        return level.getServer().getPlayerList().getPlayers().stream().filter(p -> p.level() == level).toList();
    }

    public static List<ServerPlayer> tracking(BlockEntity blockEntity) {
        return tracking((ServerLevel) blockEntity.getLevel(), blockEntity.getBlockPos());
    }
}
