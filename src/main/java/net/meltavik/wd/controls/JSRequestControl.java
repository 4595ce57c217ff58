/*
 * Runs a JavaScript string on a screen: a local browser executes it directly, while the server,
 * which has no browser, passes it to the players' copies through te.runJS. A non-empty callback id
 * is recorded against the requesting player's UUID in pendingJSCallbacks, and each run is logged
 * at debug level. A null script, or a client without a browser, makes execute return false.
 * Permission needs rights bit 0x20.
 */
package net.meltavik.wd.controls;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.utilities.BlockSide;

public class JSRequestControl extends ScreenControl {

    private String jsCode;
    private String callbackId; // For async responses

    public JSRequestControl() {
        super(ScreenControlRegistry.JS_REQUEST);
    }

    public JSRequestControl(String jsCode, String callbackId) {
        super(ScreenControlRegistry.JS_REQUEST);
        this.jsCode = jsCode;
        this.callbackId = callbackId;
    }

    @Override
    public boolean execute(Level world, ScreenBlockEntity te, ScreenData screen, BlockSide side, Player player, CompoundTag data) {
        // Execute JS on the browser; the server hands it to the players' copies
        if ((screen.browser != null || !world.isClientSide()) && jsCode != null) {
            if (screen.browser != null) {
                screen.browser.executeJavaScript(jsCode, "", 0);
            } else {
                te.runJS(side, jsCode);
            }

            // Track the pending callback
            if (callbackId != null && !callbackId.isEmpty()) {
                // The callback id maps to the UUID of the player who sent the request; a null or
                // empty id records nothing.
                screen.pendingJSCallbacks.put(callbackId, player.getUUID());
            }

            WebDisplays.LOGGER.debug("Player {} executed JS on screen at {}",
                player.getName().getString(), te.getBlockPos());
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPermission(ScreenData screen, Player player) {
        // Requires rights bit 0x20
        return (screen.rightsFor(player) & 0x20) != 0;
    }

    @Override
    public void writeToNBT(CompoundTag tag) {
        super.writeToNBT(tag);
        // Null fields are written as empty strings. readFromNBT turns an empty callback back into
        // null but keeps an empty script as "", so after a round trip execute no longer sees a
        // null script.
        tag.putString("JS", jsCode != null ? jsCode : "");
        tag.putString("Callback", callbackId != null ? callbackId : "");
    }

    @Override
    public void readFromNBT(CompoundTag tag) {
        jsCode = tag.getString("JS").orElse("");
        callbackId = tag.getString("Callback").orElse("");
        if (callbackId.isEmpty()) {
            callbackId = null;
        }
    }
}
