// Stand-in for java-cef's CefQueryCallback: the answer to a page's query.
package org.cef.callback;

public interface CefQueryCallback {
    void success(String response);

    void failure(int errorCode, String errorMessage);
}
