package com.qq.qcloud.note.style;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.qq.qcloud.note.RichTextBox;

/**
 * An image of the note editor. It is drawn as a grey box of the image's size (fitted to the
 * editor's width) until load() decodes the local copy; release() frees the bitmap again, so only
 * the images near the screen hold memory.
 */
public class ImageSpan2 extends NoteObjectSpan {

    private final Drawable mPlaceholder;
    private BitmapDrawable mBitmapDrawable;

    public ImageSpan2(RichTextBox box, String source, String localPath, int width, int height) {
        this(box, source, localPath, placeholder(box, width, height));
    }

    private ImageSpan2(RichTextBox box, String source, String localPath, Drawable placeholder) {
        super(box, placeholder, source, localPath);
        mPlaceholder = placeholder;
    }

    private static int maxWidth(RichTextBox box) {
        int w = box.getWidth() - box.getPaddingLeft() - box.getPaddingRight();
        if (w <= 0) {
            w = box.getResources().getDisplayMetrics().widthPixels - box.getPaddingLeft() - box.getPaddingRight();
        }
        return Math.max(w, 1);
    }

    private static Drawable placeholder(RichTextBox box, int width, int height) {
        int max = maxWidth(box);
        if (width <= 0 || height <= 0) {
            width = max;
            height = max / 2;
        } else if (width > max) {
            height = (int) ((long) height * max / width);
            width = max;
        }
        Drawable d = new ColorDrawable(Color.LTGRAY);
        d.setBounds(0, 0, width, Math.max(height, 1));
        return d;
    }

    @Override
    public Drawable getDrawable() {
        BitmapDrawable bd = mBitmapDrawable;
        return bd != null ? bd : mPlaceholder;
    }

    /**
     * Decodes the local copy, scaled to the placeholder's width, and draws it from now on.
     */
    public void load() {
        if (mBitmapDrawable != null) {
            return;
        }
        String path = getLocalFile();
        if (path == null) {
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return;
        }
        int target = mPlaceholder.getBounds().width();
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= target) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return;
        }
        BitmapDrawable d = new BitmapDrawable(mBox.getResources(), bitmap);
        int height = (int) ((long) bitmap.getHeight() * target / bitmap.getWidth());
        d.setBounds(0, 0, target, Math.max(height, 1));
        mBitmapDrawable = d;
        relayout();
    }

    /** Frees the decoded bitmap; the grey box is drawn until the next load(). */
    public void release() {
        BitmapDrawable d = mBitmapDrawable;
        if (d != null) {
            mBitmapDrawable = null;
            d.getBitmap().recycle();
        }
    }

    @Override
    protected void onRefresh() {
        release();
        load();
    }
}
