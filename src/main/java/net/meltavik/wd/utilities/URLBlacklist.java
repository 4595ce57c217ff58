package net.meltavik.wd.utilities;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.meltavik.wd.WebDisplays;
import net.meltavik.wd.config.ModConfig;

/**
 * URL validation and blacklist utility
 */
public class URLBlacklist {
    /**
     * Holds one entry per config pattern, at the same index. An entry whose regex failed to
     * compile stays null and is skipped when matching.
     */
    private static Pattern[] blacklistPatterns = null;

    static {
        // Built from ModConfig.blacklist as it stands when the class first loads. Later config
        // changes take effect only through reloadBlacklist().
        compileBlacklist();
    }

    private static void compileBlacklist() {
        String[] blacklist = ModConfig.blacklist;
        if (blacklist == null || blacklist.length == 0) {
            blacklistPatterns = new Pattern[0];
            return;
        }

        blacklistPatterns = new Pattern[blacklist.length];
        for (int i = 0; i < blacklist.length; i++) {
            try {
                blacklistPatterns[i] = Pattern.compile(blacklist[i]);
            } catch (PatternSyntaxException e) {
                WebDisplays.LOGGER.error("Invalid blacklist regex pattern: {}", blacklist[i], e);
                blacklistPatterns[i] = null;
            }
        }
    }

    /**
     * Check if a URL is blacklisted
     * @param url The URL to check
     * @return true if the URL is blacklisted, false otherwise
     */
    public static boolean isBlacklisted(String url) {
        // A null or empty URL counts as not blacklisted; sanitizeURL returns the homepage for
        // those before calling this.
        if (url == null || url.isEmpty()) {
            return false;
        }

        // Check for file:// protocol (schemes are case-insensitive)
        if (url.regionMatches(true, 0, "file://", 0, 7)) {
            return true;
        }

        // Check against blacklist patterns
        for (Pattern pattern : blacklistPatterns) {
            if (pattern != null && pattern.matcher(url).matches()) {
                WebDisplays.LOGGER.info("URL blocked by blacklist: {}", url);
                return true;
            }
        }

        return false;
    }

    /**
     * Validate and sanitize a URL
     * @param url The URL to validate
     * @return The sanitized URL, or the homepage if empty or blacklisted
     */
    public static String sanitizeURL(String url) {
        if (url == null || url.isEmpty()) {
            // The homepage is returned as is, without a blacklist check.
            return ModConfig.homepage;
        }

        // Add protocol if missing
        if (!url.contains("://")) {
            url = "https://" + url;
        }

        // Check for blacklisted content
        if (isBlacklisted(url)) {
            WebDisplays.LOGGER.warn("Blacklisted URL requested, returning homepage: {}", url);
            return ModConfig.homepage;
        }

        return url;
    }

    /**
     * Reload the blacklist
     */
    public static void reloadBlacklist() {
        // Re-reads ModConfig.blacklist. Call it after the config changes.
        compileBlacklist();
    }
}
