// Stand-in for java-cef's CefMessageRouter: hands a page's queries to its handlers in turn.
package org.cef.browser;

import java.util.ArrayList;
import java.util.List;

import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandler;

public class CefMessageRouter {
    private final List<CefMessageRouterHandler> handlers = new ArrayList<>();
    private long nextQueryId = 1;

    public static CefMessageRouter create() {
        return new CefMessageRouter();
    }

    public boolean addHandler(CefMessageRouterHandler handler, boolean first) {
        handlers.add(first ? 0 : handlers.size(), handler);
        return true;
    }

    public boolean route(CefBrowser browser, String request, CefQueryCallback callback) {
        long queryId = nextQueryId++;
        for (CefMessageRouterHandler handler : handlers) {
            // Passes null as the frame, where java-cef gives the frame that sent the query.
            if (handler.onQuery(browser, null, queryId, request, false, callback)) return true;
        }
        return false;
    }
}
