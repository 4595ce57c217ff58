// Stand-in for java-cef's CefFrame.
package org.cef.browser;

public interface CefFrame {
}
