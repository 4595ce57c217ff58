/*
 * A block whose entity, a ScreenBlockEntity, keeps screens per face. An empty-hand use finds the
 * screen on the clicked face. The server then creates a 1x1 screen at 1280x720 for the player if
 * the face has none. The client instead hands keyboard focus to that screen's browser.
 */
package net.meltavik.wd.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.meltavik.wd.client.WDKeyboardFocus;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.math.Vector2i;

public class ScreenBlock extends Block implements EntityBlock {

    public ScreenBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ScreenBlockEntity(pos, state);
    }

    /**
     * On the server, using a face without a screen adds a 1x1 screen owned by the player.
     * On the client, using a face with a screen gives that screen keyboard focus.
     */
    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof ScreenBlockEntity te))
            return InteractionResult.PASS;

        // The side is chosen by the hit direction's ordinal, so BlockSide must list its values in
        // the same order as Direction.
        BlockSide side = BlockSide.values()[hit.getDirection().ordinal()];
        ScreenData scr = te.getScreen(side);
        if (level.isClientSide()) {
            // A screen without a browser cannot take focus, so the use passes on to other
            // handling.
            if (scr == null || scr.browser == null)
                return InteractionResult.PASS;
            WDKeyboardFocus.activate(scr.browser, scr.resolution.x, scr.resolution.y, pos, side, scr.size);
        } else if (scr == null) {
            // Only an empty face gets a screen; on the server a face that already has one is left
            // as it is, yet the use still reports SUCCESS.
            te.addScreen(side, new Vector2i(1, 1), new Vector2i(1280, 720), player);
        }
        return InteractionResult.SUCCESS;
    }
}
