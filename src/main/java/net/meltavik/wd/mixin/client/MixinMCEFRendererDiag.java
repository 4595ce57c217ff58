package net.meltavik.wd.mixin.client;

import com.cinemamod.mcef.MCEFRenderer;

import java.nio.ByteBuffer;
import java.util.Arrays;

import net.meltavik.wd.WebDisplays;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Diagnostic mixin on MCEFRenderer.
 *
 * <p>Tracks which parts of the texture have been painted and logs full paints
 * and, at most every 3 seconds, any grid cells that were never painted.
 */
@Mixin(MCEFRenderer.class)
public class MixinMCEFRendererDiag {

    /**
     * These are used to scale tile pixel coordinates onto the grid.
     */
    @Shadow private int textureWidth;
    @Shadow private int textureHeight;

    // 16 column x 8 row coverage grid, row-major. One flag per
    // (col, row) cell recording "has this cell been painted by AT LEAST
    // one onPaint call (full or partial)?".
    //
    // Cells still false are reported as "NEVER-PAINTED": no pixel inside
    // them has been touched by any paint.
    //
    //  - Full paint = mark ALL cells as touched.
    //  - Partial paint = mark only the cells overlapped by the tile.
    private static final int GRID_COLS = 16;
    private static final int GRID_ROWS = 8;
    /**
     * This grid is kept per renderer. Cells only ever go from false to true.
     */
    private final boolean[][] wd_touched = new boolean[GRID_ROWS][GRID_COLS];
    private boolean wd_hadFullPaint = false;
    private long wd_lastLog = 0L;

    /**
     * This targets the three-argument overload, which is treated as a paint of the whole texture.
     */
    @Inject(
            method = "onPaint(Ljava/nio/ByteBuffer;II)V",
            at = @At("HEAD")
    )
    private void wd_diagFullPaint(ByteBuffer buffer, int width, int height, CallbackInfo ci) {
        // Full paint covers every cell of the grid.
        for (boolean[] row : wd_touched) Arrays.fill(row, true);
        wd_hadFullPaint = true;
        WebDisplays.LOGGER.info("[mcef paint diag] FULL paint: {}x{} (coverage grid reset to all-touched)",
                width, height);
    }

    @Inject(
            method = "onPaint(Ljava/nio/ByteBuffer;IIII)V",
            at = @At("HEAD")
    )
    private void wd_diagPartialPaint(ByteBuffer buffer, int x, int y, int width, int height, CallbackInfo ci) {
        // This guards the divisions below while the texture size is still unset.
        if (textureWidth <= 0 || textureHeight <= 0) return;

        // Map partial-paint pixel rect (x, y, w, h) onto grid cells and
        // mark every cell the rect overlaps as touched.
        int col0 = Math.max(0, (x * GRID_COLS) / textureWidth);
        // Example: textureWidth 1920, x=100, width=200 gives col0 = 1600/1920 = 0 and col1 =
        // 299*16/1920 = 2. The clamps keep tiles that extend past the texture inside the grid.
        int col1 = Math.min(GRID_COLS - 1, ((x + width - 1) * GRID_COLS) / textureWidth);
        int row0 = Math.max(0, (y * GRID_ROWS) / textureHeight);
        int row1 = Math.min(GRID_ROWS - 1, ((y + height - 1) * GRID_ROWS) / textureHeight);
        for (int r = row0; r <= row1; r++) {
            for (int c = col0; c <= col1; c++) {
                wd_touched[r][c] = true;
            }
        }

        // Rate-limit the diag log to once per 3 seconds, and only log
        // after at least one full paint has happened.
        long now = System.currentTimeMillis();
        // wd_lastLog starts at 0, so the first partial paint always passes this check.
        if ((now - wd_lastLog) < 3000L) return;
        // The timestamp is updated before the full-paint check. A call that returns early still
        // uses up the 3-second slot.
        wd_lastLog = now;
        if (!wd_hadFullPaint) return;

        // Find cells that have never been painted (by any paint).
        StringBuilder untouched = new StringBuilder();
        for (int r = 0; r < GRID_ROWS; r++) {
            for (int c = 0; c < GRID_COLS; c++) {
                if (!wd_touched[r][c]) {
                    if (untouched.length() > 0) untouched.append(", ");
                    untouched.append("(col=").append(c).append(",row=").append(r).append(")");
                }
            }
        }
        if (untouched.length() > 0) {
            WebDisplays.LOGGER.warn("[mcef paint diag] NEVER-PAINTED grid cells (of {}x{}, {}x{} grid): {} -- these pixels have not been touched by ANY paint since the last full paint",
                    textureWidth, textureHeight, GRID_COLS, GRID_ROWS, untouched);
        } else {
            WebDisplays.LOGGER.info("[mcef paint diag] full coverage confirmed -- every grid cell has been painted at least once");
        }
    }
}
