/*
 * Picks, for each resource request the embedded browser makes, which per-request handler runs. A
 * URL containing a listed ad substring, or a googlevideo.com URL carrying ctier=L, gets a handler
 * that logs and cancels the load. Other YouTube, googlevideo.com or ytimg.com URLs get a handler
 * that rewrites the Referer header and lets the load continue. Any other URL gets null, so default
 * handling applies. Both handlers are built once per instance and reused for every request.
 */
package net.meltavik.wd.utilities.browser;

import net.meltavik.wd.WebDisplays;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefRequestHandlerAdapter;
import org.cef.handler.CefResourceRequestHandler;
import org.cef.handler.CefResourceRequestHandlerAdapter;
import org.cef.misc.BoolRef;
import org.cef.network.CefRequest;

public class WDRequestHandler extends CefRequestHandlerAdapter {

    // Throttle diag logging so the Referer message is written at most once every 2s.
    private static long lastReferrerLog = 0;

    // Hardcoded ad-domain substring blocklist. Any URL containing one of these substrings gets
    // cancelled before reaching the network.
    private static final String[] AD_DOMAIN_SUBSTRINGS = {
            "doubleclick.net",
            "googlesyndication.com",
            "googleadservices.com",
            "google-analytics.com",
            "googletagmanager.com",
            "googletagservices.com",
            "adservice.google.com",
            "/pagead/",
            "/api/stats/ads",
            "/api/stats/qoe"
    };

    /**
     * Both substrings may appear anywhere in the URL, so a googlevideo.com URL with ctier=L among
     * its query parameters matches, while one without it falls through to the Referer rule.
     */
    private static boolean isExperimentalAdVideoMatch(String url) {
        return url.contains("googlevideo.com") && url.contains("ctier=L");
    }

    private final CefResourceRequestHandler blockingHandler = new CefResourceRequestHandlerAdapter() {
        @Override
        public boolean onBeforeResourceLoad(CefBrowser browser, CefFrame frame, CefRequest request) {
            // Returning true from onBeforeResourceLoad cancels the request, so a URL routed here
            // never loads.
            WebDisplays.LOGGER.info("[adblock diag] Blocked request: {}", request.getURL());
            return true;
        }
    };

    // The request is read-only in getResourceRequestHandler; headers can be changed only before the load.
    private final CefResourceRequestHandler refererHandler = new CefResourceRequestHandlerAdapter() {
        @Override
        public boolean onBeforeResourceLoad(CefBrowser browser, CefFrame frame, CefRequest request) {
            // The final true overwrites any Referer already on the request instead of adding a
            // second one.
            request.setHeaderByName("Referer", "https://www.youtube.com/", true);
            return false;
        }
    };

    @Override
    public CefResourceRequestHandler getResourceRequestHandler(CefBrowser browser, CefFrame frame, CefRequest request,
                                                               boolean isNavigation, boolean isDownload,
                                                               String requestInitiator, BoolRef disableDefaultHandling) {
        String url = request.getURL();

        // A null URL skips every rule and reaches the null return.
        if(url != null) {
            // The blocking rules run before the YouTube rule, so a URL containing both youtube.com
            // and /pagead/ is cancelled rather than given the Referer.
            for(String adDomain : AD_DOMAIN_SUBSTRINGS) {
                if(url.contains(adDomain)) {
                    return blockingHandler;
                }
            }

            if(isExperimentalAdVideoMatch(url)) {
                WebDisplays.LOGGER.info("[adblock diag] EXPERIMENTAL rule matched (ctier=L): {}", url);
                return blockingHandler;
            }

            if(url.contains("youtube.com") || url.contains("googlevideo.com") || url.contains("ytimg.com")) {
                long now = System.currentTimeMillis();
                // Only the log line is throttled, and the Referer handler is still returned every
                // time. Since the timestamp starts at zero, the first match logs; a match 1500 ms
                // later does not, and one 2100 ms after the first does.
                if(now - lastReferrerLog > 2000) {
                    lastReferrerLog = now;
                    WebDisplays.LOGGER.info("[adblock diag] Referer header set on: {}", url);
                }
                return refererHandler;
            }
        }

        return null; // allow passthrough
    }

}
