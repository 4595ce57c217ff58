// Stand-in for java-cef's CefClient (bundled by MCEF; needs native Chromium): holds the message routers and the
// request handler, and plays Chromium's part for them: a page's query goes to the routers' handlers, and a resource
// load asks the request handler.
package org.cef;

import java.util.ArrayList;
import java.util.List;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefRequestHandler;
import org.cef.handler.CefResourceRequestHandler;
import org.cef.misc.BoolRef;
import org.cef.network.CefRequest;

public class CefClient {
    private final List<CefMessageRouter> routers = new ArrayList<>();
    private CefRequestHandler requestHandler;

    public void addMessageRouter(CefMessageRouter router) {
        routers.add(router);
    }

    public void addRequestHandler(CefRequestHandler handler) {
        requestHandler = handler;
    }

    /** A page's window.cefQuery: @return whether a handler took the query */
    public boolean query(CefBrowser browser, String request, CefQueryCallback callback) {
        for (CefMessageRouter router : routers) {
            if (router.route(browser, request, callback)) return true;
        }
        return false;
    }

    /** A resource the page loads: @return true if the load is cancelled */
    public boolean loadResource(CefBrowser browser, CefRequest request) {
        if (requestHandler == null) return false;
        request.setReadOnly(true);
        // Whatever the handler sets in the BoolRef is ignored here; in CEF it disables default
        // handling.
        CefResourceRequestHandler handler = requestHandler.getResourceRequestHandler(browser, null, request, false, false, "", new BoolRef());
        request.setReadOnly(false);
        return handler != null && handler.onBeforeResourceLoad(browser, null, request);
    }
}
