/*
 * Registers the client's packet receivers: init calls registerClientHandlers, which lets four
 * message classes register their own receivers and then adds one receiver for screen-control
 * payloads. That receiver moves each payload onto the client thread with execute, looks up the
 * screen block entity at the payload position in the loaded level, picks the screen on the given
 * side and routes the control type either to the block entity or straight to its browser. Payloads
 * that arrive with no level, no screen block entity, no screen on that side or a screen without a
 * browser are dropped silently.
 */
package net.meltavik.wd.client.network;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.net.C2SMessageScreenCtrl;
import net.meltavik.wd.net.C2SPayloads;
import net.meltavik.wd.net.S2CMessageForwardClick;
import net.meltavik.wd.net.client_bound.S2CMessageAddScreen;
import net.meltavik.wd.net.client_bound.S2CMessageRemoveScreen;
import net.meltavik.wd.net.client_bound.S2CMessageScreenUpdate;
import net.meltavik.wd.utilities.BlockSide;

/**
 * Client-side packet receiver registration.
 */
@Environment(EnvType.CLIENT)
public class WDClientNetworkRegistry {

    public static void init() {
        registerClientHandlers();
    }

    private static void registerClientHandlers() {
        S2CMessageAddScreen.register();
        S2CMessageRemoveScreen.register();
        S2CMessageScreenUpdate.register();
        S2CMessageForwardClick.register();

        // Text, scrolls, key presses, scripts and turn-offs the server forwards to this copy of a screen
        ClientPlayNetworking.registerGlobalReceiver(C2SPayloads.ScreenCtrl.TYPE,
            (payload, context) -> context.client().execute(() -> {
                if (context.client().level == null) return;
                if (!(context.client().level.getBlockEntity(payload.pos()) instanceof ScreenBlockEntity te)) return;
                // Masking with 0xFF reads the side byte as 0 to 255 instead of a negative number
                // before it indexes BlockSide.values(); a byte of 3, for example, selects the
                // fourth constant.
                BlockSide side = BlockSide.values()[payload.side() & 0xFF];
                ScreenData scr = te.getScreen(side);
                if (scr == null || scr.browser == null) return;

                // The control type is an index into ControlType.values(). Key down and key up go
                // straight to the browser with both extra arguments set to 0, while typing,
                // scrolling, scripts and turn-off go through the block entity's methods for that
                // side.
                switch (C2SMessageScreenCtrl.ControlType.values()[payload.controlType()]) {
                    case TYPE -> te.type(side, payload.text());
                    case SCROLL -> te.scroll(side, payload.scrollAmount());
                    case KEY_DOWN -> scr.browser.sendKeyPress(payload.button(), 0, 0);
                    case KEY_UP -> scr.browser.sendKeyRelease(payload.button(), 0, 0);
                    case RUN_JS -> te.runJS(side, payload.text());
                    case TURN_OFF -> te.turnOff(side);
                    default -> { }
                }
            }));
    }
}
