/*
 * An image view that, once a face rectangle is stored with setFaceArea, draws only that region of
 * its bitmap stretched over the whole view. The rectangle lives in four view tags. onDraw falls
 * back to normal drawing when the drawable is not a SingleBitmapDrawable or any tag is missing.
 */
package com.qq.qcloud.activity.group.photo;

import com.qq.qcloud.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.qq.qcloud.image.ImageBox;

import corona.graffito.image.SingleBitmapDrawable;

/**
 * 只显示图片中的人脸区域
 */
public class FaceImageBox extends ImageBox {

    /**
     * Allocated once by initRects and reused on every draw: faceRect is the source region in
     * bitmap pixels, viewRect the destination covering the view.
     */
    public Rect faceRect;
    public Rect viewRect;

    public FaceImageBox(Context context) {
        this(context, null);
    }

    public FaceImageBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceImageBox(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initRects();
    }

    public final void initRects() {
        faceRect = new Rect();
        viewRect = new Rect();
    }

    public void setFaceArea(int coordinateX, int coordinateY, int faceWidth, int faceHeight) {
        // The area is stored as tags instead of fields, so onDraw checks each with instanceof
        // before unboxing.
        setTag(R.id.group_face_coordinate_x, coordinateX);
        setTag(R.id.group_face_coordinate_y, coordinateY);
        setTag(R.id.group_face_area_width, faceWidth);
        setTag(R.id.group_face_area_height, faceHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SingleBitmapDrawable) || !(getTag(R.id.group_face_coordinate_x) instanceof Integer) ||
                !(getTag(R.id.group_face_coordinate_y) instanceof Integer) ||
                !(getTag(R.id.group_face_area_width) instanceof Integer) ||
                !(getTag(R.id.group_face_area_height) instanceof Integer)) {
            super.onDraw(canvas);
            return;
        }
        SingleBitmapDrawable groupBitmapDrawable = (SingleBitmapDrawable) drawable;
        int left = (Integer) getTag(R.id.group_face_coordinate_x);
        int top = (Integer) getTag(R.id.group_face_coordinate_y);
        int faceWidth = (Integer) getTag(R.id.group_face_area_width);
        int faceHeight = (Integer) getTag(R.id.group_face_area_height);
        // Tags hold origin and size; for example x 40, y 60, width 100 and height 120 give the
        // source rect (40, 60, 140, 180).
        int right = left + faceWidth;
        int bottom = top + faceHeight;
        // drawBitmap scales the face region to fill the view, stretching it if the aspect ratios
        // differ; a right or bottom edge at or below zero skips cropping and draws the drawable
        // whole.
        if (right > 0 && bottom > 0) {
            faceRect.set(left, top, right, bottom);
            viewRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(groupBitmapDrawable.getBitmap(), faceRect, viewRect, null);
        } else {
            groupBitmapDrawable.draw(canvas);
        }
    }
}
