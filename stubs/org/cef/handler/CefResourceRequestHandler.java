// Stand-in for java-cef's CefResourceRequestHandler.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.network.CefRequest;

/**
 * java-cef's interface declares more callbacks than this one.
 */
public interface CefResourceRequestHandler {
    /** @return true to cancel the load */
    boolean onBeforeResourceLoad(CefBrowser browser, CefFrame frame, CefRequest request);
}
