// Stand-in for java-cef's CefMessageRouterHandler.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;

/**
 * Lacks java-cef's onQueryCanceled.
 */
public interface CefMessageRouterHandler {
    boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent, CefQueryCallback callback);
}
