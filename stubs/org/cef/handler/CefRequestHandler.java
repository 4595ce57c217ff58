// Stand-in for java-cef's CefRequestHandler.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.misc.BoolRef;
import org.cef.network.CefRequest;

/**
 * Declares only getResourceRequestHandler; java-cef's interface has more callbacks.
 */
public interface CefRequestHandler {
    CefResourceRequestHandler getResourceRequestHandler(CefBrowser browser, CefFrame frame, CefRequest request, boolean isNavigation,
                                                        boolean isDownload, String requestInitiator, BoolRef disableDefaultHandling);
}
