/*
 * Composes up to nine bitmaps into one width-by-height ARGB_8888 image, laid out according to how
 * many were passed. A count of 1 sits centred; 2 to 4 use two-column cells, and 5 and above use
 * three-column cells. Rows with fewer items are centred or offset. Each cell goes through
 * drawCell, which scales the source to cover the cell, crops its centre and recycles the scaled
 * copy, so the caller's bitmaps stay intact.
 */
package com.gardelia.qiaoliantong.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapGridFactory {

    public static Bitmap createGrid(int width, int height, int interval, Bitmap[] bitmaps, int bgColor) {
        if (bitmaps.length < 0) {
            throw new IllegalArgumentException("need icons");
        }
        // interval must be from 1 up to one seventh of the smaller side; for a 140 by 140 grid
        // that allows 1 to 20.
        if (interval <= 0 || interval > width / 7 || interval > height / 7) {
            throw new IllegalArgumentException("intervals should not greater than one seventh of the size and not less than 0");
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A bgColor of 0 leaves the new bitmap fully transparent.
        if (bgColor != 0) {
            Paint paint = new Paint();
            paint.setColor(bgColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, width, height, paint);
        }

        int count = bitmaps.length;
        switch (count) {
            case 1: {
                // A single image gets a third of each side plus one interval; for 90 wide with
                // interval 5 the cell is 35 and x is (90 - 35) / 2 = 27.
                int cellWidth = width / 3 + interval;
                int cellHeight = height / 3 + interval;
                int x = (width - cellWidth) / 2;
                int y = (height - cellHeight) / 2;
                drawCell(canvas, bitmaps[0], cellWidth, cellHeight, x, y);
            }
            break;
            case 2: {
                // Two-column cells leave three gaps; for 100 wide with interval 4 each cell is
                // (100 - 12) / 2 = 44.
                int cellWidth = (width - interval * 3) / 2;
                int cellHeight = (height - interval * 3) / 2;

                // x evaluates to the same 44 as cellWidth, so the second cell starts at 44 + 8 =
                // 52, mirroring the first cell at 4; y centres the single row, here (100 - 44) / 2
                // = 28.
                int x = (width - interval * 3) / 2;
                int y = (height - cellHeight) / 2;
                drawCell(canvas, bitmaps[0], cellWidth, cellHeight, interval, y);
                drawCell(canvas, bitmaps[1], cellWidth, cellHeight, x + interval * 2, y);
            }
            break;
            case 3: {
                int cellWidth = (width - interval * 3) / 2;
                int cellHeight = (height - interval * 3) / 2;
                // One cell centred on the top row, then two cells side by side on the bottom row.
                int x1 = (width - cellWidth) / 2;
                int y1 = interval;
                drawCell(canvas, bitmaps[0], cellWidth, cellHeight, x1, y1);
                int x2 = interval;
                int y2 = interval * 2 + cellHeight;
                drawCell(canvas, bitmaps[1], cellWidth, cellHeight, x2, y2);
                int x3 = interval * 2 + cellWidth;
                int y3 = interval * 2 + cellHeight;
                drawCell(canvas, bitmaps[2], cellWidth, cellHeight, x3, y3);
            }
            break;
            case 4: {
                int cellWidth = (width - interval * 3) / 2;
                int cellHeight = (height - interval * 3) / 2;
                for (int i = 0; i < count; i++) {
                    int row = i / 2;
                    int col = i % 2;
                    // For 100 wide with interval 4, column 0 starts at 4 and column 1 at 44 + 8 =
                    // 52, leaving a 4-pixel margin on the right.
                    drawCell(canvas, bitmaps[i], cellWidth, cellHeight, col * cellWidth + (col + 1) * interval, row * cellHeight + (row + 1) * interval);
                }
            }
            break;
            case 5: {
                // Three-column cells leave four gaps; for 100 with interval 4 each cell is (100 -
                // 16) / 3 = 28.
                int cellWidth = (width - interval * 4) / 3;
                int cellHeight = (height - interval * 4) / 3;
                // beginX centres the two-cell top row and beginY centres the two rows vertically;
                // with the numbers above both are (100 - 56 - 4) / 2 = 20.
                int beginX = (width - cellWidth * 2 - interval) / 2;
                int beginY = (height - cellHeight * 2 - interval) / 2;
                drawCell(canvas, bitmaps[0], cellWidth, cellHeight, beginX, beginY);
                drawCell(canvas, bitmaps[1], cellWidth, cellHeight, beginX + interval + cellWidth, beginY);
                for (int i = 2; i < count; i++) {
                    // The bottom row of three starts at the left margin: x is 4, 36 and 68 for i =
                    // 2, 3 and 4.
                    int x = cellWidth * (i - 2) + interval * (i - 1);
                    int y = beginY + interval + cellHeight;
                    drawCell(canvas, bitmaps[i], cellWidth, cellHeight, x, y);
                }
            }
            break;
            case 6: {
                int cellWidth = (width - interval * 4) / 3;
                int cellHeight = (height - interval * 4) / 3;
                // Two full rows of three, shifted down by beginY so the pair sits vertically
                // centred.
                int beginY = (height - cellHeight * 2 - interval) / 2;
                for (int i = 0; i < count; i++) {
                    int row = i / 3;
                    int col = i % 3;

                    int x = cellWidth * col + (col + 1) * interval;
                    int y = cellHeight * row + row * interval + beginY;
                    drawCell(canvas, bitmaps[i], cellWidth, cellHeight, x, y);
                }
            }
            break;
            case 7: {
                int cellWidth = (width - interval * 4) / 3;
                int cellHeight = (height - interval * 4) / 3;
                // Seven is one centred cell on top, then two full rows of three starting one
                // interval below it.
                drawCell(canvas, bitmaps[0], cellWidth, cellHeight, (width - cellWidth) / 2, interval);

                int beginY = interval * 2 + cellHeight;
                for (int i = 1; i < count; i++) {
                    int row = (i - 1) / 3;
                    int col = (i - 1) % 3;
                    int x = cellWidth * col + (col + 1) * interval;
                    int y = cellHeight * row + row * interval + beginY;
                    drawCell(canvas, bitmaps[i], cellWidth, cellHeight, x, y);
                }
            }
            break;
            case 8: {
                int cellWidth = (width - interval * 4) / 3;
                int cellHeight = (height - interval * 4) / 3;
                // Eight is two centred cells on top, then two full rows of three below, with i - 2
                // indexing the lower rows.
                int beginX = (width - cellWidth * 2 - interval) / 2;
                drawCell(canvas, bitmaps[0], cellWidth, cellHeight, beginX, interval);
                drawCell(canvas, bitmaps[1], cellWidth, cellHeight, beginX + interval + cellWidth, interval);
                int beginY = interval * 2 + cellHeight;
                for (int i = 2; i < count; i++) {
                    int row = (i - 2) / 3;
                    int col = (i - 2) % 3;
                    int x = cellWidth * col + (col + 1) * interval;
                    int y = cellHeight * row + row * interval + beginY;
                    drawCell(canvas, bitmaps[i], cellWidth, cellHeight, x, y);
                }
            }
            break;
            // Every count not in 1 to 8 lands here and draws exactly the first nine entries, so
            // the array needs at least nine items, and any beyond nine are left out.
            default: {
                int cellWidth = (width - interval * 4) / 3;
                int cellHeight = (height - interval * 4) / 3;

                for (int i = 0; i < 9; i++) {
                    int row = i / 3;
                    int col = i % 3;
                    int x = cellWidth * col + (col + 1) * interval;
                    int y = cellHeight * row + (row + 1) * interval;
                    drawCell(canvas, bitmaps[i], cellWidth, cellHeight, x, y);
                }
            }
            break;
        }
        return result;
    }

    /**
     * Draws one cell at (x, y): the source is scaled so it covers the whole cell, then the middle
     * cellWidth by cellHeight region is copied, trimming the overflow evenly from both sides.
     */
    private static void drawCell(Canvas canvas, Bitmap source, int cellWidth, int cellHeight, int x, int y) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // save and restore bracket the translate, so each cell's offset does not add onto the next
        // one.
        canvas.save();
        canvas.translate(x, y);
        Bitmap bitmap = scaleToFit(source, cellWidth, cellHeight);
        Rect srcRect = new Rect();
        int offsetX = 0;
        int offsetY = 0;
        if (bitmap.getWidth() > cellWidth) {
            // For example, a 200 by 100 source in a 50 by 50 cell scales to 100 by 50, so offsetX
            // is 25 and the copied strip runs from 25 to 75.
            offsetX = (bitmap.getWidth() - cellWidth) / 2;
        }
        if (bitmap.getHeight() > cellHeight) {
            offsetY = (bitmap.getHeight() - cellHeight) / 2;
        }
        srcRect.left = offsetX;
        srcRect.right = offsetX + cellWidth;
        srcRect.top = offsetY;
        srcRect.bottom = offsetY + cellHeight;
        canvas.drawBitmap(bitmap, srcRect, new Rect(0, 0, cellWidth, cellHeight), paint);

        // Recycles only the scaled copy; if scaling handed back the source itself, the caller's
        // bitmap is left untouched.
        if (bitmap != source && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        canvas.restore();
    }

    /**
     * Scales by height when the source is relatively wider than the cell and by width otherwise,
     * so the shorter relative side matches exactly and the other overflows.
     */
    private static Bitmap scaleToFit(Bitmap source, float dstWidth, float dstHeight) {
        float sourceWidth = source.getWidth() * 1.0f;
        float sourceHeight = source.getHeight() * 1.0f;
        if (sourceWidth / sourceHeight > dstWidth / dstHeight) {
            return scaleBitmap(source, dstHeight / sourceHeight);
        } else {
            return scaleBitmap(source, dstWidth / sourceWidth);
        }
    }

    private static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);

        // A failure is thrown to the caller rather than drawn as a null cell.
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }
}
