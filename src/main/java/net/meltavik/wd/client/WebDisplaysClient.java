/*
 * Client-side setup: registers the client's network receivers. It then attaches to MCEF's shared
 * CEF client a message router with WDJSQueryHandler plus a request handler, so browsers made from
 * that client pass page queries and requests through them.
 */
package net.meltavik.wd.client;

import com.cinemamod.mcef.MCEF;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.meltavik.wd.client.network.WDClientNetworkRegistry;
import net.meltavik.wd.utilities.browser.WDJSQueryHandler;
import net.meltavik.wd.utilities.browser.WDRequestHandler;

import org.cef.CefClient;
import org.cef.browser.CefMessageRouter;

@Environment(EnvType.CLIENT)
public class WebDisplaysClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        WDClientNetworkRegistry.init();

        // Pages reach the WebDisplays_* JavaScript API through a message router
        CefClient client = MCEF.getClient().getHandle();
        CefMessageRouter router = CefMessageRouter.create();
        // true puts this handler first in the router's handler list.
        router.addHandler(new WDJSQueryHandler(), true);
        client.addMessageRouter(router);
        client.addRequestHandler(new WDRequestHandler());
    }
}
