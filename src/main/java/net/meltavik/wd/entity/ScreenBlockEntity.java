package net.meltavik.wd.entity;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.meltavik.wd.config.ModConfig;
import net.meltavik.wd.net.C2SMessageScreenCtrl;
import net.meltavik.wd.net.C2SPayloads;
import net.meltavik.wd.net.S2CMessageForwardClick;
import net.meltavik.wd.net.client_bound.S2CMessageAddScreen;
import net.meltavik.wd.net.client_bound.S2CMessageRemoveScreen;
import net.meltavik.wd.net.client_bound.S2CMessageScreenUpdate;
import net.meltavik.wd.registry.BlockEntityRegistry;
import net.meltavik.wd.utilities.BlockSide;
import net.meltavik.wd.utilities.URLBlacklist;
import net.meltavik.wd.utilities.browser.WDClientBrowser;
import net.meltavik.wd.utilities.math.Vector2i;
import net.meltavik.wd.utilities.serialization.NameUUIDPair;

/**
 * A screen block: up to one screen per side.
 *
 * <p>On the server, changes are made to the screens and sent to the players tracking the block;
 * on the client's copy, they act on the screens' browsers.
 */
public class ScreenBlockEntity extends BlockEntity {

    /**
     * Indexed by BlockSide ordinal; a null slot means that side has no screen.
     */
    private final ScreenData[] screens = new ScreenData[BlockSide.values().length];

    public ScreenBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityRegistry.SCREEN_BLOCK_ENTITY, pos, state);
    }

    private boolean isClient() {
        // Needs a level; loadAdditional checks getLevel() for null before calling this, since the
        // server loads from disk before the entity has a level.
        return getLevel().isClientSide();
    }

    public ScreenData getScreen(BlockSide side) {
        return screens[side.ordinal()];
    }

    public boolean hasScreen(BlockSide side) {
        return getScreen(side) != null;
    }

    /** Adds a screen owned by the player, showing the homepage. */
    public ScreenData addScreen(BlockSide side, Vector2i size, Vector2i resolution, Player owner) {
        ScreenData scr = new ScreenData();
        scr.side = side;
        scr.size = size;
        scr.resolution = resolution;
        scr.url = ModConfig.homepage;
        scr.ownerPair = new NameUUIDPair(owner.getName().getString(), owner.getUUID());
        return addScreen(scr);
    }

    /** Puts the screen on its side: the client's copy opens its browser, the server tells the tracking players. */
    public ScreenData addScreen(ScreenData scr) {
        // Removing first means a replaced screen's browser is closed and the tracking players get
        // the removal before the add.
        removeScreen(scr.side);
        screens[scr.side.ordinal()] = scr;
        if (isClient())
            scr.browser = new WDClientBrowser(this, scr.side, scr.url);
        else
            S2CMessageAddScreen.send(this, scr);
        setChanged();
        return scr;
    }

    public void removeScreen(BlockSide side) {
        ScreenData scr = getScreen(side);
        // With no screen on the side, nothing is sent and the entity is not marked changed.
        if (scr == null) return;

        screens[side.ordinal()] = null;
        // Only the client's copy ever has a browser, so on the server this is skipped.
        if (scr.browser != null) {
            scr.browser.close(true);
            scr.browser = null;
        }
        if (!isClient())
            S2CMessageRemoveScreen.send(this, side);
        setChanged();
    }

    /** The game removes the block: its screens go, and the players' copies close their browsers. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // On the server each side with a screen sends its own removal message; empty sides send
        // nothing.
        for (BlockSide side : BlockSide.values())
            removeScreen(side);
    }

    /** The client's copy leaves its level (block replaced, chunk unloaded): its browsers close. */
    @Override
    public void setRemoved() {
        // The screens stay in the array and no message goes out; only the browsers close. On the
        // server no browser is set, so the loop does nothing.
        super.setRemoved();
        for (ScreenData scr : screens) {
            if (scr != null && scr.browser != null) {
                scr.browser.close(true);
                scr.browser = null;
            }
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Each screen gets its own key, "Screen" plus the side's ordinal (ordinal 3 gives
        // "Screen3"); empty sides write nothing.
        for (ScreenData scr : screens) {
            if (scr == null) continue;
            CompoundTag tag = new CompoundTag();
            scr.writeToNBT(tag);
            output.store("Screen" + scr.side.ordinal(), CompoundTag.CODEC, tag);
        }
    }

    /** The server's copy only takes the screens (from disk, before it has a level); the client's copy puts them up with their browsers. */
    @Override
    protected void loadAdditional(ValueInput input) {
        for (BlockSide side : BlockSide.values()) {
            // A side with no key in the input keeps whatever screen it already had.
            input.read("Screen" + side.ordinal(), CompoundTag.CODEC).ifPresent(tag -> {
                ScreenData scr = new ScreenData();
                scr.readFromNBT(tag);
                // On the client, addScreen also closes the browser of any screen already on that
                // side before opening the new one.
                if (getLevel() != null && isClient())
                    addScreen(scr);
                else
                    screens[side.ordinal()] = scr;
            });
        }
    }

    /** What a player's copy gets with the chunk: the screens. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // This carries the Screen keys written by saveAdditional, so a player's copy gets every
        // screen with the chunk.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet takes its data from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void setURL(BlockSide side, String url) {
        ScreenData scr = getScreen(side);
        if (scr == null) return;

        // The sanitized URL is what is kept, loaded and sent, not the argument as given.
        scr.url = URLBlacklist.sanitizeURL(url);
        if (scr.browser != null)
            scr.browser.loadURL(scr.url);
        // Only the server marks the entity changed and broadcasts; the client's copy just loads
        // the page.
        if (!isClient()) {
            setChanged();
            S2CMessageScreenUpdate.send(this, scr);
        }
    }

    /** Left click at a point of the screen, in browser pixels. */
    public void click(BlockSide side, Vector2i pos) {
        ScreenData scr = getScreen(side);
        if (scr == null) return;

        // Button 0 is the left button. The client sends move, press and release at the same point,
        // in that order.
        if (!isClient()) {
            S2CMessageForwardClick.send(getLevel(), getBlockPos(), side, pos, 0);
        } else if (scr.browser != null) {
            scr.browser.sendMouseMove(pos.x, pos.y);
            scr.browser.sendMousePress(pos.x, pos.y, 0);
            scr.browser.sendMouseRelease(pos.x, pos.y, 0);
            // scroll() uses this position.
            scr.lastMousePos.set(pos.x, pos.y);
        }
    }

    public void type(BlockSide side, String text) {
        ScreenData scr = getScreen(side);
        if (scr == null) return;

        if (!isClient()) {
            sendControl(side, C2SMessageScreenCtrl.ControlType.TYPE, 0, text);
        } else if (scr.browser != null) {
            // Each UTF-16 char is sent separately, so a character outside the BMP arrives as two
            // surrogate halves.
            for (char c : text.toCharArray())
                scr.browser.sendKeyTyped(c, 0);
        }
    }

    /** Scrolls the page at the last mouse position; the server hands it to the tracking players' copies. */
    public void scroll(BlockSide side, int amount) {
        ScreenData scr = getScreen(side);
        if (scr == null) return;

        if (!isClient()) {
            sendControl(side, C2SMessageScreenCtrl.ControlType.SCROLL, 0, amount, "");
        } else if (scr.browser != null) {
            // Before any click, this is (0, 0).
            scr.browser.sendMouseWheel(scr.lastMousePos.x, scr.lastMousePos.y, amount, 0);
        }
    }

    /** Runs the script on the screen's browser; the server hands it to the tracking players' copies. */
    public void runJS(BlockSide side, String code) {
        ScreenData scr = getScreen(side);
        if (scr == null) return;

        if (!isClient())
            sendControl(side, C2SMessageScreenCtrl.ControlType.RUN_JS, 0, code);
        else if (scr.browser != null)
            scr.browser.executeJavaScript(code, "", 0);
    }

    /** Turns the screen off: the client's copy closes its browser, the server tells the tracking players. */
    public void turnOff(BlockSide side) {
        ScreenData scr = getScreen(side);
        if (scr == null) return;

        // The screen keeps its slot on both sides; only its browser closes.
        scr.on = false;
        if (!isClient()) {
            sendControl(side, C2SMessageScreenCtrl.ControlType.TURN_OFF, 0, "");
        } else if (scr.browser != null) {
            scr.browser.close(true);
            scr.browser = null;
        }
    }

    /** Server: presses and releases the key on the tracking players' copies. */
    public void pressKey(BlockSide side, int keyCode) {
        // Down is sent before up, so each tracking copy sees a full key press.
        sendControl(side, C2SMessageScreenCtrl.ControlType.KEY_DOWN, keyCode, "");
        sendControl(side, C2SMessageScreenCtrl.ControlType.KEY_UP, keyCode, "");
    }

    private void sendControl(BlockSide side, C2SMessageScreenCtrl.ControlType type, int button, String text) {
        sendControl(side, type, button, 0, text);
    }

    private void sendControl(BlockSide side, C2SMessageScreenCtrl.ControlType type, int button, int scrollAmount, String text) {
        // The control type and side travel as their ordinals narrowed to a byte. With no tracking
        // players, nothing is sent.
        C2SPayloads.ScreenCtrl payload = new C2SPayloads.ScreenCtrl((byte) type.ordinal(), getBlockPos(), (byte) side.ordinal(), 0, 0, button, scrollAmount, text);
        for (ServerPlayer player : PlayerLookup.tracking(this))
            ServerPlayNetworking.send(player, payload);
    }
}
