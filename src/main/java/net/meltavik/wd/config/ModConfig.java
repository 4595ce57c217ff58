package net.meltavik.wd.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.meltavik.wd.WebDisplays;

/**
 * Mod settings: defaults here, replaced by those in webdisplays.properties in the config folder when it exists.
 */
public class ModConfig {
    /** Page a new screen or MinePad shows, and what a refused URL becomes */
    public static String homepage = "https://www.google.com";
    /** Regular expressions of refused URLs (space-separated in the file) */
    public static String[] blacklist = new String[0];
    /** Port of the MiniServer, the file server for pages */
    public static int miniservPort = 25566;
    /** Bytes each player may store on the MiniServer */
    public static long miniservQuota = 1920L * 1024L;
    /** Bytes of each player's files the MiniServer may serve */
    public static long miniservTransferQuota = 16L * 1024L * 1024L;

    public static void load(Path configDir) {
        Path file = configDir.resolve("webdisplays.properties");
        if (!Files.exists(file)) return;

        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            props.load(reader);
        } catch (IOException e) {
            WebDisplays.LOGGER.error("Failed to read {}", file, e);
            return;
        }

        homepage = props.getProperty("homepage", homepage);
        String list = props.getProperty("blacklist", String.join(" ", blacklist)).trim();
        blacklist = list.isEmpty() ? new String[0] : list.split("\\s+");
        miniservPort = Integer.parseInt(props.getProperty("miniservPort", String.valueOf(miniservPort)).trim());
        miniservQuota = Long.parseLong(props.getProperty("miniservQuota", String.valueOf(miniservQuota)).trim());
        miniservTransferQuota = Long.parseLong(props.getProperty("miniservTransferQuota", String.valueOf(miniservTransferQuota)).trim());
    }
}
