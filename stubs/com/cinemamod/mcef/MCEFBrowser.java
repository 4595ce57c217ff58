// Stand-in for MCEF's MCEFBrowser: an off-screen browser that renders nothing. It keeps its URL, and records every
// input and script it is sent, in order, in events.
package com.cinemamod.mcef;

import java.util.ArrayList;
import java.util.List;

import org.cef.browser.CefBrowser;

public class MCEFBrowser implements CefBrowser {
    public final List<String> events = new ArrayList<>();
    private String url;
    private boolean closed;

    /**
     * Ignores client and transparent and creates no native browser, unlike MCEF.
     */
    public MCEFBrowser(MCEFClient client, String url, boolean transparent) {
        this.url = url;
    }

    public String getURL() { return url; }
    public void loadURL(String url) { this.url = url; }
    public boolean isClosed() { return closed; }
    public void close(boolean force) { closed = true; }

    /**
     * Only records the script; MCEF runs it in the page.
     */
    public void executeJavaScript(String code, String url, int line) {
        events.add("js " + code);
    }

    public void sendMouseMove(int x, int y) { events.add("move " + x + " " + y); }

    public void sendMousePress(int x, int y, int button) { events.add("press " + x + " " + y + " " + button); }
    public void sendMouseRelease(int x, int y, int button) { events.add("release " + x + " " + y + " " + button); }
    public void sendMouseWheel(int x, int y, double amount, int modifiers) { events.add("wheel " + x + " " + y + " " + amount); }
    public void sendKeyPress(int keyCode, long scanCode, int modifiers) { events.add("keyPress " + keyCode); }
    public void sendKeyRelease(int keyCode, long scanCode, int modifiers) { events.add("keyRelease " + keyCode); }
    public void sendKeyTyped(char c, int modifiers) { events.add("typed " + c); }
}
