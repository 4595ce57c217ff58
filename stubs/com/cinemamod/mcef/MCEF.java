// Stand-in for MCEF (a Chromium browser for Minecraft; its native Chromium can't be had here): the one browser client.
package com.cinemamod.mcef;

public class MCEF {
    private static final MCEFClient CLIENT = new MCEFClient();

    public static MCEFClient getClient() {
        return CLIENT;
    }
}
