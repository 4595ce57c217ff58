/*
 * Stores a URL sent by a client onto the pad item in that player's main hand, on the server
 * thread.
 */
package net.meltavik.wd.net.server_bound;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.meltavik.wd.item.ItemMinePad;
import net.meltavik.wd.net.C2SPayloads;

public class C2SMessagePadUpdate {
    public static void handle(C2SPayloads.PadUpdate payload, ServerPlayer player) {
        String url = payload.url();

        player.level().getServer().execute(() -> {
            // The hand is read only when the task runs, so if it no longer holds a pad by then,
            // the URL is discarded.
            ItemStack stack = player.getMainHandItem();
            if (stack.getItem() instanceof ItemMinePad)
                ItemMinePad.setPadURL(stack, url);
        });
    }
}
