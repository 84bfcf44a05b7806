/*
 * Copies a bitmap into a grid of equally sized block bitmaps taken from the BitmapEngine, so it
 * can be drawn as tiles. The constructor computes the grid, allocates each block and copies its
 * region from the source. draw scales the grid to the target bounds and paints every block, and
 * recycle returns the blocks to the engine once. Blocks are stored column by column at index x *
 * yCount + y, and both loops rely on that order.
 */
package corona.graffito.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.bitmap.Bitmaps;
import corona.graffito.memory.Releaser;
import corona.graffito.util.Preconditions;

import java.util.Arrays;

/**
 * Splits a large bitmap into multiple small bitmaps and
 * collects them as a group. Use LargeBitmapDrawable to draw it onto a canvas.
 */
public class LargeBitmap {

    /**
     * Lets a Shared wrapper recycle the blocks when it releases the instance.
     */
    public static final Releaser<LargeBitmap> RELEASER = new Releaser<LargeBitmap>() {
        @Override
        public void release(LargeBitmap item) {
            item.recycle();
        }
    };


    private final int xCount, yCount;
    private final int blockWidth, blockHeight;

    private final int width, height;

    private final boolean hasAlpha;
    private final int byteCount;

    private volatile boolean closed;
    private final BitmapEngine bitmapEngine;
    private final Bitmap[] bitmaps;


    /**
     * @throws BitmapException
     *              When failed to create bitmap.
     */
    public LargeBitmap(Bitmap source, int maxBlockWidth, int maxBlockHeight) throws BitmapException {
        Preconditions.checkNotNull(source, "Source bitmap is null.");
        Preconditions.checkArguments(maxBlockWidth > 0 && maxBlockHeight > 0,
                "Invalid block size: " + maxBlockWidth + "x" + maxBlockHeight);

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // This is ceiling division. With a maximum block width of 512, a 1000-pixel-wide source
        // needs 999 / 512 + 1 = 2 columns, and a 512-pixel one needs 1.
        xCount = (sourceWidth - 1) / maxBlockWidth + 1; // ceil(s / b)
        yCount = (sourceHeight - 1) / maxBlockHeight + 1; // ceil(s / b)

        // Blocks are equal in size. With 2 columns, a 1001-pixel source gets 500-pixel blocks and
        // width 1000, so width can be up to xCount - 1 pixels less than the source.
        blockWidth = sourceWidth / xCount; // floor(s / xc)
        blockHeight = sourceHeight / yCount; // floor(s / yc)

        width = blockWidth * xCount;
        height = blockHeight * yCount;

        // Try best to get approximate result.
        hasAlpha = source.hasAlpha();
        // Alpha and byte count are those of the source bitmap, not totals over the blocks.
        byteCount = Bitmaps.sizeOf(source);

        bitmapEngine = Graffito.get().bitmapEngine();
        bitmaps = new Bitmap[xCount * yCount];


        // Stays false if any allocation or copy throws. The finally block then passes every slot,
        // filled or not, to the engine's release.
        boolean succeeded = false;

        try {
            for (int x = 0; x < xCount; ++x) {
                int blockLeft = x * blockWidth;

                for (int y = 0; y < yCount; ++y) {
                    int blockIndex = x * yCount + y;
                    int blockTop = y * blockHeight;

                    bitmaps[blockIndex] = bitmapEngine.create(
                            blockWidth, blockHeight, source.getConfig()
                    );
                    Bitmaps.subBitmap(source, bitmaps[blockIndex],
                            blockLeft, blockTop, blockWidth, blockHeight);
                }
            }

            succeeded = true;
        } finally {
            if (!succeeded) {
                for (Bitmap bitmap : bitmaps) {
                    bitmapEngine.release(bitmap);
                }
            }
        }

    }


    public void draw(Canvas canvas, Rect bounds, Paint paint, Rect tempRect) {
        // After recycle the blocks are gone, so nothing is drawn.
        if (closed) return;

        // Callers can pass a reused Rect to avoid allocating one per draw.
        if (tempRect == null)
            tempRect = new Rect();

        // compute the rate of width and height for two size
        float fx = 1.0f * bounds.width() / width;
        float fy = 1.0f * bounds.height() / height;

        // Block size is scaled by bounds over grid size. For example, blockWidth 500, width 1000
        // and bounds 250 wide give fx 0.25 and 125-pixel tiles. Rounding can make the tiles cover
        // slightly more or less than the bounds.
        int actualBlockWidth = Math.round(blockWidth * fx);
        int actualBlockHeight = Math.round(blockHeight * fy);

        for (int x = 0; x < xCount; ++x) {
            int left = bounds.left + x * actualBlockWidth;

            for (int y = 0; y < yCount; ++y) {
                int top = bounds.top + y * actualBlockHeight;

                tempRect.left = left;
                tempRect.top = top;
                tempRect.right = left + actualBlockWidth;
                tempRect.bottom = top + actualBlockHeight;

                int blockIndex = x * yCount + y;

                canvas.drawBitmap(bitmaps[blockIndex], null, tempRect, paint);
            }
        }
    }

    public int getBlockHeight() {
        return blockHeight;
    }

    public int getBlockWidth() {
        return blockWidth;
    }

    public int getByteCount() {
        return byteCount;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean hasAlpha() {
        return hasAlpha;
    }


    public boolean isClosed() {
        return closed;
    }

    public void recycle() {
        // Check-and-set under the lock lets exactly one caller release the blocks; later calls
        // return at once.
        synchronized (this) {
            if (closed) return;
            closed = true;
        }

        for (Bitmap bitmap : bitmaps) {
            bitmapEngine.release(bitmap);
        }

        // Drops the references so the array no longer holds released bitmaps.
        Arrays.fill(bitmaps, null);
    }


}
