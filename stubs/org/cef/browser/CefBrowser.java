// Stand-in for java-cef's CefBrowser.
package org.cef.browser;

public interface CefBrowser {
}
