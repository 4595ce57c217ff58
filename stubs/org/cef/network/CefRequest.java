// Stand-in for java-cef's CefRequest: a URL and its headers.
package org.cef.network;

import java.util.HashMap;
import java.util.Map;

public class CefRequest {
    private final String url;
    private final Map<String, String> headers = new HashMap<>();

    public CefRequest(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    public String getHeaderByName(String name) {
        return headers.get(name);
    }

    public void setHeaderByName(String name, String value, boolean overwrite) {
        if (overwrite) headers.put(name, value);
        else headers.putIfAbsent(name, value);
    }
}
