// Stand-in for java-cef's CefResourceRequestHandlerAdapter: cancels nothing.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.network.CefRequest;

public abstract class CefResourceRequestHandlerAdapter implements CefResourceRequestHandler {
    @Override
    public boolean onBeforeResourceLoad(CefBrowser browser, CefFrame frame, CefRequest request) {
        return false;
    }
}
