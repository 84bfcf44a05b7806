/*
 * Draws an adjustable four-corner crop quadrilateral over the view and lets one finger reshape it.
 * A corner can be dragged, an edge can be slid along one axis by its midpoint handle, or the whole
 * box can be moved by dragging inside it. Points from callers go through applyPoints, which
 * validates them and, when asked, fits them to the view and to the limit rectangle from setRegion.
 * updateGeometry then derives the midpoints, edge angles, thirds grid, center and outline path
 * that onDraw and findHandle read. During a drag, onTouchEvent edits a scratch copy, resists
 * leaving limitRect, keeps corners MIN_WIDTH from opposing lines, and passes the result back
 * through applyPoints without fitting.
 */
package com.qq.qcloud.ocr.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

@SuppressWarnings("WeakerAccess")
final class CropBox extends View
{
    /**
     * Sentinel meaning no box. applyPoints rejects any negative coordinate, so real corners can
     * never equal it. points, drawnPoints and the derived arrays are reset to it when the box is
     * cleared.
     */
    private static final float[] emptyPoints = new float[] {
            -1, -1, -1, -1,
            -1, -1, -1, -1
    };
    /**
     * Bounding box of the last region passed to setRegion; empty when that region was null.
     */
    private final RectF regionRect = new RectF();
    /**
     * Bounds that fitting and every drag clamp work against: regionRect cut to the view's 0..width
     * and 0..height.
     */
    private final RectF limitRect = new RectF();
    /**
     * Four corners as x,y pairs, which fitPoints treats as top-left, top-right, bottom-right,
     * bottom-left. Edge i runs from corner i to corner i+1, wrapping back to corner 0.
     */
    private final float[] points = new float[8];
    /**
     * Midpoint of each edge in the same edge order: where the edge handles are drawn and what
     * findHandle tests.
     */
    private final float[] midPoints = new float[8];
    /**
     * Direction of each edge in degrees, 0..360, used to rotate the edge handles.
     */
    private final double[] angles = new double[4];
    /**
     * Four segments of x1,y1,x2,y2 forming the thirds grid, drawn only while a handle is held.
     */
    private final float[] gridLines = new float[8 + 8];
    private final PointF center = new PointF();
    private final Path cropPath = new Path();
    /**
     * Points handed in before the view had a size, or emptyPoints when nothing is pending. onDraw
     * applies and clears them.
     */
    private final float[] drawnPoints = new float[8];

    /**
     * Scratch copy edited during a drag, so that points changes only through applyPoints.
     */
    private final float[] tempPoints = new float[8];
    private final Matrix transform = new Matrix();

    /**
     * Edge-handle pill, 72 by 16, centered on an edge midpoint when drawn; the inner rect is inset
     * by 3 on every side.
     */
    private final RectF handleRect = new RectF(0, 0, 72, 16);
    private final RectF handleInnerRect = new RectF(3, 3, 72 - 3, 16 - 3);

    /**
     * Finger position plus touchOffset for the latest move, i.e. where the held handle is aimed;
     * the magnifier centers on it.
     */
    private final PointF touchPoint = new PointF();
    /**
     * Handle position minus finger position at touch-down. Besides this, the boundary-resistance
     * code adjusts it during a drag.
     */
    private final PointF touchOffset = new PointF();
    /**
     * Touch target: -1 none; 0, 2, 4, 6 a corner at that index in points; 1, 3, 5, 7 the edge
     * whose midpoint starts at index-1 in midPoints; 8 the whole box.
     */
    private int touchIndex = -1;

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set by shrinkBox and cleared on the first handle touch; isSettled reports the inverse.
     */
    private boolean needsSettle;
    /**
     * When false, edges 0 and 2 move only vertically and edges 1 and 3 only horizontally. When
     * true, the axes swap.
     */
    private boolean reversed;

    private boolean magnifierEnabled;
    private Drawable magnifierOverlay;
    /**
     * 180-pixel circle at the view's top-left that clips the magnifier.
     */
    private final Path magnifierPath = new Path();
    private MagnifierSource magnifierSource;
    private final float[] magnifierCenter = new float[2];
    /**
     * Filled in by the MagnifierSource, then used to draw its bitmap.
     */
    private final Matrix magnifierMatrix = new Matrix();

    /**
     * Supplies the magnified image from the aimed point, a matrix to draw it with and a zoom
     * factor (2 here). The center array is read again after the call. A null bitmap skips the
     * magnifier.
     */
    public interface MagnifierSource
    {
        Bitmap createBitmap(float[] center, Matrix matrix, float scale);
    }

    public CropBox(Context context)
    {
        this(context, null);
    }

    @SuppressWarnings("all")
    public CropBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        magnifierPath.addCircle(90, 90, 90, Path.Direction.CW);

        handlePaint.setARGB(255, 28, 166, 252);
        handleInnerPaint.setARGB(255, 255, 255, 255);

        borderPaint.setARGB(255, 28, 166, 252);
        borderPaint.setStrokeWidth(4);
        borderPaint.setStyle(Paint.Style.STROKE);

        gridPaint.setStrokeWidth(2);
        gridPaint.setARGB(128, 0, 163, 253);
        gridPaint.setStyle(Paint.Style.STROKE);

        crosshairPaint.setStrokeWidth(4);
        crosshairPaint.setARGB(128, 88, 88, 88);
        crosshairPaint.setStyle(Paint.Style.STROKE);
        // Start with no box and nothing pending.
        System.arraycopy(emptyPoints, 0, points, 0, 8);
        System.arraycopy(emptyPoints, 0, drawnPoints, 0, 8);
    }

    /**
     * Takes the region's bounds from its corner coordinates and intersects them with the
     * width-by-height area. For example, a region spanning -20..500 across with width 400 gives
     * limitRect 0..400. The current points are not touched; only later fitting and drags use the
     * new limit.
     */
    public void setRegion(float[] region, int width, int height)
    {
        if (region == null) {
            regionRect.setEmpty();
        } else {
            float left = CropLayout.minX(region);
            float top = CropLayout.minY(region);
            float right = CropLayout.maxX(region);
            float bottom = CropLayout.maxY(region);
            regionRect.set(left, top, right, bottom);
        }
        // limitRect is the region rect cut to 0..width and 0..height. For a null region it covers
        // the whole 0..width and 0..height area.
        limitRect.left = Math.max(regionRect.left, 0);
        limitRect.top = Math.max(regionRect.top, 0);
        limitRect.right = Math.min(regionRect.right, width);
        limitRect.bottom = Math.min(regionRect.bottom, height);
        // A null region left regionRect at 0,0,0,0, so the cut above is empty; the full area
        // replaces it.
        if (region == null) {
            limitRect.set(0, 0, width, height);
        }
    }

    /**
     * Replaces the box with the region's rectangle, inset on each side by the given fraction of
     * its width and height. For example, a 500-wide region with scaleW 0.1 loses 50 per side and
     * ends 400 wide. Does nothing while regionRect is empty.
     */
    public void shrinkBox(float scaleW, float scaleH)
    {
        if (!regionRect.isEmpty()) {
            float w = regionRect.width() * scaleW;
            float h = regionRect.height() * scaleH;
            float left = regionRect.left + w;
            float top = regionRect.top + h;
            float right = regionRect.right - w;
            float bottom = regionRect.bottom - h;

            float[] newPoints = new float[]{
                    left, top,
                    right, top,
                    right, bottom,
                    left, bottom
            };

            // Marks the box as not yet touched and resets the edge axes before the new corners are
            // fitted.
            needsSettle = true;
            reversed = false;
            applyPoints(newPoints, true);
        }
    }

    /**
     * At least eight values are required; an array with any negative coordinate clears the box
     * instead (see applyPoints).
     */
    public void setPoints(@NonNull float[] points)
    {
        if (points.length < 8) {
            throw new IllegalArgumentException("points length should be 8.");
        }
        applyPoints(points, true);
    }

    public void clearPoints()
    {
        applyPoints(null, true);
    }

    @NonNull
    public float[] getPoints()
    {
        // Returns a copy, so callers cannot change the live corners.
        return Arrays.copyOf(this.points, 8);
    }

    public boolean isSettled()
    {
        return !needsSettle;
    }

    public void setMagnifier(boolean enabled, Drawable overlay, MagnifierSource source)
    {
        magnifierEnabled = enabled;
        magnifierSource = source;
        magnifierOverlay = overlay;
        if (magnifierOverlay != null) {
            magnifierOverlay.setBounds(0, 0, 180, 180);
        }
    }

    public void setReversed(boolean reversed)
    {
        this.reversed = reversed;
    }

    /**
     * Central entry point for new corners. With apply true they are fitted to the view and
     * limitRect; drags pass false because their own clamps have already run. A null array, one
     * shorter than eight or one with any negative value clears the box.
     */
    private void applyPoints(float[] points, boolean apply)
    {
        // Works on a copy because fitPoints edits the array in place.
        points = (points == null ? null : Arrays.copyOf(points, points.length));

        boolean validArgs = true;
        if (points == null || points.length < 8) {
            validArgs = false;
        } else {
            for (float p : points) {
                validArgs &= p >= 0;
            }
        }

        // Valid points are fitted into the view when requested.
        if (validArgs && apply) {
            int w = getWidth();
            int h = getHeight();

            // The view has no size yet, so the points are kept for the next draw.
            if (w == 0 || h == 0) {
                System.arraycopy(points, 0, drawnPoints, 0, 8);
                // Returns before updateGeometry, so the previous box stays until onDraw reapplies
                // these points.
                return;
            }

            // Discards any pending points.
            if (!Arrays.equals(emptyPoints, drawnPoints)) {
                System.arraycopy(emptyPoints, 0, drawnPoints, 0, 8);
            }
            fitPoints(points, w, h);
        }

        // Invalid input resets all derived geometry through the sentinel.
        updateGeometry(validArgs ? points : emptyPoints);
    }

    /**
     * Scales uniformly about the origin when the bounding box exceeds the view. For example, a
     * 2000 by 1000 box in a 1000 by 1000 view gets scale min(0.5, 1) = 0.5. Then, if limitRect is
     * non-empty, each coordinate on its corner's outer side is pulled back inside, by the
     * top-left, top-right, bottom-right, bottom-left order. Inward-facing coordinates are not
     * checked.
     */
    private void fitPoints(float[] points, int w, int h)
    {
        float width = CropLayout.width(points);
        float height = CropLayout.height(points);

        if (width > w || height > h) {
            float scale = Math.min((float) w / width, (float) h / height);
            scalePoints(points, scale, scale);
        }

        if (!limitRect.isEmpty()) {
            if (points[0] < limitRect.left) {
                points[0] = limitRect.left;
            }
            if (points[1] < limitRect.top) {
                points[1] = limitRect.top;
            }
            if (points[2] > limitRect.right) {
                points[2] = limitRect.right;
            }
            if (points[3] < limitRect.top) {
                points[3] = limitRect.top;
            }
            if (points[4] > limitRect.right) {
                points[4] = limitRect.right;
            }
            if (points[5] > limitRect.bottom) {
                points[5] = limitRect.bottom;
            }
            if (points[6] < limitRect.left) {
                points[6] = limitRect.left;
            }
            if (points[7] > limitRect.bottom) {
                points[7] = limitRect.bottom;
            }
        }
    }

    /**
     * Copies the eight corners and derives everything that drawing and hit testing use. The
     * sentinel instead resets each array to -1, the center to 0,0 and the path to empty.
     */
    private void updateGeometry(float[] p)
    {
        if (Arrays.equals(p, emptyPoints)) {
            System.arraycopy(emptyPoints, 0, points, 0, 8);

            System.arraycopy(emptyPoints, 0, midPoints, 0, 8);

            System.arraycopy(emptyPoints, 0, gridLines, 0, 8);
            System.arraycopy(emptyPoints, 0, gridLines, 8, 8);

            angles[0] = angles[1] = angles[2] = angles[3] = 0;

            center.set(0, 0);

            cropPath.reset();
            return;
        }

        System.arraycopy(p, 0, points, 0, 8);

        // Edge vectors: the first from corner 0 to corner 1, continuing around to the fourth, from
        // corner 3 back to corner 0.
        float dx1 = points[2] - points[0];
        float dy1 = points[3] - points[1];
        float dx2 = points[4] - points[2];
        float dy2 = points[5] - points[3];
        float dx3 = points[6] - points[4];
        float dy3 = points[7] - points[5];
        float dx4 = points[0] - points[6];
        float dy4 = points[1] - points[7];

        midPoints[0] = points[0] + dx1 / 2;
        midPoints[1] = points[1] + dy1 / 2;
        midPoints[2] = points[2] + dx2 / 2;
        midPoints[3] = points[3] + dy2 / 2;
        midPoints[4] = points[4] + dx3 / 2;
        midPoints[5] = points[5] + dy3 / 2;
        midPoints[6] = points[6] + dx4 / 2;
        midPoints[7] = points[7] + dy4 / 2;

        // These feed drawEdgeHandle's rotation so each pill lies along its edge.
        angles[0] = angleDegrees(points[0], points[1], points[2], points[3]);
        angles[1] = angleDegrees(points[2], points[3], points[4], points[5]);
        angles[2] = angleDegrees(points[4], points[5], points[6], points[7]);
        angles[3] = angleDegrees(points[6], points[7], points[0], points[1]);

        // The first and third edges run in opposite directions, so one third along one paired with
        // two thirds along the other joins points at the same fraction across the box. The first
        // two segments split the top and bottom edges into thirds; the last two do the same for
        // the side edges.
        gridLines[0] = points[0] + dx1 / 3;
        gridLines[1] = points[1] + dy1 / 3;
        gridLines[2] = points[4] + dx3 / 3 * 2;
        gridLines[3] = points[5] + dy3 / 3 * 2;

        gridLines[4] = points[4] + dx3 / 3;
        gridLines[5] = points[5] + dy3 / 3;
        gridLines[6] = points[0] + dx1 / 3 * 2;
        gridLines[7] = points[1] + dy1 / 3 * 2;

        gridLines[8] = points[2] + dx2 / 3;
        gridLines[9] = points[3] + dy2 / 3;
        gridLines[10] = points[6] + dx4 / 3 * 2;
        gridLines[11] = points[7] + dy4 / 3 * 2;

        gridLines[12] = points[6] + dx4 / 3;
        gridLines[13] = points[7] + dy4 / 3;
        gridLines[14] = points[2] + dx2 / 3 * 2;
        gridLines[15] = points[3] + dy2 / 3 * 2;

        // Read by findHandle to detect a whole-box move and by beginDrag for its offset.
        center.set(CropLayout.centerX(points), CropLayout.centerY(points));

        // Closed outline used both for the border stroke and as the dimming clip.
        cropPath.reset();
        cropPath.moveTo(points[0], points[1]);
        cropPath.lineTo(points[2], points[3]);
        cropPath.lineTo(points[4], points[5]);
        cropPath.lineTo(points[6], points[7]);
        cropPath.close();
    }

    /**
     * Fits any points that arrived before the view had a size, then stops if there is no box. The
     * grid is drawn only during a drag, and the magnifier only while a corner (even index other
     * than 8) is held.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (!Arrays.equals(emptyPoints, drawnPoints)) {
            applyPoints(drawnPoints, true);
            // Cleared after use so the pending points are fitted once, not on every frame.
            System.arraycopy(emptyPoints, 0, drawnPoints, 0, 8);
        }

        if (Arrays.equals(emptyPoints, points)) {
            return;
        }

        if (touchIndex != -1) {
            drawGrid(canvas);
        }

        drawDimming(canvas);
        drawHandles(canvas);

        if (magnifierEnabled && touchIndex != -1 && touchIndex != 8 && touchIndex % 2 == 0) {
            drawMagnifier(canvas);
        }
    }

    private void drawGrid(Canvas canvas)
    {
        canvas.drawLine(gridLines[0], gridLines[1], gridLines[2], gridLines[3], gridPaint);
        canvas.drawLine(gridLines[4], gridLines[5], gridLines[6], gridLines[7], gridPaint);
        canvas.drawLine(gridLines[8], gridLines[9], gridLines[10], gridLines[11], gridPaint);
        canvas.drawLine(gridLines[12], gridLines[13], gridLines[14], gridLines[15], gridPaint);
    }

    /**
     * Darkens everything outside the quadrilateral by clipping out the crop path. The shade is
     * lighter (alpha 128 rather than 180) while a handle is held.
     */
    private void drawDimming(Canvas canvas)
    {
        // save and restore keep the clip from affecting the drawing that follows.
        canvas.save();

        canvas.clipPath(cropPath, Region.Op.DIFFERENCE);
        canvas.drawColor(touchIndex == -1 ? Color.argb(180, 0, 0, 0) : Color.argb(128, 0, 0, 0));

        canvas.restore();
    }

    private void drawHandles(Canvas canvas)
    {
        canvas.drawPath(cropPath, borderPaint);

        drawCorner(canvas, points[0], points[1]);
        drawCorner(canvas, points[2], points[3]);
        drawCorner(canvas, points[4], points[5]);
        drawCorner(canvas, points[6], points[7]);

        drawEdgeHandle(canvas, midPoints[0], midPoints[1], (float) angles[0]);
        drawEdgeHandle(canvas, midPoints[2], midPoints[3], (float) angles[1]);
        drawEdgeHandle(canvas, midPoints[4], midPoints[5], (float) angles[2]);
        drawEdgeHandle(canvas, midPoints[6], midPoints[7], (float) angles[3]);
    }

    /**
     * Corner handle: a radius-8 inner circle over a radius-12 outer one, leaving a 4-pixel colored
     * ring.
     */
    private void drawCorner(Canvas c, float x, float y)
    {
        c.drawCircle(x, y, 12, handlePaint);
        c.drawCircle(x, y, 8, handleInnerPaint);
    }

    /**
     * Moves the origin to the midpoint, turns it to the edge angle, then shifts by half of the 72
     * by 16 pill so the pill is centered on the edge.
     */
    private void drawEdgeHandle(Canvas c, float x, float y, float a)
    {
        c.save();
        c.translate(x, y);
        c.rotate(a);
        c.translate(-36, -8);

        c.drawRoundRect(handleRect, 8, 8, handlePaint);
        c.drawRoundRect(handleInnerRect, 5, 5, handleInnerPaint);

        c.restore();
    }

    /**
     * Gets a bitmap around the aimed point and draws it inside the 180-pixel circle at the
     * top-left. The bitmap is offset by 90 minus the center on each axis, with a 30-pixel
     * crosshair at the circle's middle and the optional overlay on top. Nothing is drawn without a
     * source or a bitmap.
     */
    private void drawMagnifier(Canvas canvas)
    {
        float left = 0;
        float top = 0;

        magnifierCenter[0] = touchPoint.x;
        magnifierCenter[1] = touchPoint.y;

        Bitmap mag = (magnifierSource == null ? null :
                magnifierSource.createBitmap(magnifierCenter, magnifierMatrix, 2));
        if (mag != null) {
            left = 90 - magnifierCenter[0];
            top = 90 - magnifierCenter[1];

            canvas.save();
            canvas.clipPath(magnifierPath);
            canvas.drawColor(Color.rgb(0, 0, 0));
            canvas.translate(left, top);
            canvas.drawBitmap(mag, magnifierMatrix, null);
            canvas.translate(-left, -top);
            canvas.drawLine(90, 75, 90, 105, crosshairPaint);
            canvas.drawLine(75, 90, 105, 90, crosshairPaint);
            if (magnifierOverlay != null) {
                magnifierOverlay.draw(canvas);
            }
            canvas.restore();
        }
    }

    /**
     * A down event that misses every handle returns false, so Android does not deliver the rest of
     * that gesture here. Move events with more than one pointer are ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled() || Arrays.equals(emptyPoints, points)) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        boolean handled = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchIndex = findHandle(x, y);
                if (touchIndex != -1) {
                    handled = true;
                }
                if (handled) {
                    beginDrag(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() != 1 || touchIndex == -1) {
                    // Ignores multi-pointer events and touches outside the handles.
                } else {
                    // The target is where the handle should go, not the finger, because of the
                    // offset stored by beginDrag.
                    float newX = x + touchOffset.x;
                    float newY = y + touchOffset.y;
                    touchPoint.set(newX, newY);

                    // Edits a copy; applyPoints with apply false then validates it and recomputes
                    // the geometry without refitting.
                    System.arraycopy(points, 0, tempPoints, 0, 8);
                    if (touchIndex == 8) {
                        moveBox(tempPoints, newX, newY);
                    } else {
                        dragHandle(touchIndex, tempPoints, newX, newY);
                    }

                    applyPoints(tempPoints, false);
                    invalidate();
                    handled = true;
                }
                // Stops a scrolling parent from taking over the gesture while the box is dragged;
                // released on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Ends the drag. The redraw removes the grid and magnifier and restores the darker
                // shade.
                touchIndex = -1;
                invalidate();
                handled = true;
                break;
        }

        return handled;
    }

    /**
     * Picks the nearest corner or edge midpoint within 100 pixels. Corners are checked first, and
     * a midpoint wins only when strictly closer. With no handle in range, a touch closer to the
     * center than half the smaller of width and height selects the whole box (8). For example, 120
     * from the center of a 400 by 300 box is under 150.
     */
    private int findHandle(float x, float y)
    {
        int id = -1;
        double d, min = 100;
        for (int i = 0; i < 8; i += 2) {
            d = CropLayout.distance(x, y, points[i], points[i + 1]);
            if (d < min) {
                min = d;
                id = i;
            }
        }
        for (int i = 0; i < 8; i += 2) {
            d = CropLayout.distance(x, y, midPoints[i], midPoints[i + 1]);
            if (d < min) {
                min = d;
                id = i + 1;
            }
        }

        if (id < 0) {
            d = CropLayout.distance(x, y, center.x, center.y);
            if (d < Math.min(CropLayout.width(points), CropLayout.height(points)) / 2.0f) {
                id = 8;
            }
        }
        return id;
    }

    /**
     * Stores handle minus finger so moves keep the grab point. For example, a corner at (200,100)
     * grabbed with the finger at (210,95) gives offset (-10,5). Any handle touch also marks the
     * box as settled.
     */
    private void beginDrag(float x, float y)
    {
        if (needsSettle) {
            needsSettle = false;
        }

        float firstX = 0;
        float firstY = 0;


        if (touchIndex == 8) {
            firstX = center.x - x;
            firstY = center.y - y;
        } else if (touchIndex % 2 == 0) {
            firstX = points[touchIndex] - x;
            firstY = points[touchIndex + 1] - y;
        } else if (touchIndex % 2 == 1) {
            // For an odd index, the edge's midpoint pair starts one slot lower in midPoints.
            firstX = midPoints[touchIndex - 1] - x;
            firstY = midPoints[touchIndex] - y;
        }

        touchOffset.x = firstX;
        touchOffset.y = firstY;
    }

    /**
     * Translates the box so its center reaches the target. If that would cross limitRect, the step
     * on that axis is divided by 1.05 and half of it is taken off the offset, so the box lags and
     * resists leaving. It is then pushed back to stay 6 pixels inside limitRect.
     */
    private void moveBox(float[] p, float x, float y)
    {
        float cx = CropLayout.centerX(p);
        float cy = CropLayout.centerY(p);
        float dx = x - cx;
        float dy = y - cy;

        float left = CropLayout.minX(p) + dx;
        float right = CropLayout.maxX(p) + dx;
        float top = CropLayout.minY(p) + dy;
        float bottom = CropLayout.maxY(p) + dy;

        if (left < limitRect.left || right > limitRect.right) {
            dx /= 1.05f;
            touchOffset.x -= dx / 2;
        }

        if (top < limitRect.top || bottom > limitRect.bottom) {
            dy /= 1.05f;
            touchOffset.y -= dy / 2;
        }

        translatePoints(p, dx, dy);

        // Hard clamp with a 6-pixel margin. For example, a left edge at 2 with limitRect.left 0 is
        // shifted right by 4.
        float minX = limitRect.left + 6;
        float minY = limitRect.top + 6;
        float maxX = limitRect.right - 6;
        float maxY = limitRect.bottom - 6;

        left = CropLayout.minX(p);
        if (left < minX) {
            translatePoints(p, minX - left, 0);
        }
        top = CropLayout.minY(p);
        if (top < minY) {
            translatePoints(p, 0, minY - top);
        }
        right = CropLayout.maxX(p);
        if (right > maxX) {
            translatePoints(p, maxX - right, 0);
        }
        bottom = CropLayout.maxY(p);
        if (bottom > maxY) {
            translatePoints(p, 0, maxY - bottom);
        }
    }

    /**
     * Turns the touch index into a corner number (index/2) or an edge number ((index-1)/2).
     */
    private void dragHandle(int touchIndex, float[] p, float x, float y)
    {
        if (touchIndex % 2 == 0) {
            dragCorner(touchIndex / 2, p, x, y);
        } else {
            dragEdge((touchIndex - 1) / 2, p, x, y);
        }
    }

    /**
     * Moves one corner toward the target, resists leaving limitRect, stops the quadrilateral from
     * folding, then clamps to a 6-pixel margin. xi2 and xi4 are the corners after and before it,
     * and xi3 is the opposite one.
     */
    private void dragCorner(int id, float[] p, float x, float y)
    {
        int xi = (id == 0 ? 0 : (id == 1 ? 2 : (id == 2 ? 4 : 6)));
        int yi = (id == 0 ? 1 : (id == 1 ? 3 : (id == 2 ? 5 : 7)));
        int xi2 = (xi + 2) % 8;
        int yi2 = (yi + 2) % 8;
        int xi3 = (xi + 4) % 8;
        int yi3 = (yi + 4) % 8;
        int xi4 = (xi + 6) % 8;
        int yi4 = (yi + 6) % 8;

        // Overshoot past limitRect is shrunk by 1.05, and the offset is adjusted so later moves
        // aim further inside. For example, limitRect.left 0 and x -21 give x -20, and
        // touchOffset.x grows by about 18.2.
        if (x < limitRect.left) {
            float f = (x - limitRect.left) / 1.05f;
            x = limitRect.left + f;
            touchOffset.x -= (x - limitRect.left) / 1.1f;
        }
        if (x > limitRect.right) {
            float f = (x - limitRect.right) / 1.05f;
            x = limitRect.right + f;
            touchOffset.x -= (x - limitRect.right) / 1.1f;
        }
        if (y < limitRect.top) {
            float f = (y - limitRect.top) / 1.05f;
            y = limitRect.top + f;
            touchOffset.y -= (y - limitRect.top) / 1.1f;
        }
        if (y > limitRect.bottom) {
            float f = (y - limitRect.bottom) / 1.05f;
            y = limitRect.bottom + f;
            touchOffset.y -= (y - limitRect.bottom) / 1.1f;
        }

        // Distortion checking.
        PointF pt2 = new PointF(x, y);
        // The corner must stay MIN_WIDTH from three lines: next-to-opposite, previous-to-opposite,
        // and the diagonal through its two neighbours. A false result resets pt2 to the old corner
        // and skips the remaining checks, so only the margin clamp can still move it.
        boolean changed = clampPoint(p, pt2, xi, yi, xi2, yi2, xi3, yi3);
        changed = changed && clampPoint(p, pt2, xi, yi, xi4, yi4, xi3, yi3);
        changed = changed && clampPoint(p, pt2, xi, yi, xi2, yi2, xi4, yi4);
        x = pt2.x;
        y = pt2.y;

        float margins = 6;
        float minX = limitRect.left + margins;
        float minY = limitRect.top + margins;
        float maxX = limitRect.right - margins;
        float maxY = limitRect.bottom - margins;

        // Edge boundary checking.
        if (x < minX) {
            // Each of these four steps sets the coordinate exactly to the margin it crossed.
            x += minX - x;
        }
        if (y < minY) {
            y += minY - y;
        }
        if (y > maxY) {
            y += maxY - y;
        }
        if (x > maxX) {
            x += maxX - x;
        }

        p[xi] = x;
        p[yi] = y;
    }

    /**
     * Slides one edge rigidly along a single axis chosen by reversed. xi1 and xi2 are its
     * endpoints, xi3 is the corner before xi1 and xi4 the corner after xi2, so xi4 to xi3 is the
     * opposite edge. The step is target minus current midpoint on the free axis and zero on the
     * other.
     */
    private void dragEdge(int id, float[] p, float x, float y)
    {
        int xi1 = (id == 0 ? 0 : (id == 1 ? 2 : (id == 2 ? 4 : 6)));
        int yi1 = (id == 0 ? 1 : (id == 1 ? 3 : (id == 2 ? 5 : 7)));
        int xi2 = (xi1 + 2) % 8;
        int yi2 = (yi1 + 2) % 8;
        int xi3 = (xi1 + 6) % 8;
        int yi3 = (yi1 + 6) % 8;
        int xi4 = (xi1 + 4) % 8;
        int yi4 = (yi1 + 4) % 8;

        // Example with reversed false: dragging edge 0 keeps x1 at 0, so only y changes; dragging
        // edge 1 keeps y1 at 0.
        float x1 = (reversed ?
                (id == 1 || id == 3 ? 0 : x - midPoints[id * 2]) :
                (id == 0 || id == 2 ? 0 : x - midPoints[id * 2]));
        float y1 = (reversed ?
                (id == 0 || id == 2 ? 0 : y - midPoints[id * 2 + 1]) :
                (id == 1 || id == 3 ? 0 : y - midPoints[id * 2 + 1]));

        float x2 = p[xi1] + x1;
        float y2 = p[yi1] + y1;
        float x3 = p[xi2] + x1;
        float y3 = p[yi2] + y1;

        // Resistance past limitRect applied to both endpoints so their span is kept: the outer
        // endpoint's overshoot is divided by 1.05, the other follows, and the offset is eased back
        // as in dragCorner.
        float limitMinX = Math.min(x2, x3);
        if (limitMinX < limitRect.left) {
            float f, ww, span;
            ww = (limitMinX - limitRect.left) / 1.05f;
            span = x3 - x2;
            if (x2 < x3) {
                f = ww + limitRect.left;
                x2 = f;
                x3 = f + span;
            } else {
                f = ww + limitRect.left;
                x3 = f;
                x2 = f - span;
            }
            touchOffset.x -= (limitMinX - limitRect.left) / 1.1f;
        }

        float limitMaxX = Math.max(x2, x3);
        if (limitMaxX > limitRect.right) {
            float f, ww, span;
            ww = (limitMaxX - limitRect.right) / 1.05f;
            span = x3 - x2;
            if (x2 < x3) {
                f = ww + limitRect.right;
                x3 = f;
                x2 = f - span;
            } else {
                f = ww + limitRect.right;
                x2 = f;
                x3 = f + span;
            }
            touchOffset.x -= (limitMaxX - limitRect.right) / 1.1f;
        }

        float limitMinY = Math.min(y2, y3);
        if (limitMinY < limitRect.top) {
            float f, ww, span;
            ww = (limitMinY - limitRect.top) / 1.05f;
            span = y3 - y2;
            if (y2 < y3) {
                f = ww + limitRect.top;
                y2 = f;
                y3 = f + span;
            } else {
                f = ww + limitRect.top;
                y3 = f;
                y2 = f - span;
            }
            touchOffset.y -= (limitMinY - limitRect.top) / 1.1f;
        }

        float limitMaxY = Math.max(y2, y3);
        if (limitMaxY > limitRect.bottom) {
            float f, h, span;
            h = (limitMaxY - limitRect.bottom) / 1.05f;
            span = y3 - y2;
            if (y2 < y3) {
                f = h + limitRect.bottom;
                y3 = f;
                y2 = f - span;
            } else {
                f = h + limitRect.bottom;
                y2 = f;
                y3 = f + span;
            }
            touchOffset.y -= (limitMaxY - limitRect.bottom) / 1.1f;
        }

        double distance1, distance2;

        // Each endpoint must stay MIN_WIDTH from the opposite edge's line. When both pass, the
        // endpoint that moved less sets one shared step for both, so the edge does not tilt.
        PointF pt2 = new PointF(x2, y2);
        PointF pt3 = new PointF(x3, y3);
        if (clampPoint(p, pt2, xi1, yi1, xi4, yi4, xi3, yi3)) {
            if (clampPoint(p, pt3, xi2, yi2, xi4, yi4, xi3, yi3)) {
                distance1 = distance(pt2.x, pt2.y, p[xi1], p[yi1]);
                distance2 = distance(pt3.x, pt3.y, p[xi2], p[yi2]);

                if (distance1 < distance2) {
                    pt3.set(p[xi2] + (pt2.x - p[xi1]), p[yi2] + (pt2.y - p[yi1]));
                } else {
                    pt2.set(p[xi1] + (pt3.x - p[xi2]), p[yi1] + (pt3.y - p[yi2]));
                }

                // Checks the same step from the other side: the opposite corners, shifted by the
                // reverse step, must stay MIN_WIDTH from the dragged edge's line. The smaller
                // result is taken again and then applied forwards to both endpoints.
                x1 = p[xi1] - pt2.x;
                y1 = p[yi1] - pt2.y;
                PointF pt4 = new PointF(p[xi3] + x1, p[yi3] + y1);
                PointF pt5 = new PointF(p[xi4] + x1, p[yi4] + y1);

                if (clampPoint(p, pt4, xi3, yi3, xi1, yi1, xi2, yi2)) {
                    if (clampPoint(p, pt5, xi4, yi4, xi1, yi1, xi2, yi2)) {
                        distance1 = distance(pt4.x, pt4.y, p[xi3], p[yi3]);
                        distance2 = distance(pt5.x, pt5.y, p[xi4], p[yi4]);

                        if (distance1 < distance2) {
                            pt5.set(p[xi4] + (pt4.x - p[xi3]), p[yi4] + (pt4.y - p[yi3]));
                        } else {
                            pt4.set(p[xi3] + (pt5.x - p[xi4]), p[yi3] + (pt5.y - p[yi4]));
                        }
                    } else {
                        // A failed check leaves both opposite corners at their old place, so the
                        // step becomes zero and the edge stays put.
                        pt4.set(p[xi3], p[yi3]);
                    }
                } else {
                    pt5.set(p[xi4], p[yi4]);
                }

                // new offsets between new and old coordinates
                x1 = p[xi3] - pt4.x;
                y1 = p[yi3] - pt4.y;

                pt2.set(p[xi1] + x1, p[yi1] + y1);
                pt3.set(p[xi2] + x1, p[yi2] + y1);
            } else {
                // The failed clamp already restored pt3; restoring pt2 too leaves the edge where
                // it was.
                pt2.set(p[xi1], p[yi1]);
            }
        } else {
            // The failed clamp already restored pt2; pt3 is restored to match.
            pt3.set(p[xi2], p[yi2]);
        }

        x2 = pt2.x;
        y2 = pt2.y;

        x3 = pt3.x;
        y3 = pt3.y;

        // Final 6-pixel margin clamp, shifting both endpoints by the same amount so the span is
        // unchanged. For example, x values 2 and 50 with a left margin of 6 become 6 and 54.
        float margins = 6;
        float left = limitRect.left + margins;
        float top = limitRect.top + margins;
        float right = limitRect.right - margins;
        float bottom = limitRect.bottom - margins;

        float d, span;

        // boundary check for X
        if (Math.min(x2, x3) < left) {
            d = left - Math.min(x2, x3);
            span = x3 - x2;
            if (x2 < x3) {
                x2 += d;
                x3 = x2 + span;
            } else {
                x3 += d;
                x2 = x3 - span;
            }
        }

        // boundary check for Y
        if (Math.min(y2, y3) < top) {
            d = top - Math.min(y2, y3);
            span = y3 - y2;
            if (y2 < y3) {
                y2 += d;
                y3 = y2 + span;
            } else {
                y3 += d;
                y2 = y3 - span;
            }
        }

        // boundary check for x
        if (Math.max(x2, x3) > right) {
            d = right - Math.max(x2, x3);
            span = x3 - x2;
            if (x2 < x3) {
                x3 += d;
                x2 = x3 - span;
            } else {
                x2 += d;
                x3 = x2 + span;
            }
        }

        // boundary check for Y
        if (Math.max(y2, y3) > bottom) {
            d = bottom - Math.max(y2, y3);
            span = y3 - y2;
            if (y2 < y3) {
                y3 += d;
                y2 = y3 - span;
            } else {
                y2 += d;
                y3 = y2 + span;
            }
        }

        p[xi1] = x2;
        p[yi1] = y2;

        p[xi2] = x3;
        p[yi2] = y3;
    }

    /**
     * Shifts every x,y pair in place using the reusable matrix.
     */
    private void translatePoints(float[] p, float dx, float dy)
    {
        transform.reset();
        transform.postTranslate(dx, dy);
        transform.mapPoints(p);
    }

    /**
     * Scales every pair in place about the origin, not about the box's center.
     */
    private void scalePoints(float[] p, float sx, float sy)
    {
        transform.reset();
        transform.postScale(sx, sy);
        transform.mapPoints(p);
    }

    /**
     * Smallest distance, in pixels, that clampPoint allows between a point and the line it is
     * checked against.
     */
    private static final double MIN_WIDTH = 100;

    /**
     * Keeps pt on the same side of the line through points 2 and 3 as point 1, at least MIN_WIDTH
     * away, by moving it toward point 1. Signed distance is linear along that path: old 200 and
     * candidate 50 give (100-50)/(200-50) = 1/3. Old 300 and candidate -50 across the line give
     * 150/350, landing at -50 + 350*150/350 = 100. If point 1 is already within MIN_WIDTH and pt
     * comes closer or crosses, pt is reset and false is returned.
     */
    private boolean clampPoint(float[] p, PointF pt, int xi1, int yi1, int xi2, int yi2, int xi3, int yi3)
    {
        double intersect = distanceToLine(p[xi1], p[yi1], p[xi2], p[yi2], p[xi3], p[yi3]);
        double mid = distanceToLine(pt.x, pt.y, p[xi2], p[yi2], p[xi3], p[yi3]);
        double midAbs, intersectAbs, sign;

        // Point 1 lies on the line: only a candidate also on the line is kept.
        if (intersect == 0) {
            sign = (mid == 0 ? 0 : -1);
        } else {
            intersectAbs = Math.abs(intersect);
            midAbs = Math.abs(mid);

            sign = 0;
            // Same side, including a candidate on the line. A candidate at least as far away as
            // point 1 keeps sign 0 and is left unchanged.
            if (mid * intersect >= 0) {
                if (midAbs < intersectAbs) {
                    if (intersectAbs <= MIN_WIDTH) {
                        sign = -1;
                    } else if (midAbs < MIN_WIDTH) {
                        sign = (MIN_WIDTH - midAbs) / (intersectAbs - midAbs);
                    }
                }
            } else {
                sign = (intersectAbs <= MIN_WIDTH ? -1
                        : (MIN_WIDTH + midAbs) / (intersectAbs + midAbs));
            }
        }

        if (sign < 0) {
            pt.x = p[xi1];
            pt.y = p[yi1];
            return false;
        }

        if (sign > 0) {
            pt.x += (p[xi1] - pt.x) * sign;
            pt.y += (p[yi1] - pt.y) * sign;
        }
        return true;
    }

    private static double distance(float x1, float y1, float x2, float y2)
    {
        return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    /**
     * When both line points coincide, this falls back to the unsigned distance to that point.
     */
    private static double distanceToLine(float x0, float y0, float x1, float y1, float x2, float y2)
    {
        if (x1 == x2 && y1 == y2) {
            return distance(x0, y0, x1, y1);
        }

        // Calculates the distance from the point X0,Y0 to the line passing through the points X1,Y1 and X2,Y2.
        // The sign of the result tells on which side of the line the point lies.
        return ((y1 - y2) * x0 + (x2 - x1) * y0 + (x1 * y2 - x2 * y1)) / Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    /**
     * Direction from the first point to the second, in 0..360 degrees, with y growing downward as
     * on the canvas. For example, the vector (0,10) gives 90.
     */
    private static double angleDegrees(float x1, float y1, float x2, float y2)
    {
        double a = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        if (a < 0) {
            a += 360;
        }
        return a;
    }
}
