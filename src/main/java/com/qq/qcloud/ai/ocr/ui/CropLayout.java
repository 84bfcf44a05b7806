/*
 * Shows an image in a matrix-scaled ImageView, lets the user rotate it, switch between a text mode
 * and a card mode, and drag a four-corner crop box over it, then turns that box back into
 * fractions of the unrotated image. An ImageHandler loads and recognizes the image and reports
 * back through a LayoutCallback. Its onImageSource stores the size, rebuilds imageMatrix and, when
 * animated, resets the crop box 300 ms later; its onCroppedBitmap swaps in a result bitmap after
 * saving rotation, flips and box. updateImageMatrix is the hub: it fits the image to the view for
 * the current rotation and flips and carries the crop box along, while getCropPoints and
 * setCropBox translate between box and image coordinates through the same matrices. The static
 * cropBitmap applies fractions, rotation and flips to a real bitmap with a perspective warp, and
 * orderCorners with the geometry helpers keeps corner order consistent.
 */
package com.qq.qcloud.ai.ocr.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Implements CropBox.BitmapProvider through getBitmap, which feeds the crop box's magnifier;
 * resetCropBox and setCropBox register this layout as that provider.
 */
public class CropLayout extends FrameLayout implements View.OnClickListener, CropBox.BitmapProvider {
    /**
     * Values of cropType; besides the highlighted label, CROP_CARD only changes the second
     * argument passed to setCropFraction.
     */
    public static final int CROP_TEXT = 1;
    public static final int CROP_CARD = 2;

    /**
     * Milliseconds to wait before resetting the crop box after an animated load, and before
     * showing the box again after a rotation.
     */
    private static final int RECOGNIZE_DELAY = 300;

    private static final String TAG = "CropLayout";

    public final View imageContainer;
    public final ImageView imageView;
    public final CropBox cropBox;
    public final View tipsView;
    public final View errorTips;
    public View typeBar;
    public TextView typeText;
    public TextView typeCard;

    /**
     * Gates crop-box work: when false, updateImageMatrix, rotate, resetCropBox and saveState leave
     * the box alone and getCropPoints returns null.
     */
    public boolean cropEnabled = true;
    public boolean cameraBarShown = true;

    /**
     * Must be set before loadImage, recognizeImage, toggleType or restoreImageSource, which call
     * it without a null check; reset only calls it when an image is present.
     */
    public ImageHandler imageHandler;

    /**
     * Opaque handle from the handler; null means no image, and most matrix and crop work is
     * skipped then. imageWidth and imageHeight are its pixel size in the unrotated orientation.
     */
    public Object imageSource;
    public int imageWidth;
    public int imageHeight;
    /**
     * Flips are mirrors along the screen axes, applied after the rotation in updateImageMatrix.
     */
    public boolean flippedHorizontally = false;
    public boolean flippedVertically = false;
    public int rotationDegrees = 0;
    /**
     * Maps image pixels to imageView coordinates: center, rotate, flip, then scale to fit.
     */
    public final Matrix imageMatrix = new Matrix();
    /**
     * Same rotation, flips and scale about the view center as imageMatrix but with no translation,
     * so it maps offsets from the center; it is used to carry the crop box between orientations.
     */
    public final Matrix inverseMatrix = new Matrix();
    /**
     * Scratch objects shared by getCropPoints, updateImageMatrix and getImagePoints, so these
     * calls must not overlap; getImagePoints returns imagePoints itself, which its next call
     * overwrites.
     */
    public final Matrix tempMatrix = new Matrix();
    public final float[] imagePoints = new float[8];
    public final float[] tempPoints = new float[6];

    public int cropType = CROP_TEXT;

    /**
     * Filled by saveState when a cropped bitmap arrives. resetCropBox with animate set consumes
     * savedCropPoints, and restoreSavedState puts back rotation and flips.
     */
    public boolean savedFlippedHorizontally = false;
    public boolean savedFlippedVertically = false;
    public int savedRotationDegrees = 0;
    public float[] savedCropPoints;

    /**
     * Reused for every magnifier frame until the imageView size changes; magnifierCanvas always
     * draws into it.
     */
    public Bitmap magnifierBitmap;
    public Canvas magnifierCanvas;
    public int[] layoutLocation = new int[2];
    public int[] imageLocation = new int[2];

    /**
     * Loads and recognizes images for this layout and answers through the LayoutCallback given in
     * setCallback.
     */
    public interface ImageHandler {
        void setCallback(LayoutCallback callback);

        void loadImage(Activity activity, ImageView imageView, Object imageSource, boolean immediate);

        void recognize(Object imageSource);

        void refreshOcr();

        void restoreImage(Object imageSource);

        void releaseImage(Object imageSource);
    }

    /**
     * Holds the layout only weakly, so a handler that keeps the callback does not keep the view
     * alive; once the view is collected, both methods do nothing and return false.
     */
    public static final class LayoutCallback {
        public final WeakReference<CropLayout> layoutRef;

        public LayoutCallback(CropLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        public boolean onImageSource(Object imageSource, int width, int height, boolean immediate) {
            CropLayout layout = layoutRef.get();
            if (layout != null) {
                setImageSourceOf(layout, imageSource, width, height, immediate);
                return true;
            }
            return false;
        }

        public boolean onCroppedBitmap(Bitmap bitmap) {
            CropLayout layout = layoutRef.get();
            if (layout != null) {
                setCroppedBitmapOf(layout, bitmap);
                return true;
            }
            return false;
        }
    }

    public CropLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Inflates the crop layout into this view and makes this the click listener of all three
     * type-bar views. Registering the bar itself makes it clickable, so taps on its empty parts
     * reach onClick, which matches neither id and ignores them.
     */
    public CropLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.ocr_crop_layout, this, true);
        imageContainer = root.findViewById(R.id.image_container);
        imageView = root.findViewById(R.id.image);
        cropBox = root.findViewById(R.id.crop_box);
        tipsView = root.findViewById(R.id.tips);
        errorTips = root.findViewById(R.id.error_tips);
        typeBar = root.findViewById(R.id.type_bar);
        typeText = root.findViewById(R.id.type_text);
        typeCard = root.findViewById(R.id.type_card);
        typeText.setOnClickListener(this);
        typeCard.setOnClickListener(this);
        typeBar.setOnClickListener(this);
    }

    /**
     * Re-fits the image after every layout pass, because the fit depends on the imageView size.
     * Without an image the crop box gets null image bounds and the full layout size.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (imageSource != null) {
            updateImageMatrix();
        } else {
            if (cropEnabled) {
                cropBox.setImageBounds(null, getWidth(), getHeight());
            }
        }
    }

    /**
     * Unlike allowCrop, also resets the crop box to its default inset, which only shows it when an
     * image is present.
     */
    public void enableCrop() {
        cropEnabled = true;
        resetCropBox(false, false);
    }

    public void allowCrop() {
        cropEnabled = true;
    }

    /**
     * With cropEnabled false, later rotations and crop resets leave the box hidden until
     * enableCrop, allowCrop or setCropBoxAndShow turn cropping back on.
     */
    public void hideCropBox() {
        cropEnabled = false;
        cropBox.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
    }

    /** Same as hideCropBox. */
    public void clearCropBox() {
        hideCropBox();
    }

    public void showCameraBar() {
        cameraBarShown = true;
        updateBarMargins();
    }

    public void hideCameraBar() {
        cameraBarShown = false;
        updateBarMargins();
    }

    /**
     * An unknown type keeps the current cropType but still recolors the labels and shows the bar.
     * The selected label is drawn blue, the other white.
     */
    public void setType(int type) {
        if (type == CROP_TEXT || type == CROP_CARD) {
            cropType = type;
        }
        typeText.setTextColor(cropType == CROP_TEXT ? Color.rgb(41, 128, 255) : Color.WHITE);
        typeCard.setTextColor(cropType == CROP_CARD ? Color.rgb(41, 128, 255) : Color.WHITE);
        typeBar.setVisibility(View.VISIBLE);
        updateBarMargins();
    }

    /**
     * Falls back to text mode, so getType reports CROP_TEXT while the bar is hidden.
     */
    public void hideTypeBar() {
        cropType = CROP_TEXT;
        typeBar.setVisibility(View.GONE);
        updateBarMargins();
    }

    /**
     * Fills position with the container width and height followed by its left, top, right and
     * bottom margins; the array must hold at least six ints.
     */
    public void getImageContainerBounds(int[] position) {
        if (position == null || position.length < 6) {
            throw new IllegalArgumentException("position should be no-null and it's length should be getter than 6.");
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) imageContainer.getLayoutParams();
        position[0] = imageContainer.getWidth();
        position[1] = imageContainer.getHeight();
        position[2] = mlp.leftMargin;
        position[3] = mlp.topMargin;
        position[4] = mlp.rightMargin;
        position[5] = mlp.bottomMargin;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public boolean isCropActive() {
        return cropEnabled && cropBox.isFree();
    }

    /**
     * Clears the previous image, rotation, flips and crop box first, then switches to matrix
     * scaling so updateImageMatrix controls placement; the size arrives later through
     * LayoutCallback.onImageSource.
     */
    public void loadImage(Activity activity, Object imageSource) {
        reset();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageHandler.loadImage(activity, imageView, imageSource, false);
    }

    /**
     * Same as loadImage, except animated is passed as the handler's immediate argument.
     */
    public void loadImageAnimated(Activity activity, Object imageSource, boolean animated) {
        reset();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageHandler.loadImage(activity, imageView, imageSource, animated);
    }

    /**
     * Clamps to the range 0 to 1; NaN fails both tests and is returned unchanged.
     */
    public final float clampUnit(float value) {
        if (value < 0f) return 0f;
        if (value > 1f) return 1f;
        return value;
    }

    /**
     * Ignores a null source or a non-positive size and keeps the previous state. When animated,
     * the box is reset after RECOGNIZE_DELAY with animate and recognize set, so saved corners come
     * back if present, and otherwise the handler is asked to restore the image.
     */
    public final void setImageSource(Object imageSource, int imageWidth, int imageHeight, boolean animated) {
        if (imageSource != null && imageWidth > 0 && imageHeight > 0) {
            this.imageSource = imageSource;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            updateImageMatrix();
            if (animated) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetCropBoxOf(CropLayout.this, true, true);
                    }
                }, RECOGNIZE_DELAY);
            }
        }
    }

    /**
     * Saves rotation, flips and crop corners before the view changes, so resetCropBox and
     * restoreSavedState can return to them. FIT_CENTER replaces the matrix placement, and a null
     * bitmap keeps the current drawable.
     */
    public final void setCroppedBitmap(Bitmap bitmap) {
        saveState();
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        typeBar.setVisibility(GONE);
        updateBarMargins();
        if (cropEnabled) {
            cropBox.setVisibility(GONE);
            tipsView.setVisibility(GONE);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void recognizeImage() {
        imageHandler.recognize(imageSource);
    }

    /**
     * Switches to the other mode, resets the box to that mode's default inset and asks the handler
     * to refresh its result.
     */
    public final void toggleType() {
        cropType = cropType == CROP_TEXT ? CROP_CARD : CROP_TEXT;
        typeText.setTextColor(cropType == CROP_TEXT ? Color.rgb(41, 128, 255) : Color.WHITE);
        typeCard.setTextColor(cropType == CROP_CARD ? Color.rgb(41, 128, 255) : Color.WHITE);
        resetCropBox(false, false);
        imageHandler.refreshOcr();
    }

    public void restoreImageSource() {
        imageHandler.restoreImage(imageSource);
    }

    /**
     * Releases the handler's image before dropping it and returns size, rotation, flips, matrices
     * and the visible crop parts to their empty state; saved state is kept.
     */
    public void reset() {
        if (imageSource != null) {
            imageHandler.releaseImage(imageSource);
            imageSource = null;
        }
        imageWidth = 0;
        imageHeight = 0;
        flippedHorizontally = false;
        flippedVertically = false;
        rotationDegrees = 0;
        imageMatrix.reset();
        inverseMatrix.reset();
        cropBox.clearPoints();
        cropBox.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        errorTips.setVisibility(View.GONE);
    }

    public void saveState() {
        savedFlippedHorizontally = flippedHorizontally;
        savedFlippedVertically = flippedVertically;
        savedRotationDegrees = rotationDegrees;
        // Points are in crop-box view coordinates; null when cropping is off, which makes
        // resetCropBox fall back to the default box.
        savedCropPoints = cropEnabled ? cropBox.getPoints() : null;
    }

    /**
     * Leaves savedCropPoints in place for a later resetCropBox with animate set. The matrices are
     * not rebuilt here, so the shown image only changes on the next updateImageMatrix call, for
     * example from a layout pass.
     */
    public void restoreSavedState() {
        flippedHorizontally = savedFlippedHorizontally;
        flippedVertically = savedFlippedVertically;
        rotationDegrees = savedRotationDegrees;
        savedFlippedHorizontally = false;
        savedFlippedVertically = false;
        savedRotationDegrees = 0;
    }

    public void clearSavedState() {
        savedFlippedHorizontally = false;
        savedFlippedVertically = false;
        savedRotationDegrees = 0;
        savedCropPoints = null;
    }

    public void rotateLeft() {
        rotate(-90);
    }

    public void rotateRight() {
        rotate(90);
    }

    /**
     * Does nothing without an image. Negative degrees become the equivalent positive turn:
     * rotateLeft passes -90, which becomes 270, so from 0 the stored rotation is 270.
     */
    public final void rotate(int degrees) {
        if (imageSource != null) {
            degrees = (degrees < 0) ? degrees % 360 + 360 : degrees % 360;
            // A quarter turn swaps the flip flags: a mirror along one screen axis, seen after a
            // further quarter turn, is a mirror along the other axis, and the flags are applied
            // after rotation in updateImageMatrix.
            boolean shouldFlip = (degrees > 45 && degrees < 135) || (degrees > 215 && degrees < 305);
            if (shouldFlip) {
                boolean temp = flippedHorizontally;
                flippedHorizontally = flippedVertically;
                flippedVertically = temp;
            }
            // The box is hidden while the image turns and shown again after RECOGNIZE_DELAY,
            // marked reversed when the total rotation lies near a quarter or three-quarter turn.
            if (cropEnabled) {
                cropBox.setVisibility(GONE);
            }
            rotationDegrees += degrees;
            rotationDegrees %= 360;
            updateImageMatrix();
            if (cropEnabled) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isCropEnabled(CropLayout.this)) {
                            getCropBoxOf(CropLayout.this).setVisibility(View.VISIBLE);
                            getCropBoxOf(CropLayout.this).setReversed(getRotationOf(CropLayout.this) > 45 && getRotationOf(CropLayout.this) < 135
                                    || getRotationOf(CropLayout.this) > 215 && getRotationOf(CropLayout.this) < 305);
                        }
                    }
                }, RECOGNIZE_DELAY);
            }
        }
    }

    /**
     * Accessors used by the delayed runnable in rotate.
     */
    public static boolean isCropEnabled(CropLayout layout) {
        return layout.cropEnabled;
    }

    public static CropBox getCropBoxOf(CropLayout layout) {
        return layout.cropBox;
    }

    public static int getRotationOf(CropLayout layout) {
        return layout.rotationDegrees;
    }

    public void showErrorTips() {
        errorTips.setVisibility(View.VISIBLE);
    }

    /**
     * Top margin is the camera bar height when that bar is shown; bottom margin is the type bar
     * height when either bar is showing, else zero. Setting the layout params requests a new
     * layout, and onLayout then re-fits the image.
     */
    public final void updateBarMargins() {
        int t = cameraBarShown ? getResources().getDimensionPixelSize(R.dimen.ocr_camera_bar_height) : 0;
        int b = typeBar.getVisibility() == View.VISIBLE || cameraBarShown ? getResources().getDimensionPixelSize(R.dimen.ocr_type_bar_height) : 0;
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) imageContainer.getLayoutParams();
        mlp.setMargins(mlp.leftMargin, t, mlp.rightMargin, b);
        imageContainer.setLayoutParams(mlp);
    }

    /**
     * Renders the magnifier source: the image container drawn into a bitmap the size of the
     * imageView, offset so both share the imageView's origin, plus a zoom about the bitmap center.
     * context holds the touch point and is moved to match; with width 1000 and zoom 2, x = 600
     * becomes 500 + 100 * 2 = 700. Returns null without an image or when allocation fails.
     */
    @Override
    public Bitmap getBitmap(float[] context, Matrix matrix, float zoom) {
        if (imageSource != null) {
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            if (magnifierBitmap == null || magnifierBitmap.getWidth() != width || magnifierBitmap.getHeight() != height) {
                if (magnifierBitmap != null) {
                    magnifierBitmap.recycle();
                    magnifierBitmap = null;
                }
                // Allocation errors, including out-of-memory, are logged and leave magnifierBitmap
                // null.
                try {
                    magnifierBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                } catch (Throwable th) {
                    LogUtils.logErrorThrowable(TAG, "getMagnifierData error", th);
                }
                if (magnifierBitmap != null) {
                    magnifierCanvas = new Canvas(magnifierBitmap);
                }
            }

            Bitmap bitmap = magnifierBitmap;
            if (bitmap != null) {
                // Clearing first keeps pixels of the previous frame out of areas the container
                // does not paint.
                bitmap.eraseColor(imageContainer.getDrawingCacheBackgroundColor());
                imageContainer.getLocationOnScreen(layoutLocation);
                imageView.getLocationOnScreen(imageLocation);
                magnifierCanvas.save();
                magnifierCanvas.translate(layoutLocation[0] - imageLocation[0], layoutLocation[1] - imageLocation[1]);
                imageContainer.draw(magnifierCanvas);
                magnifierCanvas.restore();
                // matrix is output for the caller; it stays identity when the imageView is
                // narrower or shorter than 2 pixels.
                matrix.reset();
                int w = width / 2;
                int h = height / 2;
                if (w > 0 && h > 0) {
                    matrix.postScale(zoom, zoom, w, h);
                    context[0] = w + (context[0] - w) * zoom;
                    context[1] = h + (context[1] - h) * zoom;
                }
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Converts the on-screen crop box back into unrotated, unflipped image coordinates, given as
     * fractions of imageWidth and imageHeight. It returns null when cropping is off, the view is
     * not laid out, or any corner coordinate is negative, which means it was cleared or is
     * unset.
     */
    public float[] getCropPoints() {
        if (!cropEnabled) {
            return null;
        }
        int width = imageView.getWidth() / 2;
        int height = imageView.getHeight() / 2;
        if (width == 0 || height == 0) {
            return null;
        }
        float[] points = cropBox.getPoints();
        for (float v : points) {
            if (v < 0) {
                return null;
            }
        }
        // The box is moved so its bounding-box center sits on the view center, then un-rotated,
        // un-flipped and un-scaled about that center by the inverse of inverseMatrix, giving
        // offsets in image pixels around the view center.
        float centerX = getCenterX(points);
        float centerY = getCenterY(points);
        tempMatrix.reset();
        tempMatrix.postTranslate(width - centerX, height - centerY);
        tempMatrix.mapPoints(points);
        tempMatrix.reset();
        inverseMatrix.invert(tempMatrix);
        tempMatrix.mapPoints(points);
        tempMatrix.reset();
        // The box center itself is mapped through the inverse of imageMatrix to find its position
        // in image pixels.
        tempPoints[0] = centerX;
        tempPoints[1] = centerY;
        tempPoints[2] = 0;
        tempPoints[3] = 0;
        tempPoints[4] = 1;
        tempPoints[5] = 0;
        imageMatrix.invert(tempMatrix);
        tempMatrix.mapPoints(tempPoints);
        tempMatrix.reset();
        // Shifting by that center minus the view center places the corners in image pixels, which
        // are then divided by the image size; with imageWidth 4000, x = 1000 becomes 0.25.
        tempMatrix.postTranslate(tempPoints[0] - width, tempPoints[1] - height);
        tempMatrix.mapPoints(points);
        for (int i = 0; i < points.length; i += 2) {
            points[i] /= (float) imageWidth;
            points[i + 1] /= (float) imageHeight;
        }
        return points;
    }

    public int getDegreesRotated() {
        return rotationDegrees;
    }

    /**
     * Rebuilds imageMatrix and inverseMatrix from rotation, flips and the current view size, and
     * keeps the crop box on the same image area across the change. It needs an image and a
     * laid-out imageView, otherwise it returns without changes.
     */
    public final void updateImageMatrix() {
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        if (imageSource == null || width <= 0 || height <= 0) return;
        int w = width / 2;
        int h = height / 2;
        float[] cropPoints = null;
        float scale;
        // With a valid box, the corners become offsets in image pixels around the view center
        // using the old inverseMatrix, and the box center is mapped to image pixels with the old
        // imageMatrix, the same steps as getCropPoints without the final division.
        if (cropEnabled) {
            cropPoints = cropBox.getPoints();
            boolean isInvalid = false;
            for (float p : cropPoints) {
                if (p < 0) {
                    isInvalid = true;
                    break;
                }
            }
            if (!isInvalid) {
                float centerX = getCenterX(cropPoints);
                float centerY = getCenterY(cropPoints);
                tempMatrix.reset();
                tempMatrix.postTranslate(w - centerX, h - centerY);
                tempMatrix.mapPoints(cropPoints);

                tempMatrix.reset();
                inverseMatrix.invert(tempMatrix);
                tempMatrix.mapPoints(cropPoints);

                tempMatrix.reset();
                tempPoints[0] = centerX;
                tempPoints[1] = centerY;
                tempPoints[2] = 0;
                tempPoints[3] = 0;
                tempPoints[4] = 1;
                tempPoints[5] = 0;
                imageMatrix.invert(tempMatrix);
                tempMatrix.mapPoints(tempPoints);
            } else {
                cropPoints = null;
            }
        }

        imageMatrix.reset();
        inverseMatrix.reset();
        // Moving the image center onto the view center lets every later rotate, flip and scale use
        // (w, h) as the pivot.
        imageMatrix.postTranslate(w - imageWidth / 2, h - imageHeight / 2);
        if (rotationDegrees > 0) {
            imageMatrix.postRotate(rotationDegrees, w, h);
            inverseMatrix.postRotate(rotationDegrees, w, h);
        }
        if (flippedHorizontally || flippedVertically) {
            scale = flippedHorizontally ? -1 : +1;
            float scaleY = flippedVertically ? -1 : +1;
            imageMatrix.postScale(scale, scaleY, w, h);
            inverseMatrix.postScale(scale, scaleY, w, h);
        }
        // The fit scale comes from the bounding box of the rotated and flipped image. A 4000 x
        // 3000 image turned 90 degrees spans 3000 x 4000; in a 1000 x 2000 view the scales are
        // 0.333 and 0.5, and the smaller one keeps the whole image visible.
        float[] points = getImagePoints();
        float baseScaleX = width / getWidthOf(points);
        float baseScaleY = height / getHeightOf(points);
        scale = Math.min(baseScaleX, baseScaleY);
        imageMatrix.postScale(scale, scale, w, h);
        inverseMatrix.postScale(scale, scale, w, h);
        imageView.setImageMatrix(imageMatrix);

        if (cropEnabled) {
            cropBox.setImageBounds(getImagePoints(), getWidth(), getHeight());
            if (cropPoints != null) {
                // The saved offsets get the new rotation, flips and scale, then are moved so their
                // center lands where the new imageMatrix puts the old box center.
                inverseMatrix.mapPoints(cropPoints);
                imageMatrix.mapPoints(tempPoints);
                tempMatrix.reset();
                tempMatrix.postTranslate(tempPoints[0] - w, tempPoints[1] - h);
                tempMatrix.mapPoints(cropPoints);
                // Negative coordinates are clamped to 0 because getCropPoints treats negative
                // values as unset.
                for (int i = 0; i < 8; i++) {
                    if (cropPoints[i] <= 0) {
                        cropPoints[i] = 0;
                    }
                }
                cropBox.setPoints(cropPoints);
            }
        }
    }

    public int getType() {
        return cropType;
    }

    /**
     * Tapping the already selected label does nothing; only the other label toggles the mode.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.type_text) {
            if (cropType != CROP_TEXT) {
                toggleType();
            }
        } else if (id == R.id.type_card) {
            if (cropType != CROP_CARD) {
                toggleType();
            }
        }
    }

    /**
     * A new callback is only installed when the handler changes, so setting the same handler again
     * keeps its existing callback.
     */
    public void setImageHandler(ImageHandler imageHandler) {
        if (this.imageHandler != imageHandler) {
            this.imageHandler = imageHandler;
            if (imageHandler != null) {
                imageHandler.setCallback(new LayoutCallback(this));
            }
        }
    }

    /**
     * Turns cropping on and shows the box; null ratios give the default inset box, otherwise the
     * ratios are applied as in setCropBox.
     */
    public void setCropBoxAndShow(float[] ratios) {
        cropEnabled = true;
        cropBox.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.VISIBLE);
        if (ratios == null) {
            resetCropBox(false, false);
        } else {
            setCropBox(ratios);
        }
    }

    /**
     * Does nothing when cropping is off or there is no image. With animate set and saved corners
     * present, those corners return with a reversed flag matching the current rotation and are
     * consumed; otherwise the box gets the mode's default inset, and recognize asks the handler to
     * restore the image. The final updateImageMatrix re-fits the image and re-applies the box to
     * the current matrices.
     */
    public final void resetCropBox(boolean animate, boolean recognize) {
        if (!cropEnabled) {
            return;
        }
        if (imageSource != null) {
            cropBox.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
            if (animate && savedCropPoints != null) {
                cropBox.setPoints(savedCropPoints);
                cropBox.setReversed((rotationDegrees > 45 && rotationDegrees < 135) || (rotationDegrees > 215 && rotationDegrees < 305));
                savedCropPoints = null;
            } else {
                cropBox.setCropFraction(0.03f, cropType == CROP_CARD ? 0.3f : 0.03f);
                if (recognize) {
                    restoreImageSource();
                }
            }
            cropBox.setMagnifier(true, this);
            cropBox.invalidate();
            updateImageMatrix();
        }
    }

    /**
     * Takes corners as fractions of the unrotated image, x then y for four corners; extra values
     * are copied but ignored. Each value is clamped to 0..1, scaled to pixels, put in clockwise
     * order by orderCorners and mapped to view coordinates by imageMatrix; x = 0.5 on a 4000 pixel
     * wide image is pixel 2000 before mapping. Working on a copy keeps the caller's array
     * unchanged, since orderCorners can swap corners in place.
     */
    public void setCropBox(float[] ratios) {
        if (ratios == null || ratios.length < 8) {
            cropBox.setCropFraction(0.03f, cropType == CROP_CARD ? 0.3f : 0.03f);
            return;
        }
        float[] unitPoints = Arrays.copyOf(ratios, ratios.length);
        for (int i = 0; i < 8; i += 2) {
            int j = i + 1;
            unitPoints[i] = clampUnit(unitPoints[i]);
            unitPoints[j] = clampUnit(unitPoints[j]);
            unitPoints[i] *= imageWidth;
            unitPoints[j] *= imageHeight;
        }
        float[] points = orderCorners(unitPoints);
        imageMatrix.mapPoints(points);
        // Negative view coordinates would read as an unset box, so they are raised to 0.
        for (int i = 0; i < 8; i++) {
            if (points[i] <= 0) {
                points[i] = 0;
            }
        }
        cropBox.setPoints(points);
        cropBox.setMagnifier(true, this);
        cropBox.invalidate();
        updateImageMatrix();
    }

    /**
     * Maps the four image corners, clockwise from the top-left, through the current imageMatrix
     * into the shared imagePoints array.
     */
    private float[] getImagePoints() {
        imagePoints[0] = 0;
        imagePoints[1] = 0;
        imagePoints[2] = imageWidth;
        imagePoints[3] = 0;
        imagePoints[4] = imageWidth;
        imagePoints[5] = imageHeight;
        imagePoints[6] = 0;
        imagePoints[7] = imageHeight;
        imageMatrix.mapPoints(imagePoints);
        return imagePoints;
    }

    /**
     * Returns null when there is nothing to do or the source is null. Ratios are corner fractions
     * of the unrotated source, in the form getCropPoints returns; rotation and flips are applied
     * first, then the corners are warped into an upright rectangle, and without ratios the
     * transformed copy is returned. The source is not recycled; the working copy is recycled once
     * it is no longer the returned bitmap.
     */
    public static Bitmap cropBitmap(Bitmap source, float[] ratios, int degrees, boolean flipHorizontal, boolean flipVertical) {
        if (ratios == null && degrees == 0 && !flipHorizontal && !flipVertical) {
            return null;
        }
        if (source == null) {
            return null;
        }
        Bitmap current = null;
        Bitmap result = null;
        try {
            current = source.copy(source.getConfig(), false);
            int width = current.getWidth();
            int height = current.getHeight();
            float centerX = width / 2;
            float centerY = height / 2;
            float[] points = ratios;
            if (ratios != null) {
                points = Arrays.copyOf(ratios, ratios.length);
                for (int i = 0; i < points.length; i += 2) {
                    points[i] *= (float) width;
                    points[i + 1] *= (float) height;
                }
            }
            // Bitmap.createBitmap with a matrix builds a bitmap covering the transformed bounds,
            // so a rotated copy can change size; pointMatrix repeats the same transform on the
            // corners.
            if (degrees % 360 != 0 || flipHorizontal || flipVertical) {
                Matrix transform = new Matrix();
                transform.reset();
                if (degrees % 360 != 0) {
                    transform.postRotate(degrees, centerX, centerY);
                }
                if (flipHorizontal || flipVertical) {
                    transform.postScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f, centerX, centerY);
                }
                Matrix pointMatrix = new Matrix();
                pointMatrix.set(transform);
                Bitmap transformed = Bitmap.createBitmap(current, 0, 0, width, height, transform, true);
                if (transformed != null && transformed != current) {
                    current.recycle();
                    current = transformed;
                    if (points != null) {
                        // the transformed bitmap is re-centered, so move the points along
                        pointMatrix.postTranslate(transformed.getWidth() / 2 - centerX, transformed.getHeight() / 2 - centerY);
                        // For a 4000 x 3000 image turned 90 degrees the result is 3000 x 4000, so
                        // the shift is (1500 - 2000, 2000 - 1500) = (-500, 500).
                        pointMatrix.mapPoints(points);
                    }
                }
            }
            if (points != null) {
                // The output takes the size of the corners' bounding box, so a slanted quad yields
                // a rectangle as large as its extent.
                int outWidth = Math.round(getWidthOf(points));
                int outHeight = Math.round(getHeightOf(points));
                result = Bitmap.createBitmap(outWidth, outHeight, current.getConfig());
                if (result != null) {
                    // the corner closest to the origin becomes the top-left of the output
                    float d0 = points[0] * points[0] + points[1] * points[1];
                    float d1 = points[2] * points[2] + points[3] * points[3];
                    float d2 = points[4] * points[4] + points[5] * points[5];
                    float d3 = points[6] * points[6] + points[7] * points[7];
                    float minDistance = Math.min(d0, Math.min(d1, Math.min(d2, d3)));
                    int start;
                    if (minDistance == d0) {
                        start = 0;
                    } else if (minDistance == d1) {
                        start = 2;
                    } else if (minDistance == d2) {
                        start = 4;
                    } else {
                        start = 6;
                    }
                    // Corners are taken in their stored order from the chosen one, so they must
                    // already run clockwise to land on dst's top-left, top-right, bottom-right and
                    // bottom-left.
                    float[] src = new float[8];
                    for (int i = 0; i < 8; i += 2) {
                        int index = (start + i) % 8;
                        src[i] = points[index];
                        src[i + 1] = points[index + 1];
                    }
                    float[] dst = new float[8];
                    dst[0] = 0;
                    dst[1] = 0;
                    dst[2] = outWidth;
                    dst[3] = 0;
                    dst[4] = outWidth;
                    dst[5] = outHeight;
                    dst[6] = 0;
                    dst[7] = outHeight;
                    Matrix perspective = new Matrix();
                    // setPolyToPoly with four points gives a perspective transform from the quad
                    // onto the whole output; areas outside the source stay white.
                    perspective.setPolyToPoly(src, 0, dst, 0, 4);
                    Canvas canvas = new Canvas(result);
                    canvas.drawColor(Color.rgb(255, 255, 255));
                    canvas.drawBitmap(current, perspective, new Paint(Paint.ANTI_ALIAS_FLAG));
                    current.recycle();
                    return result;
                }
            }
            return current;
        } catch (Throwable e) {
            LogUtils.logErrorThrowable(TAG, "crop image error", e);
            if (current != null) {
                current.recycle();
            }
            return result;
        }
    }

    /**
     * Corner arrays hold x, y pairs for four corners, x at even and y at odd indexes; these
     * helpers read only the first eight values.
     */
    public static float getMaxY(float[] points) {
        return Math.max(Math.max(Math.max(points[1], points[3]), points[5]), points[7]);
    }

    /**
     * Center of the bounding box, not the mean of the corners; for corners (0,0), (10,0), (10,4),
     * (0,20) it is (5, 10).
     */
    public static float getCenterX(float[] points) {
        return (getMinX(points) + getMaxX(points)) / 2;
    }

    public static float getCenterY(float[] points) {
        return (getMinY(points) + getMaxY(points)) / 2;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    public static float getHeightOf(float[] points) {
        return getMaxY(points) - getMinY(points);
    }

    public static float getMinX(float[] points) {
        return Math.min(Math.min(Math.min(points[0], points[2]), points[4]), points[6]);
    }

    public static float getMaxX(float[] points) {
        return Math.max(Math.max(Math.max(points[0], points[2]), points[4]), points[6]);
    }

    public static float getMinY(float[] points) {
        return Math.min(Math.min(Math.min(points[1], points[3]), points[5]), points[7]);
    }

    public static float getWidthOf(float[] points) {
        return getMaxX(points) - getMinX(points);
    }

    /**
     * Indexes are offsets of x values, so 0, 2, 4 and 6 name the four corners; both coordinates
     * move together.
     */
    public static void swapPoints(float[] points, int index1, int index2) {
        if (index1 == index2) {
            return;
        }
        float tempX = points[index1];
        float tempY = points[index1 + 1];
        points[index1] = points[index2];
        points[index1 + 1] = points[index2 + 1];
        points[index2] = tempX;
        points[index2 + 1] = tempY;
    }

    /**
     * Cross product of a to b and a to c; with y pointing down, a non-negative value means a, b, c
     * turn clockwise on screen, and collinear points count as clockwise.
     */
    public static boolean isClockwise(float[] points, int a, int b, int c) {
        return ((points[b] - points[a]) * (points[c + 1] - points[a + 1]) - (points[c] - points[a]) * (points[b + 1] - points[a + 1])) >= 0;
    }

    /**
     * True when segment a1-a2 and segment b1-b2 touch or cross: each segment's endpoints must lie
     * on opposite sides of, or on, the other segment's line. Collinear segments pass even when
     * apart, since every cross product is zero.
     */
    public static boolean segmentsIntersect(float[] points, int a1, int a2, int b1, int b2) {
        return ((points[b1] - points[a1]) * (points[b2 + 1] - points[a1 + 1]) - (points[b2] - points[a1]) * (points[b1 + 1] - points[a1 + 1])) *
                ((points[b1] - points[a2]) * (points[b2 + 1] - points[a2 + 1]) - (points[b2] - points[a2]) * (points[b1 + 1] - points[a2 + 1])) <= 0
                && ((points[a1] - points[b1]) * (points[a2 + 1] - points[b1 + 1]) - (points[a2] - points[b1]) * (points[a1 + 1] - points[b1 + 1])) *
                ((points[a1] - points[b2]) * (points[a2 + 1] - points[b2 + 1]) - (points[a2] - points[b2]) * (points[a1 + 1] - points[b2 + 1])) <= 0;
    }

    /**
     * Static forwarders used by LayoutCallback and by the delayed runnable in setImageSource.
     */
    public static void setCroppedBitmapOf(CropLayout layout, Bitmap bitmap) {
        layout.setCroppedBitmap(bitmap);
    }

    public static void setImageSourceOf(CropLayout layout, Object imageSource, int imageWidth, int imageHeight, boolean animated) {
        layout.setImageSource(imageSource, imageWidth, imageHeight, animated);
    }

    public static void resetCropBoxOf(CropLayout layout, boolean animate, boolean recognize) {
        layout.resetCropBox(animate, recognize);
    }

    // Reorders the four corners so they run clockwise starting near the top-left of their bounds.
    public final float[] orderCorners(float[] ratios) {
        // Inputs shorter than eight values, or whose largest value is not above zero, come back
        // unchanged as the same array.
        float[] points = ratios;
        if (ratios == null || ratios.length < 8) {
            return points;
        }
        float maxValue = 0;
        for (int i = 0; i < 8; i++) {
            if (ratios[i] > maxValue) {
                maxValue = ratios[i];
            }
        }
        // The geometry tests run on a copy scaled so the largest value is 1; ratios is swapped
        // alongside so both keep the same order, which changes the caller's array in place.
        points = maxValue == 0 ? ratios : new float[8];
        if (maxValue != 0) {
            for (int i = 0; i < 8; i += 2) {
                points[i] = ratios[i] / maxValue;
                points[i + 1] = ratios[i + 1] / maxValue;
            }
            // If edge 1-0 crosses edge 2-3 the quad is self-crossing and swapping corners 0 and 3
            // untangles it; otherwise a crossing of edge 1-2 with edge 0-3 is fixed by swapping
            // corners 2 and 3.
            if (segmentsIntersect(points, 2, 0, 4, 6)) {
                swapPoints(points, 0, 6);
                swapPoints(ratios, 0, 6);
            } else if (segmentsIntersect(points, 2, 4, 0, 6)) {
                swapPoints(points, 4, 6);
                swapPoints(ratios, 4, 6);
            }

            // Swapping corner 0 with 3 and 1 with 2 reverses a counter-clockwise order.
            if (!isClockwise(points, 0, 2, 4)) {
                swapPoints(points, 0, 6);
                swapPoints(points, 2, 4);
                swapPoints(ratios, 0, 6);
                swapPoints(ratios, 2, 4);
            }

            // The start is the rotation of the order whose corners lie closest in total to the
            // bounding box's top-left, top-right, bottom-right and bottom-left; ties keep the
            // earlier offset. For a unit square given as [BR, BL, TL, TR], offset 4 scores zero
            // and yields [TL, TR, BR, BL].
            float minX = getMinX(points);
            float minY = getMinY(points);
            float maxX = getMaxX(points);
            float maxY = getMaxY(points);
            float minDistance = Float.MAX_VALUE;
            int rows = 0;
            for (int i = 0; i < 8; i += 2) {
                int ib = (i + 2) % 8;
                int ic = (i + 4) % 8;
                int id = (i + 6) % 8;
                float distance = distance(points[i], points[i + 1], minX, minY) +
                        distance(points[ib], points[ib + 1], maxX, minY) +
                        distance(points[ic], points[ic + 1], maxX, maxY) +
                        distance(points[id], points[id + 1], minX, maxY);
                if (distance < minDistance) {
                    minDistance = distance;
                    rows = i;
                }
            }
            // Output is a new array in the original scale, read from ratios starting at the chosen
            // offset.
            for (int i = 0; i < 8; i += 2) {
                int ib = (i + rows) % 8;
                points[i] = ratios[ib];
                points[i + 1] = ratios[ib + 1];
            }
        }
        return points;
    }
}
