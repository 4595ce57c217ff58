/*
 * Answers JavaScript queries from pages shown on screen blocks. A request must be the whole string
 * WebDisplays_Name or WebDisplays_Name(args). Anything else returns false, so other router
 * handlers may take it. The WDClientBrowser that sent the request links it to a block entity and a
 * side, and those two give the ScreenData. The lowercased name then picks the answer, which goes
 * back as a JSON object through the callback. Failures use codes 1 to 4, and reportVideoTime also
 * sends the parsed time to the server.
 */
package net.meltavik.wd.utilities.browser;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.entity.ScreenData;
import net.meltavik.wd.net.C2SPayloads;
import net.meltavik.wd.utilities.BlockSide;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;

/**
 * Handles JavaScript queries from browser pages
 * Implements the WebDisplays_* JavaScript API
 */
public class WDJSQueryHandler extends CefMessageRouterHandlerAdapter {

    /**
     * The name may contain letters only, and the args may contain anything except ')'.
     * WebDisplays_reportVideoTime(12.5) gives the groups reportVideoTime and 12.5.
     * WebDisplays_getSize gives the group getSize, and its args group is null. The match ignores
     * case.
     */
    private static final Pattern REQUEST_PATTERN = Pattern.compile("^WebDisplays_([A-Za-z]+)(?:\\(([^)]*)\\))?$", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent, CefQueryCallback callback) {
        if (request == null) return false;

        Matcher matcher = REQUEST_PATTERN.matcher(request);
        if (!matcher.matches()) return false;

        // Once a request matches, the handler always returns true, even when it fails. The page
        // then gets an error code through the callback instead of having the query passed on.
        if (!(browser instanceof WDClientBrowser)) {
            callback.failure(1, "Browser is not a WebDisplays browser");
            return true;
        }

        WDClientBrowser wdBrowser = (WDClientBrowser) browser;
        ScreenBlockEntity be = wdBrowser.getBe();
        BlockSide side = wdBrowser.getSide();

        if (be == null || side == null) {
            callback.failure(2, "Screen not available");
            return true;
        }

        // Each side of the block entity can hold its own screen, so the side from the browser
        // chooses which data answers.
        ScreenData scr = be.getScreen(side);
        if (scr == null) {
            callback.failure(3, "Screen data not available");
            return true;
        }

        String queryName = matcher.group(1);
        String args = matcher.group(2);

        JsonObject response = new JsonObject();

        // Names are compared in lowercase, so getSize and GETSIZE reach the same case. The
        // response keys keep their mixed case.
        switch (queryName.toLowerCase()) {
            case "getupgrades":
                // Fixed list of upgrades
                JsonArray upgrades = new JsonArray();
                // These four names are fixed here and are not read from scr.
                upgrades.add("LaserSensor");
                upgrades.add("RedstoneInputPort");
                upgrades.add("RedstoneOutputPort");
                upgrades.add("GPSModule");
                response.add("upgrades", upgrades);
                break;

            case "isowner":
                // When the local player is null, isOwner is false.
                Player viewer = Minecraft.getInstance().player;
                response.addProperty("isOwner", scr.ownerPair != null && viewer != null && scr.ownerPair.uuid.equals(viewer.getUUID())); // True when the viewing player owns the screen
                break;

            case "getside":
                // Both side and rotation are sent as enum ordinals, so their numbers follow the
                // order in which the enum constants are declared.
                response.addProperty("side", side.ordinal());
                break;

            case "getrotation":
                response.addProperty("rotation", scr.rotation.ordinal());
                break;

            case "getsize":
                response.addProperty("x", scr.size.x);
                response.addProperty("y", scr.size.y);
                break;

            case "reportvideotime":
                try {
                    // args is null without parentheses, which makes parseDouble throw
                    // NullPointerException. The input "(abc)" throws NumberFormatException. In
                    // both cases nothing is sent, but the page still gets a success reply.
                    double time = Double.parseDouble(args);
                    // The payload holds the block position, the side as a byte, the screen's
                    // current URL and the time.
                    ClientPlayNetworking.send(
                        new C2SPayloads.ReportVideoTime(
                            be.getBlockPos(),
                            (byte) side.ordinal(),
                            scr.url,
                            time
                        )
                    );
                    WebDisplays.LOGGER.info("[video-time diag] reported time={} for url={}", time, scr.url);
                } catch (NumberFormatException | NullPointerException e) {
                    // Ignore invalid input
                }
                // Fire-and-forget: replies with an empty object
                callback.success("{}");
                // Returning here, instead of breaking, keeps the shared success call at the end
                // from answering the same query a second time.
                return true;

            default:
                callback.failure(4, "Unknown query: " + queryName);
                return true;
        }

        // The first five cases break out of the switch and reach this line, which sends the JSON
        // they filled in.
        callback.success(response.toString());
        return true;
    }

}
