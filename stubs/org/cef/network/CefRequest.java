// Stand-in for java-cef's CefRequest: a URL and its headers, read-only while CEF asks for a resource handler.
package org.cef.network;

import java.util.HashMap;
import java.util.Map;

public class CefRequest {
    private final String url;
    private final Map<String, String> headers = new HashMap<>();
    private boolean readOnly;

    public CefRequest(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    public String getHeaderByName(String name) {
        // Case-sensitive and null when absent here; CEF ignores name case and returns empty.
        return headers.get(name);
    }

    /** CEF hands a read-only request to getResourceRequestHandler; changes to it are ignored. */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setHeaderByName(String name, String value, boolean overwrite) {
        if (readOnly) return;
        if (overwrite) headers.put(name, value);
        else headers.putIfAbsent(name, value);
    }
}
