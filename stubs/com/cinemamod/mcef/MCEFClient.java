// Stand-in for MCEF's MCEFClient: wraps the java-cef client.
package com.cinemamod.mcef;

import org.cef.CefClient;

public class MCEFClient {
    private final CefClient handle = new CefClient();

    public CefClient getHandle() {
        return handle;
    }
}
