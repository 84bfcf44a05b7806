/*
 * Draws and edits a four-corner crop selection over an image, held as eight floats in points (x
 * and y of corners 1 to 4). Every change goes through updateCropPoints, which copies and checks
 * the input and fits it to the view. If the view has no size yet, it parks the points in
 * lastPoints for onDraw to apply. updatePoints then derives the midpoints, edge angles, grid,
 * center and outline path that drawing and hit-testing read. A touch picks a handle with
 * findHandle and records an offset; each move edits a tempPoints copy through moveCornerHandle,
 * moveSideHandle or moveCropBox, which damp and clamp the shape against cropBounds (set by
 * setImageBounds). onDraw dims the outside, draws handles, a grid while dragging and a magnifier
 * while a corner is dragged.
 */
package com.qq.qcloud.ai.ocr.ui;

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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Arrays;

final class CropBox extends View {
    public interface BitmapProvider {
        Bitmap getBitmap(float[] points, Matrix matrix, float scale);
    }

    /**
     * Sentinel meaning "no selection"; it is compared with Arrays.equals and copied into points,
     * lastPoints, midPoints and gridPoints, and because its values are negative updateCropPoints
     * always rejects it.
     */
    public static final float[] emptyPoints = new float[]{-1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f};

    // variables
    public final RectF imageBounds = new RectF();
    /**
     * Image bounds intersected with the view rectangle; every move damps and clamps against this,
     * and the hard clamps keep points 6 px inside it.
     */
    public final RectF cropBounds = new RectF();
    /**
     * Square that holds the 160-radius magnifier circle built in the constructor, so its border
     * arc matches the clip path.
     */
    public final RectF magnifierArea = new RectF(0f, 0f, 320f, 320f);
    public final float[] points = new float[8];
    /**
     * midPoints[2k], midPoints[2k+1] is the midpoint of the edge from corner k to corner k+1
     * (wrapping to corner 0), where side handles sit.
     */
    public final float[] midPoints = new float[8];
    /**
     * angles[k] is the direction in degrees of the edge from corner k to corner k+1, used to
     * rotate that edge's side handle.
     */
    public final double[] angles = new double[4];
    /**
     * Four grid segments of four floats each, joining third points of opposite edges.
     */
    public final float[] gridPoints = new float[16];
    public final PointF center = new PointF();
    public final Path cropPath = new Path();
    /**
     * Points deferred until the view has a width and height; holds emptyPoints when nothing is
     * pending.
     */
    public final float[] lastPoints = new float[8];
    /**
     * Scratch copy that touch moves edit, so a move is applied only through updateCropPoints.
     */
    public final float[] tempPoints = new float[8];
    public final Matrix matrix = new Matrix();
    /**
     * 72 x 16 side handle; the inner rect is inset 3 px on each side.
     */
    public final RectF handleRect = new RectF(0, 0, 72, 16);
    public final RectF handleInnerRect = new RectF(3, 3, 69, 13);
    /**
     * Finger position plus touchOffset, i.e. where the dragged handle should be; the magnifier
     * centers on it.
     */
    public final PointF touchPoint = new PointF();
    /**
     * Handle position minus the finger position at touch-down; the spring steps shrink it while
     * the shape is pushed past cropBounds, so the handle lags the finger.
     */
    public final PointF touchOffset = new PointF();
    /**
     * -1 none, even 0 to 6 a corner (index of its x in points), odd 1 to 7 a side midpoint (index
     * of its y in midPoints), 8 the whole box.
     */
    public int activeHandle = -1;

    // paints
    public final Paint handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handleInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint magnifierBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Path magnifierPath = new Path();
    public final float[] magnifierPoint = new float[2];
    public final Matrix magnifierMatrix = new Matrix();

    /**
     * Swaps which axis each side handle moves along in moveSideHandle.
     */
    public boolean reversed;
    public boolean magnifierEnabled;
    /**
     * Set by setCropFraction and cleared by the next handle touch; isFree reports its inverse.
     */
    public boolean fixed;
    /**
     * Re-entrancy flag for drawMagnifier.
     */
    public boolean drawingMagnifier;

    public BitmapProvider bitmapProvider;

    public CropBox(Context context) {
        this(context, null);
    }

    public CropBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        magnifierPath.addCircle(160f, 160f, 160f, Path.Direction.CW);

        handleFillPaint.setARGB(154, 41, 128, 255);
        handleInnerPaint.setARGB(154, 255, 255, 255);

        borderPaint.setARGB(154, 41, 128, 255);
        borderPaint.setStrokeWidth(4f);
        borderPaint.setStyle(Paint.Style.STROKE);

        gridPaint.setStrokeWidth(2f);
        gridPaint.setARGB(128, 36, 125, 255);
        gridPaint.setStyle(Paint.Style.STROKE);

        magnifierBorderPaint.setStrokeWidth(4f);
        magnifierBorderPaint.setARGB(154, 41, 128, 255);
        magnifierBorderPaint.setStyle(Paint.Style.STROKE);
        // init points
        System.arraycopy(emptyPoints, 0, this.points, 0, 8);
        System.arraycopy(emptyPoints, 0, this.lastPoints, 0, 8);
    }

    /**
     * 获得四边形开口的角度
     */
    public static double getAngle(float x1, float y1, float x2, float y2) {
        // atan2 gives -180 to 180 degrees, so negatives are shifted into 0 to 360; for example
        // from (0,0) to (10,-10) gives -45, returned as 315.
        double angle = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        return angle < 0 ? angle + 360 : angle;
    }

    /**
     * Signed distance from (x0,y0) to the line through the two points; the sign tells the side.
     * Example: line (0,0)-(10,0), point (0,5) gives 50/10 = 5, point (0,-5) gives -5. A degenerate
     * line falls back to the unsigned point distance.
     */
    public static double pointLineDistance(float x0, float y0, float x1, float y1, float x2, float y2) {
        if (x1 == x2 && y1 == y2) {
            return pointDistance(x0, y0, x1, y1);
        }
        return ((y1 - y2) * x0 + (x2 - x1) * y0 + (x1 * y2 - x2 * y1))
                / Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    public static double pointDistance(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    /**
     * Reuses the shared matrix, resetting it first, and translates the array in place.
     */
    public final void translatePoints(float[] points, final float offsetX, final float offsetY) {
        matrix.reset();
        matrix.postTranslate(offsetX, offsetY);
        matrix.mapPoints(points);
    }

    /**
     * Stores the points and derives everything drawing and hit-testing read; emptyPoints instead
     * zeroes angles and center and empties the path so nothing is drawn.
     */
    public final void updatePoints(float[] points) {
        if (Arrays.equals(points, emptyPoints)) {
            System.arraycopy(emptyPoints, 0, this.points, 0, 8);
            System.arraycopy(emptyPoints, 0, midPoints, 0, 8);
            System.arraycopy(emptyPoints, 0, gridPoints, 0, 8);
            System.arraycopy(emptyPoints, 0, gridPoints, 8, 8);
            angles[0] = angles[1] = angles[2] = angles[3] = 0;
            center.set(0, 0);
            cropPath.reset();
            return;
        }
        System.arraycopy(points, 0, this.points, 0, 8);

        // 各条边两端点的差值
        float x1 = points[0],
                y1 = points[1],

                x2 = points[2],
                y2 = points[3],

                x3 = points[4],
                y3 = points[5],

                x4 = points[6],
                y4 = points[7],

                x1x2 = x2 - x1,
                y1y2 = y2 - y1,
                x2x3 = x3 - x2,
                y2y3 = y3 - y2,
                x3x4 = x4 - x3,
                y3y4 = y4 - y3,
                x4x1 = x1 - x4,
                y4y1 = y1 - y4;

        //midPoints
        midPoints[0] = x1 + x1x2 / 2;
        midPoints[1] = y1 + y1y2 / 2;
        midPoints[2] = x2 + x2x3 / 2;
        midPoints[3] = y2 + y2y3 / 2;
        midPoints[4] = x3 + x3x4 / 2;
        midPoints[5] = y3 + y3y4 / 2;
        midPoints[6] = x4 + x4x1 / 2;
        midPoints[7] = y4 + y4y1 / 2;

        //angles
        angles[0] = getAngle(points[0], points[1], points[2], points[3]);
        angles[1] = getAngle(this.points[2], this.points[3], this.points[4], this.points[5]);
        angles[2] = getAngle(this.points[4], this.points[5], this.points[6], this.points[7]);
        angles[3] = getAngle(this.points[6], this.points[7], this.points[0], this.points[1]);

        //gridPoints
        gridPoints[0] = this.points[0] + x1x2 / 3;
        gridPoints[1] = this.points[1] + y1y2 / 3;

        // Each segment joins the point one third along an edge to the point two thirds along the
        // opposite edge, which runs the other way. For the square (0,0),(90,0),(90,90),(0,90) this
        // yields x=30 and x=60 lines from (30,0)-(30,90) and (60,90)-(60,0), and y=30 and y=60
        // lines.
        gridPoints[2] = this.points[4] + x3x4 / 3 * 2;
        gridPoints[3] = this.points[5] + y3y4 / 3 * 2;

        gridPoints[4] = this.points[4] + x3x4 / 3;
        gridPoints[5] = this.points[5] + y3y4 / 3;

        gridPoints[6] = this.points[0] + x1x2 / 3 * 2;
        gridPoints[7] = this.points[1] + y1y2 / 3 * 2;

        gridPoints[8] = this.points[2] + x2x3 / 3;
        gridPoints[9] = this.points[3] + y2y3 / 3;

        gridPoints[10] = this.points[6] + x4x1 / 3 * 2;
        gridPoints[11] = this.points[7] + y4y1 / 3 * 2;

        gridPoints[12] = this.points[6] + x4x1 / 3;
        gridPoints[13] = this.points[7] + y4y1 / 3;

        gridPoints[14] = this.points[2] + x2x3 / 3 * 2;
        gridPoints[15] = this.points[3] + y2y3 / 3 * 2;

        //center
        center.set(
                CropLayout.getCenterX(this.points),
                CropLayout.getCenterY(this.points)
        );

        //path
        cropPath.reset();
        // Closed outline in corner order; drawOverlay clips it out to dim the rest, and
        // drawHandles strokes it.
        cropPath.moveTo(this.points[0], this.points[1]);
        cropPath.lineTo(this.points[2], this.points[3]);
        cropPath.lineTo(this.points[4], this.points[5]);
        cropPath.lineTo(this.points[6], this.points[7]);
        cropPath.close();
    }

    /**
     * 触摸之后坐标的偏移
     */
    public final void computeTouchOffset(float x, float y) {
        // Any touch on a handle clears fixed, so isFree becomes true once the user edits a preset
        // box.
        if (fixed) {
            fixed = false;
        }
        float offsetX = 0, offsetY = 0;
        if (activeHandle == 8) {
            offsetX = center.x - x;
            offsetY = center.y - y;
        } else if (activeHandle % 2 == 0) {
            offsetX = this.points[activeHandle] - x;
            offsetY = this.points[activeHandle + 1] - y;
        } else if (activeHandle % 2 == 1) {
            offsetX = midPoints[activeHandle - 1] - x;
            offsetY = midPoints[activeHandle] - y;
        }
        touchOffset.x = offsetX;
        touchOffset.y = offsetY;
    }

    /**
     * Moves the edge from corner handleIndex (P1) to the next corner (P2) as a unit. x3Index is
     * the corner before P1 and x4Index the corner after P2, so P4 to P3 is the opposite edge. The
     * result is written back into the passed array only.
     */
    public final void moveSideHandle(int handleIndex, float[] points, float x, float y) {
        int x1Index = (handleIndex == 0) ? 0 : (handleIndex == 1) ? 2 : (handleIndex == 2) ? 4 : 6;
        int y1Index = (handleIndex == 0) ? 1 : (handleIndex == 1) ? 3 : (handleIndex == 2) ? 5 : 7;
        int x2Index = (x1Index + 2) % 8,
                y2Index = (y1Index + 2) % 8,
                x3Index = (x1Index + 6) % 8,
                y3Index = (y1Index + 6) % 8,
                x4Index = (x1Index + 4) % 8,
                y4Index = (y1Index + 4) % 8;

        float dx = 0, dy = 0;
        // Unless reversed, edges 0 and 2 move only in y and edges 1 and 3 only in x; reversed
        // swaps this. The delta is measured from the current midpoint to the target.
        if (reversed ? (handleIndex != 1 && handleIndex != 3) : (handleIndex != 0 && handleIndex != 2)) {
            dx = x - midPoints[handleIndex * 2];
        }
        if (reversed ? (handleIndex != 0 && handleIndex != 2) : (handleIndex != 1 && handleIndex != 3)) {
            dy = y - midPoints[handleIndex * 2 + 1];
        }

        // Both endpoints get the same delta, so the edge translates without changing its
        // direction.
        float x1 = points[x1Index] + dx,
                y1 = points[y1Index] + dy,
                x2 = points[x2Index] + dx,
                y2 = points[y2Index] + dy;

        // 处理x1和x2越出cropBound的情况
        if (Math.min(x1, x2) < cropBounds.left) {
            // Spring step: the overshoot is reduced to overflow/1.05 while the edge's extent is
            // kept. Example: left 0 and min x -21 give overflow -21, so the leftmost end lands at
            // -20 and touchOffset.x grows by about 19.1, pulling later targets back.
            float overflow = Math.min(x1, x2) - cropBounds.left;
            float spring = overflow / 1.05f;
            float width = x2 - x1;
            if (x1 < x2) {
                x1 = cropBounds.left + spring;
                x2 = x1 + width;
            } else {
                x2 = cropBounds.left + spring;
                x1 = x2 - width;
            }
            touchOffset.x -= overflow / 1.1f;
        }
        if (Math.max(x1, x2) > cropBounds.right) {
            float overflow = Math.max(x1, x2) - cropBounds.right;
            float spring = overflow / 1.05f;
            float width = x2 - x1;
            if (x1 < x2) {
                x2 = cropBounds.right + spring;
                x1 = x2 - width;
            } else {
                x1 = cropBounds.right + spring;
                x2 = x1 + width;
            }
            touchOffset.x -= overflow / 1.1f;
        }
        // 处理y1和y2越出cropBound的情况
        if (Math.min(y1, y2) < cropBounds.top) {
            float overflow = Math.min(y1, y2) - cropBounds.top;
            float spring = overflow / 1.05f;
            float height = y2 - y1;
            if (y1 < y2) {
                y1 = cropBounds.top + spring;
                y2 = y1 + height;
            } else {
                y2 = cropBounds.top + spring;
                y1 = y2 - height;
            }
            touchOffset.y -= overflow / 1.1f;
        }
        if (Math.max(y1, y2) > cropBounds.bottom) {
            float overflow = Math.max(y1, y2) - cropBounds.bottom;
            float spring = overflow / 1.05f;
            float height = y2 - y1;
            if (y1 < y2) {
                y2 = cropBounds.bottom + spring;
                y1 = y2 - height;
            } else {
                y1 = cropBounds.bottom + spring;
                y2 = y1 + height;
            }
            touchOffset.y -= overflow / 1.1f;
        }
        PointF newP1 = new PointF(x1, y1),
                newP2 = new PointF(x2, y2);

        // If P1 would get too near or cross the opposite edge's line, clipToSegment resets it and
        // P2 is reset too, so the edge stays put; the same applies with P1 and P2 swapped.
        if (!clipToSegment(points, newP1, x1Index, y1Index, x4Index, y4Index, x3Index, y3Index)) {
            newP2.set(points[x2Index], points[y2Index]);
        } else if (!clipToSegment(points, newP2, x2Index, y2Index, x4Index, y4Index, x3Index, y3Index)) {
            newP1.set(points[x1Index], points[y1Index]);
        } else {
            // When both pass, the endpoint that moved less sets the displacement for both, keeping
            // the edge rigid.
            if (pointDistance(newP1.x, newP1.y, points[x1Index], points[y1Index])
                    < pointDistance(newP2.x, newP2.y, points[x2Index], points[y2Index])) {
                newP2.set(
                        points[x2Index] + (newP1.x - points[x1Index]),
                        points[y2Index] + (newP1.y - points[y1Index])
                );
            } else {
                newP1.set(
                        points[x1Index] + (newP2.x - points[x2Index]),
                        points[y1Index] + (newP2.y - points[y2Index])
                );
            }

            //计算平移多少
            float distanceCut_x = (points[x1Index] - newP1.x),
                    distanceCut_y = (points[y1Index] - newP1.y);

            //获得平移后两个新的点
            PointF newP3 = new PointF(points[x3Index] + distanceCut_x, points[y3Index] + distanceCut_y),
                    newP4 = new PointF(points[x4Index] + distanceCut_x, points[y4Index] + distanceCut_y);

            // The opposite corners, shifted by the reverse displacement, are clipped against the
            // line of the moving edge, so the spacing is also checked from that side; the smaller
            // surviving shift again wins.
            if (!clipToSegment(points, newP3, x3Index, y3Index, x1Index, y1Index, x2Index, y2Index)) {
                newP4.set(points[x4Index], points[y4Index]);
            } else if (!clipToSegment(points, newP4, x4Index, y4Index, x1Index, y1Index, x2Index, y2Index)) {
                newP3.set(points[x3Index], points[y3Index]);
            } else {
                if (pointDistance(newP3.x, newP3.y, points[x3Index], points[y3Index])
                        < pointDistance(newP4.x, newP4.y, points[x4Index], points[y4Index])) {
                    newP4.set(
                            points[x4Index] + (newP3.x - points[x3Index]),
                            points[y4Index] + (newP3.y - points[y3Index])
                    );
                } else {
                    newP3.set(
                            points[x3Index] + (newP4.x - points[x4Index]),
                            points[y3Index] + (newP4.y - points[y4Index])
                    );
                }
            }
            //再次计算平移量
            distanceCut_x = (points[x3Index] - newP3.x);
            distanceCut_y = (points[y3Index] - newP3.y);
            // Maps the clipped reverse shift back onto P1 and P2, which then move by exactly the
            // accepted displacement.
            newP1.set(points[x1Index] + distanceCut_x, points[y1Index] + distanceCut_y);
            newP2.set(points[x2Index] + distanceCut_x, points[y2Index] + distanceCut_y);
        }
        x1 = newP1.x;
        y1 = newP1.y;
        x2 = newP2.x;
        y2 = newP2.y;

        // Hard clamp: the edge is shifted, extent kept, so both ends sit at least 6 px inside
        // cropBounds, whatever the spring step allowed.
        float minX = cropBounds.left + 6,
                minY = cropBounds.top + 6,
                maxX = cropBounds.right - 6,
                maxY = cropBounds.bottom - 6;
        // 处理x1和x2越出cropBound的情况
        if (Math.min(x1, x2) < minX) {
            float newWidth = x2 - x1;
            if (x1 < x2) {
                x1 = minX;
                x2 = x1 + newWidth;
            } else {
                x2 = minX;
                x1 = x2 - newWidth;
            }
        }
        // 处理y1和y2越出cropBound的情况
        if (Math.min(y1, y2) < minY) {
            float newHeight = y2 - y1;
            if (y1 < y2) {
                y1 = minY;
                y2 = y1 + newHeight;
            } else {
                y2 = minY;
                y1 = y2 - newHeight;
            }
        }
        // 处理x1和x2越出cropBound的情况
        if (Math.max(x1, x2) > maxX) {
            float newWidth = x2 - x1;
            if (x1 < x2) {
                x2 = maxX;
                x1 = x2 - newWidth;
            } else {
                x1 = maxX;
                x2 = x1 + newWidth;
            }
        }
        // 处理y1和y2越出cropBound的情况
        if (Math.max(y1, y2) > maxY) {
            float newHeight = y2 - y1;
            if (y1 < y2) {
                y2 = maxY;
                y1 = y2 - newHeight;
            } else {
                y1 = maxY;
                y2 = y1 + newHeight;
            }
        }
        // Only P1 and P2 change; the other two corners are untouched.
        points[x1Index] = x1;
        points[y1Index] = y1;
        points[x2Index] = x2;
        points[y2Index] = y2;
    }

    /**
     * Moves one corner (P1) to the touch target. P2 is the next corner, P3 the previous and P4 the
     * opposite one, so P2-P4 and P4-P3 are the two far edges and P2-P3 the diagonal.
     */
    public final void moveCornerHandle(int handleIndex, float[] points, float touchX, float touchY) {
        final int x1Index = (handleIndex == 0) ? 0 : (handleIndex == 1) ? 2 : (handleIndex == 2) ? 4 : 6,
                y1Index = (handleIndex == 0) ? 1 : (handleIndex == 1) ? 3 : (handleIndex == 2) ? 5 : 7,
                x2Index = (x1Index + 2) % 8,
                y2Index = (y1Index + 2) % 8,
                x4Index = (x1Index + 4) % 8,
                y4Index = (y1Index + 4) % 8,
                x3Index = (x1Index + 6) % 8,
                y3Index = (y1Index + 6) % 8;

        float x1 = touchX, y1 = touchY;
        // 处理x1越出cropBound的情况
        if (x1 < cropBounds.left) {
            // Spring step as for sides: with left 0 and target -21, x1 becomes -20, and
            // touchOffset.x grows by 20/1.1 using the already damped value.
            x1 = cropBounds.left + (x1 - cropBounds.left) / 1.05f;
            touchOffset.x -= (x1 - cropBounds.left) / 1.1f;
        }
        if (x1 > cropBounds.right) {
            x1 = cropBounds.right + (x1 - cropBounds.right) / 1.05f;
            touchOffset.x -= (x1 - cropBounds.right) / 1.1f;
        }
        // 处理y1越出cropBound的情况
        if (y1 < cropBounds.top) {
            y1 = cropBounds.top + (y1 - cropBounds.top) / 1.05f;
            touchOffset.y -= (y1 - cropBounds.top) / 1.1f;
        }
        if (y1 > cropBounds.bottom) {
            y1 = cropBounds.bottom + (y1 - cropBounds.bottom) / 1.05f;
            touchOffset.y -= (y1 - cropBounds.bottom) / 1.1f;
        }
        // newP3 is the same object as newP1, so every clip below adjusts or resets the one
        // candidate.
        PointF
                newP1 = new PointF(x1, y1),
                newP3 = newP1;
        // The corner is kept at least 100 px from both far edges and, when those pass, from the
        // diagonal. Any failing check resets it to where it was (the third check's result is not
        // read, but its reset still applies).
        if (clipToSegment(points, newP1, x1Index, y1Index, x2Index, y2Index, x4Index, y4Index)
                && clipToSegment(points, newP3, x1Index, y1Index, x3Index, y3Index, x4Index, y4Index)) {
            clipToSegment(points, newP3, x1Index, y1Index, x2Index, y2Index, x3Index, y3Index);
        }
        x1 = newP3.x;
        y1 = newP3.y;

        // Hard clamp: each coordinate is set to the 6 px margin when beyond it.
        final float minX = cropBounds.left + 6,
                minY = cropBounds.top + 6,
                maxX = cropBounds.right - 6,
                maxY = cropBounds.bottom - 6;
        // 处理x1越出cropBound的情况
        if (x1 < minX) {
            x1 += (minX - x1);
        }
        // 处理y1越出cropBound的情况
        if (y1 < minY) {
            y1 += (minY - y1);
        }
        // 处理x1越出cropBound的情况
        if (x1 > maxX) {
            x1 += (maxX - x1);
        }
        // 处理y1越出cropBound的情况
        if (y1 > maxY) {
            y1 += (maxY - y1);
        }
        points[x1Index] = x1;
        points[y1Index] = y1;
    }

    /**
     * Checks a candidate point against the line through two other corners and adjusts it in place.
     * It returns false after resetting it to its original position when the move is refused. It
     * returns true when the point is kept or pulled back so it stays 100 px from the line on its
     * original side.
     */
    public final boolean clipToSegment(float[] points, PointF newP1,
                                       final int index1, final int index2,
                                       final int segIndex1, final int segIndex2,
                                       final int segIndex3, final int segIndex4) {
        // Signed distances, so their product tells whether the move crossed the line.
        double orgDis = pointLineDistance(points[index1], points[index2], points[segIndex1], points[segIndex2], points[segIndex3], points[segIndex4]);
        double newDis = pointLineDistance(newP1.x, newP1.y, points[segIndex1], points[segIndex2], points[segIndex3], points[segIndex4]);
        double factor = -1;
        // equal zero
        if (orgDis == 0) {
            // An original point on the line may only move along it.
            factor = newDis == 0 ? 0 : -1;
        } else {
            double orgAbs = Math.abs(orgDis);
            double newAbs = Math.abs(newDis);
            // If the move crossed the line, factor (newAbs+100)/(orgAbs+newAbs) pulls it back to
            // 100 px on the original side. Example: 150 before and -30 after give 130/180, landing
            // at distance 100. Starting within 100 px refuses it.
            if (orgDis * newDis >= 0) {
                // 两点在线的同一侧
                if (newAbs < orgAbs) {
                    // A move toward the line is refused if already within 100 px; otherwise, when
                    // it would end inside 100 px, it is pulled back. Example: 150 to 50 gives
                    // factor 50/100 = 0.5, ending at 100. Moving away is always accepted.
                    factor = orgAbs <= 100 ? -1 :
                            newAbs < 100 ? (100 - newAbs) / (orgAbs - newAbs) : 0;
                } else {
                    factor = 0;
                }
            } else {
                // 两点在线的两侧
                factor = orgAbs <= 100 ? -1 : (newAbs + 100) / (orgAbs + newAbs);
            }
        }
        // Negative factor refuses the move, positive moves the candidate that fraction of the way
        // back to the original, zero keeps it.
        if (factor < 0) {
            newP1.x = points[index1];
            newP1.y = points[index2];
            return false;
        } else if (factor > 0) {
            newP1.x += (points[index1] - newP1.x) * factor;
            newP1.y += (points[index2] - newP1.y) * factor;
        }
        return true;
    }

    /**
     * Shrinks points uniformly about the origin when their extent exceeds the view, then clamps
     * them into cropBounds. Example: 2000 x 800 in a 1000 x 1000 view gives factor min(0.5, 1.25)
     * = 0.5. A smaller extent is never enlarged.
     */
    public final void fitToView(float[] points, int width, int height) {
        // check over the bound
        final float
                pointsWidth = CropLayout.getWidthOf(points),
                pointsHeight = CropLayout.getHeightOf(points);

        if (pointsWidth > width || pointsHeight > height) {
            float factor = Math.min(width / pointsWidth, height / pointsHeight);
            scalePoints(points, factor, factor);
        }

        // Clamps only the outward coordinate of each corner, for corners ordered top-left,
        // top-right, bottom-right, bottom-left; skipped while cropBounds is empty.
        if (!cropBounds.isEmpty()) {
            // 这里调节是为为了保证所有的点都在bound的内部
            //x1
            if (points[0] < cropBounds.left) {
                points[0] = cropBounds.left;
            }
            //y1
            if (points[1] < cropBounds.top) {
                points[1] = cropBounds.top;
            }
            //x2
            if (points[2] > cropBounds.right) {
                points[2] = cropBounds.right;
            }
            //y2
            if (points[3] < cropBounds.top) {
                points[3] = cropBounds.top;
            }
            //x3
            if (points[4] > cropBounds.right) {
                points[4] = cropBounds.right;
            }
            //y3
            if (points[5] > cropBounds.bottom) {
                points[5] = cropBounds.bottom;
            }
            //x4
            if (points[6] < cropBounds.left) {
                points[6] = cropBounds.left;
            }
            //y4
            if (points[7] > cropBounds.bottom) {
                points[7] = cropBounds.bottom;
            }
        }
    }

    /**
     * Reads the derived fields, so updatePoints must have run since the last change.
     */
    public final void drawHandles(final Canvas canvas) {
        // 绘制框四边的线条
        canvas.drawPath(cropPath, borderPaint);

        // 绘制四个角上的圆点
        drawCornerHandle(canvas, points[0], points[1]);
        drawCornerHandle(canvas, points[2], points[3]);
        drawCornerHandle(canvas, points[4], points[5]);
        drawCornerHandle(canvas, points[6], points[7]);

        // 绘制四边中间的手柄
        drawSideHandle(canvas, midPoints[0], midPoints[1], (float) angles[0]);
        drawSideHandle(canvas, midPoints[2], midPoints[3], (float) angles[1]);
        drawSideHandle(canvas, midPoints[4], midPoints[5], (float) angles[2]);
        drawSideHandle(canvas, midPoints[6], midPoints[7], (float) angles[3]);
    }

    /**
     * Draws the four segments from gridPoints, forming the lines at one and two thirds.
     */
    public final void drawGrid(Canvas canvas) {
        canvas.drawLine(gridPoints[0], gridPoints[1], gridPoints[2], gridPoints[3], gridPaint);
        canvas.drawLine(gridPoints[4], gridPoints[5], gridPoints[6], gridPoints[7], gridPaint);
        canvas.drawLine(gridPoints[8], gridPoints[9], gridPoints[10], gridPoints[11], gridPaint);
        canvas.drawLine(gridPoints[12], gridPoints[13], gridPoints[14], gridPoints[15], gridPaint);
    }

    /**
     * The re-entrancy flag guards against drawing the magnifier from within itself. It is also
     * cleared if no bitmap is returned.
     */
    public final void drawMagnifier(Canvas canvas) {
        if (drawingMagnifier) {
            return;
        }
        drawingMagnifier = true;
        // The provider gets the touch point, a matrix to fill and scale 1.6. The point array is
        // read again afterwards, so any value the provider leaves there decides what sits at the
        // lens center.
        magnifierPoint[0] = touchPoint.x;
        magnifierPoint[1] = touchPoint.y;
        Bitmap mBitmap = null;
        if (bitmapProvider != null) {
            mBitmap = bitmapProvider.getBitmap(magnifierPoint, magnifierMatrix, 1.6f);
        }
        if (mBitmap == null) {
            drawingMagnifier = false;
            return;
        }
        final float
                bx = 160f - magnifierPoint[0],
                by = 160f - magnifierPoint[1];
        canvas.save();
        // Places the 320 px lens above the finger: its center ends up at touchPoint.x,
        // touchPoint.y - 160.
        canvas.translate(touchPoint.x - 160, touchPoint.y - 320);
        canvas.clipPath(magnifierPath);
        canvas.drawColor(Color.rgb(0, 0, 0));
        // Shifts so the provider's point lands at the lens center (160,160).
        canvas.translate(bx, by);
        canvas.drawBitmap(mBitmap, magnifierMatrix, null);
        canvas.translate(-bx, -by);
        canvas.drawArc(magnifierArea, 0, 360f, true, magnifierBorderPaint);
        canvas.restore();
        drawingMagnifier = false;
    }

    public final void drawOverlay(Canvas canvas) {
        canvas.save();
        // Dims everything outside the outline, more heavily (alpha 180) when idle than while
        // dragging (128).
        canvas.clipPath(cropPath, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.argb(activeHandle == -1 ? 180 : 128, 0, 0, 0));
        canvas.restore();
    }

    public final void drawCornerHandle(final Canvas canvas, final float x, final float y) {
        // Two concentric circles, radius 18 fill and radius 14 inner.
        canvas.drawCircle(x, y, 18f, handleFillPaint);
        canvas.drawCircle(x, y, 14f, handleInnerPaint);
    }

    public final void drawSideHandle(final Canvas canvas, final float x, final float y, final float angle) {
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(angle);
        // After rotating about the midpoint, this shift centers the 72 x 16 handle on it.
        canvas.translate(-36f, -8f);
        canvas.drawRoundRect(handleRect, 8f, 8f, handleFillPaint);
        canvas.drawRoundRect(handleInnerRect, 5f, 5f, handleInnerPaint);
        canvas.restore();
    }

    /**
     * 获得四个点
     */
    @NonNull
    public float[] getPoints() {
        // Returns a copy, so callers cannot alter the stored corners.
        return Arrays.copyOf(points, 8);
    }

    /**
     * Returns the handle code described at activeHandle for a touch.
     */
    public final int findHandle(final float x, final float y) {
        int p = -1;
        // Only handles nearer than 100 (by CropLayout.distance) count, and the nearest wins.
        // Midpoints are scanned after corners and must be strictly nearer to win: corner 30 and
        // midpoint 20 away give 1.
        double dmin = 100,
                d;

        for (int i = 0; i < 8; i += 2) {
            d = CropLayout.distance(x, y, points[i], points[i + 1]);
            if (d < dmin) {
                dmin = d;
                p = i;
            }
        }
        for (int i = 0; i < 8; i += 2) {
            d = CropLayout.distance(x, y, midPoints[i], midPoints[i + 1]);
            if (d < dmin) {
                dmin = d;
                p = i + 1;
            }
        }
        // With no handle in range, a touch nearer the center than half the smaller extent grabs
        // the whole box (8).
        if (p < 0 && CropLayout.distance(x, y, center.x, center.y) < Math.min(CropLayout.getWidthOf(points), CropLayout.getHeightOf(points)) / 2) {
            p = 8;
        }
        return p;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 应用视图尺寸未知时暂存的点
        if (!Arrays.equals(emptyPoints, lastPoints)) {
            // Applies points parked while the view had no size; by now getWidth and getHeight are
            // expected to be non-zero.
            updateCropPoints(lastPoints, true);
            System.arraycopy(emptyPoints, 0, lastPoints, 0, 8);
        }

        // Nothing is drawn without a selection.
        if (Arrays.equals(emptyPoints, points)) {
            return;
        }
        // 触摸时绘制网格
        if (activeHandle != -1) {
            drawGrid(canvas);
        }
        drawOverlay(canvas);
        drawHandles(canvas);
        // The magnifier shows only while a corner (even code below 8) is dragged.
        if (magnifierEnabled && activeHandle != -1 && activeHandle != 8 && activeHandle % 2 == 0) {
            drawMagnifier(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Without a selection no touch is claimed.
        if (Arrays.equals(emptyPoints, points)) {
            return false;
        }
        final float
                x = event.getX(),
                y = event.getY();
        boolean res = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a down with no handle lets the gesture go elsewhere.
                activeHandle = findHandle(x, y);
                res = activeHandle != -1;
                if (res) {
                    computeTouchOffset(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Multi-finger moves are ignored.
                if (event.getPointerCount() == 1) {
                    if (activeHandle != -1) {
                        final float posX = x + touchOffset.x,
                                posY = y + touchOffset.y;
                        touchPoint.set(posX, posY);
                        //移动前备份
                        System.arraycopy(points, 0, tempPoints, 0, 8);

                        // Edits the tempPoints copy; code 8 moves the whole box, others one
                        // handle.
                        if (activeHandle == 8) {
                            moveCropBox(tempPoints, posX, posY);
                        } else {
                            moveHandle(activeHandle, tempPoints, posX, posY);
                        }
                        // fitToView is false because the move methods have already clamped; a
                        // negative coordinate would still clear the selection here.
                        updateCropPoints(tempPoints, false);
                        invalidate();
                        res = true;
                    }
                }
                // Keeps a parent from taking over the gesture mid-drag; released on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture drops the active handle, which hides grid and magnifier on
                // the redraw.
                getParent().requestDisallowInterceptTouchEvent(false);
                res = true;
                activeHandle = -1;
                invalidate();
                break;
        }
        return res;
    }

    /**
     * Insets the box from each image side by the given fraction of image width and height.
     * Example: image 0,0,1000,800 with 0.1,0.1 gives corners
     * (100,80),(900,80),(900,720),(100,720). Nothing happens while imageBounds is empty.
     */
    public void setCropFraction(float fractionX, float fractionY) {
        if (imageBounds.isEmpty()) {
            return;
        }
        final float
                cropWidth = imageBounds.width() * fractionX,
                cropHeight = imageBounds.height() * fractionY,
                x1 = imageBounds.left + cropWidth,
                y1 = imageBounds.top + cropHeight,
                x2 = imageBounds.right - cropWidth,
                y2 = imageBounds.bottom - cropHeight;
        // Corner order top-left, top-right, bottom-right, bottom-left, matching the clamps in
        // fitToView.
        final float[] newPoints = new float[]{x1, y1, x2, y1, x2, y2, x1, y2};
        fixed = true;
        reversed = false;
        updateCropPoints(newPoints, true);
    }

    public boolean isFree() {
        return !fixed;
    }

    /**
     * Maps a handle code to a corner (code/2) or a side ((code-1)/2), both in 0 to 3.
     */
    public final void moveHandle(final int point, float[] points, final float x, final float y) {
        if (point % 2 == 0) {
            moveCornerHandle(point / 2, points, x, y);
        } else {
            moveSideHandle((point - 1) / 2, points, x, y);
        }
    }

    /**
     * Translates all points so their CropLayout center follows the target. If the moved extent
     * would leave cropBounds on an axis, that axis' delta is divided by 1.05 and touchOffset is
     * reduced by half of it. A final pass shifts the whole shape to stay 6 px inside.
     */
    public final void moveCropBox(float[] points, final float x, final float y) {
        float deltaX = x - CropLayout.getCenterX(points);
        float deltaY = y - CropLayout.getCenterY(points);
        final float
                upX = CropLayout.getMinX(points) + deltaX,
                rightX = CropLayout.getMaxX(points) + deltaX,
                upY = CropLayout.getMinY(points) + deltaY,
                downY = CropLayout.getMaxY(points) + deltaY;
        if (upX < cropBounds.left || rightX > cropBounds.right) {
            deltaX = deltaX / 1.05f;
            touchOffset.x -= deltaX / 2.0f;
        }

        if (upY < cropBounds.top || downY > cropBounds.bottom) {
            deltaY = deltaY / 1.05f;
            touchOffset.y -= deltaY / 2.0f;
        }

        translatePoints(points, deltaX, deltaY);

        final float
                minX = cropBounds.left + 6,
                minY = cropBounds.top + 6,
                maxX = cropBounds.right - 6,
                maxY = cropBounds.bottom - 6;
        if (CropLayout.getMinX(points) < minX) {
            translatePoints(points, minX - CropLayout.getMinX(points), 0);
        }
        if (CropLayout.getMinY(points) < minY) {
            translatePoints(points, 0, minY - CropLayout.getMinY(points));
        }
        if (CropLayout.getMaxX(points) > maxX) {
            translatePoints(points, maxX - CropLayout.getMaxX(points), 0);
        }
        if (CropLayout.getMaxY(points) > maxY) {
            translatePoints(points, 0, maxY - CropLayout.getMaxY(points));
        }
    }

    /**
     * A null array is rejected by updateCropPoints, which clears the selection.
     */
    public void clearPoints() {
        updateCropPoints(null, true);
    }

    /**
     * Scales in place about the origin using the shared matrix, reset first.
     */
    public final void scalePoints(float[] points, final float scaleX, final float scaleY) {
        matrix.reset();
        matrix.postScale(scaleX, scaleY);
        matrix.mapPoints(points);
    }

    /**
     * Image bounds come from the extent of the given points, empty for null. cropBounds is their
     * overlap with the view rectangle 0,0,width,height. Example: image -50,20,1100,900 in a 1000 x
     * 800 view gives 0,20,1000,800.
     */
    public void setImageBounds(float[] points, int width, int height) {
        if (points == null) {
            imageBounds.setEmpty();
        } else {
            final float
                    x1 = CropLayout.getMinX(points),
                    y1 = CropLayout.getMinY(points),
                    x2 = CropLayout.getMaxX(points),
                    y2 = CropLayout.getMaxY(points);
            imageBounds.set(x1, y1, x2, y2);
        }
        cropBounds.left = Math.max(imageBounds.left, 0f);
        cropBounds.top = Math.max(imageBounds.top, 0f);
        cropBounds.right = Math.min(imageBounds.right, width);
        cropBounds.bottom = Math.min(imageBounds.bottom, height);
    }

    /**
     * 设置四个点
     */
    public void setPoints(@NonNull float[] points) {
        // Only the first eight values are used.
        if (points.length < 8) {
            throw new IllegalArgumentException("points length should be 8.");
        }
        updateCropPoints(points, true);
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * The magnifier draws only when enabled and a provider is set.
     */
    public void setMagnifier(boolean magnifier, BitmapProvider bitmapProvider) {
        magnifierEnabled = magnifier;
        this.bitmapProvider = bitmapProvider;
    }

    /**
     * Single entry for changing the selection. fitToView true fits to the view or defers while the
     * view has no size; false stores as given.
     */
    public final void updateCropPoints(float[] points, boolean fitToView) {
        if (points != null) {
            // Copy, so fitting and deferral never change the caller's array.
            points = Arrays.copyOf(points, points.length);
        }
        // Null, fewer than eight values or any negative coordinate is rejected, and the selection
        // is cleared.
        boolean accept = points != null && points.length >= 8;
        if (accept) {
            for (float point : points) {
                accept &= point >= 0;
            }
        }
        if (accept && fitToView) {
            int width = getWidth(), height = getHeight();
            // A zero size means no layout yet: the points are parked in lastPoints and the current
            // selection is kept until onDraw applies them.
            if (width == 0 || height == 0) {
                System.arraycopy(points, 0, this.lastPoints, 0, 8);
                return;
            }
            if (!Arrays.equals(emptyPoints, lastPoints)) {
                System.arraycopy(emptyPoints, 0, this.lastPoints, 0, 8);
            }
            fitToView(points, width, height);
        }
        // Rejected input stores emptyPoints, clearing every derived field.
        updatePoints(accept ? points : emptyPoints);
    }
}
