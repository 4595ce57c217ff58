/*
 * A Player with no real client behind it, giving computer-driven screen actions a player to act
 * as. It reports survival mode, neither creative nor spectator, and a position at the world
 * origin.
 */
package net.meltavik.wd.peripherals.cc;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * Fake player implementation for computer peripherals
 */
public class FakeComputerPlayer extends Player {
    
    public FakeComputerPlayer(ServerLevel world, GameProfile profile) {
        super(world, profile);
    }
    
    public boolean isSpectator() {
        return false;
    }
    
    @Override
    public boolean isCreative() {
        return false;
    }
    
    public GameType gameMode() {
        return GameType.SURVIVAL;
    }
    
    @Override
    public Vec3 position() {
        // Fixed at the origin wherever the entity is placed, so any distance measured to this
        // player is taken from (0, 0, 0).
        return Vec3.ZERO;
    }
}
