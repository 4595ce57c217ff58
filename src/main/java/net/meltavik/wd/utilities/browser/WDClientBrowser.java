/*
 * Couples an MCEF off-screen browser, opened at the given URL, to one screen block entity and the
 * side it is shown on; both links are fixed at construction.
 */
package net.meltavik.wd.utilities.browser;

import com.cinemamod.mcef.MCEF;
import com.cinemamod.mcef.MCEFBrowser;

import net.meltavik.wd.entity.ScreenBlockEntity;
import net.meltavik.wd.utilities.BlockSide;

/**
 * The browser of one screen, on the client.
 */
public class WDClientBrowser extends MCEFBrowser {
    private final ScreenBlockEntity be;
    private final BlockSide side;

    public WDClientBrowser(ScreenBlockEntity be, BlockSide side, String url) {
        // false turns transparency off.
        super(MCEF.getClient(), url, false);
        this.be = be;
        this.side = side;
    }

    public ScreenBlockEntity getBe() {
        return be;
    }

    public BlockSide getSide() {
        return side;
    }
}
