/*
 * Shows an image through a matrix built from rotation, flips and a fit-to-centre scale, overlays a
 * four-point crop box, and converts that box between view pixels and fractions of the image size.
 * An external ImageHandler loads the image and reports back through a CropCallback, which either
 * stores the image size via setImage or switches to a fit-centre result bitmap via applyBitmap.
 * updateImageMatrix does the core work: it maps the current box back to image space under the old
 * matrix, rebuilds imageMatrix and inverseMatrix, then maps the box forward again, so rotations
 * and relayouts keep the box over the same image region. saveState and restoreState carry flips,
 * rotation and box points across the switch to a result bitmap. The static cropBitmap applies the
 * same rotation, flips and fractional points to a full bitmap and straightens the quadrilateral
 * into a rectangle.
 */
package com.qq.qcloud.ocr.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.LogUtil;

import corona.graffito.image.Image;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Implements MagnifierSource so CropBox can ask this layout for the source bitmap and display
 * matrix when drawing its magnifier.
 */
public class CropLayout extends FrameLayout implements View.OnClickListener, CropBox.MagnifierSource {

    /**
     * 裁剪类型：文字
     */
    public static final int TYPE_TEXT = 1;

    /**
     * 裁剪类型：证件
     */
    public static final int TYPE_CARD = 2;

    /**
     * Contract for the object that fetches and decodes the image; setImageHandler hands it a
     * CropCallback, through which it later reports the image size or a finished bitmap.
     */
    public interface ImageHandler {

        void setCallback(CropCallback callback);

        void loadImage(Activity activity, ImageView view, Object image, boolean shown);

        void onImageShown(Object image);

        void unloadImage(Object image);

        void onTypeChanged();
    }

    /**
     * Holds the layout only weakly, so a handler that outlives the view does not keep it alive;
     * each method returns false once the layout is gone, telling the caller the result was
     * dropped.
     */
    public static final class CropCallback {

        private final WeakReference<CropLayout> layoutRef;

        private CropCallback(CropLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        /**
         * reset is passed as setImage's delay flag: true schedules setInitCropRect(true) 300 ms
         * later, which shows the box and restores any saved points.
         */
        public boolean setImage(Object image, int w, int h, boolean reset) {
            final CropLayout layout = layoutRef.get();
            if (layout == null) {
                return false;
            }
            layout.setImage(image, w, h, reset);
            return true;
        }

        public boolean setBitmap(Bitmap bitmap) {
            final CropLayout layout = layoutRef.get();
            if (layout == null) {
                return false;
            }
            layout.applyBitmap(bitmap);
            return true;
        }
    }

    private final ImageView imageView;
    private final CropBox cropBox;
    private final View tipsView;
    private final View errorTips;
    private View typeBar;
    private TextView typeText;
    private TextView typeCard;

    private boolean cropEnabled = true;
    private boolean barsVisible = true;
    private int cropType = TYPE_TEXT;

    private ImageHandler imageHandler;
    /**
     * Opaque handle supplied by the handler; createBitmap casts it to graffito Image.
     */
    private Object image;
    private Drawable magnifierDrawable;
    /**
     * View-pixel box corners captured by saveState, consumed once by setInitCropRect(true).
     */
    private float[] savedCropPoints;
    private boolean savedFlipX = false;
    private boolean savedFlipY = false;
    private int savedRotation = 0;
    /**
     * Source pixel size; setCropBox and getCropPoints scale fractions by these, and they stay 0
     * until setImage accepts an image.
     */
    private int imageWidth;
    private int imageHeight;
    private boolean flipX = false;
    private boolean flipY = false;
    /**
     * Kept in [0, 360) because rotate adds a normalized value modulo 360.
     */
    private int rotation = 0;
    //imageMatrix：把图片上的点转换到imageView上（平移、旋转、镜像、缩放）
    //inverseMatrix：只包含旋转、镜像和缩放，不包含平移
    private final Matrix imageMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    /**
     * Scratch matrix reused by getCropPoints and updateImageMatrix, so neither may be called while
     * the other is in progress.
     */
    private final Matrix tempMatrix = new Matrix();
    /**
     * Scratch array for the four mapped image corners; getImagePoints overwrites it on every call.
     */
    private final float[] imagePoints = new float[8];
    /**
     * Slots 0 and 1 carry the crop box centre between the back-mapping and forward-mapping steps.
     */
    private final float[] tempPoints = new float[6];

    public CropLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // inflate layout
        View view = LayoutInflater.from(context).inflate(R.layout.ocr_crop_layout, this, true);
        imageView = (ImageView) view.findViewById(R.id.image);
        cropBox = (CropBox) view.findViewById(R.id.crop_box);
        tipsView = view.findViewById(R.id.tips);
        errorTips = view.findViewById(R.id.error_tips);
        typeBar = view.findViewById(R.id.type_bar);
        typeText = (TextView) view.findViewById(R.id.type_text);
        typeCard = (TextView) view.findViewById(R.id.type_card);
        typeText.setOnClickListener(this);
        typeCard.setOnClickListener(this);
        // Clicks on the bar itself reach onClick but match no case, so they are consumed without
        // effect.
        typeBar.setOnClickListener(this);
    }

    public CropLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Re-setting the same handler does nothing; a different handler gets a fresh CropCallback
     * bound to this layout.
     */
    public void setImageHandler(ImageHandler imageHandler) {
        if (this.imageHandler != imageHandler) {
            this.imageHandler = imageHandler;
            if (this.imageHandler != null) {
                this.imageHandler.setCallback(new CropCallback(this));
            }
        }
    }

    /**
     * Call after loadImage, because clearImage zeroes flipX, flipY and rotation; the matrix is not
     * rebuilt here, so the restored values apply on the next updateImageMatrix, and saved box
     * points stay pending for setInitCropRect(true).
     */
    public void restoreState() {
        flipX = savedFlipX;
        flipY = savedFlipY;
        rotation = savedRotation;
        savedFlipX = false;
        savedFlipY = false;
        savedRotation = 0;
    }

    public void saveState() {
        savedFlipX = flipX;
        savedFlipY = flipY;
        savedRotation = rotation;
        // Points are view pixels, not fractions, so restoring them lines up only if the view size
        // and matrix match when they are reapplied.
        savedCropPoints = cropEnabled ? cropBox.getPoints() : null;
    }

    /**
     * An unrecognized type keeps the current cropType but the bar is still shown and recoloured;
     * the selected label turns blue, the other white.
     */
    public void showTypeBar(int type) {
        if (type == TYPE_TEXT || type == TYPE_CARD)
            this.cropType = type;
        this.typeText.setTextColor(cropType == TYPE_TEXT
                ? Color.rgb(0, 163, 253) : Color.WHITE);
        this.typeCard.setTextColor(cropType == TYPE_CARD
                ? Color.rgb(0, 163, 253) : Color.WHITE);
        this.typeBar.setVisibility(View.VISIBLE);
        updateMargins();
    }

    public void hideTypeBar() {
        this.cropType = TYPE_TEXT;
        this.typeBar.setVisibility(View.GONE);
        updateMargins();
    }

    /**
     * Only hides the box; its points stay in CropBox until clearImage or a new box is set.
     */
    public void disableCrop() {
        cropEnabled = false;
        cropBox.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
    }

    public void enableCrop() {
        cropEnabled = true;
        // setInitCropRect returns early with no image, so enabling before setImage only sets the
        // flag.
        setInitCropRect(false);
    }

    /**
     * Unlike enableCrop, sets the flag without showing or resetting the box.
     */
    public void markCropEnabled() {
        cropEnabled = true;
    }

    public void setCropBoxAndShow(float[] initPoints) {
        cropEnabled = true;
        cropBox.setVisibility(VISIBLE);
        tipsView.setVisibility(VISIBLE);
        if (initPoints == null) {
            // Default inset box; card mode uses 0.3 instead of 0.05 for the second inset.
            cropBox.shrinkBox(0.05f, cropType == TYPE_CARD ? 0.3f : 0.05f);
        } else {
            setCropBox(initPoints);
        }
    }

    public void showBars() {
        barsVisible = true;
        updateMargins();
    }

    public void hideBars() {
        barsVisible = false;
        updateMargins();
    }

    public void loadImage(Activity activity, Object image) {
        // Unloads the previous handle and resets flips, rotation and matrices before the new load
        // starts; MATRIX scale type lets imageMatrix drive the display later.
        clearImage();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageHandler.loadImage(activity, imageView, image, false);
    }

    public void loadImage(Activity activity, Object image, boolean shown) {
        clearImage();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageHandler.loadImage(activity, imageView, image, shown);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void showErrorTips() {
        errorTips.setVisibility(VISIBLE);
    }

    public void showImage() {
        // Passes the current handle, which is null until the handler has called setImage.
        imageHandler.onImageShown(image);
    }

    public void clearImage() {
        // The saved* fields are not touched here, so a saved state survives a reload.
        if (this.image != null) {
            imageHandler.unloadImage(image);
            this.image = null;
        }
        imageWidth = 0;
        imageHeight = 0;
        flipX = false;
        flipY = false;
        rotation = 0;
        imageMatrix.reset();
        inverseMatrix.reset();
        cropBox.clearPoints();
        cropBox.setVisibility(GONE);
        tipsView.setVisibility(GONE);
        errorTips.setVisibility(GONE);
    }

    public void rotateRight() {
        rotate(90);
    }

    public void rotateLeft() {
        rotate(-90);
    }

    //盛放的是imageView的宽高+边距
    public void getImageBounds(int[] position) {
        // Expected layout: [0] width, [1] height, [2..5] left, top, right and bottom margins.
        if (position == null || position.length < 6) {
            throw new IllegalArgumentException("position should be no-null and it's length should be getter than 6.");
        }
        MarginLayoutParams params = (MarginLayoutParams) imageView.getLayoutParams();
        position[0] = imageView.getWidth();
        position[1] = imageView.getHeight();
        position[2] = params.leftMargin;
        position[3] = params.topMargin;
        position[4] = params.rightMargin;
        position[5] = params.bottomMargin;
    }

    /**
     * 传入points，以图片宽高的比例表示，4个点为点对坐标
     * 寻找离左上角最近的点，并且将它作为首个点
     * **/
    public void setCropBox(final float[] points) {
        if (points == null || points.length < 8) {
            // Null or fewer than 8 values fall back to the default inset box.
            cropBox.shrinkBox(0.05f, cropType == TYPE_CARD ? 0.3f : 0.05f);
            return;
        }
        // Copied so the caller's array is not clamped or scaled; only the first 8 values are used.
        final float[] unitPoints = Arrays.copyOf(points, points.length);
        int start = 0;
        float min = Float.MAX_VALUE;
        for (int i = 0; i < 4; i += 1) {
            final int n0 = i * 2;
            final int n1 = i * 2 + 1;
            unitPoints[n0] = clampUnit(unitPoints[n0]);
            unitPoints[n1] = clampUnit(unitPoints[n1]);
            //转换成图片上的位置
            unitPoints[n0] *= (float) imageWidth;
            unitPoints[n1] *= (float) imageHeight;
            //寻找离左上角最近的点
            float d = unitPoints[n0] * unitPoints[n0] + unitPoints[n1] * unitPoints[n1];
            if (d < min) {
                min = d;
                start = i;
            }
        }
        //将该点作为首个点
        if (start != 0) {
            final float[] copy = Arrays.copyOf(unitPoints, 8);
            // Rotates the order without reversing it, so with start 3 the result is corners 3, 0,
            // 1, 2 and the winding is kept.
            for (int i = 0; i < 4; i += 1) {
                unitPoints[i * 2] = copy[((i + start) % 4) * 2];
                unitPoints[i * 2 + 1] = copy[((i + start) % 4) * 2 + 1];
            }
        }
        //矩阵转换，同步位置到imageView上
        imageMatrix.mapPoints(unitPoints);
        cropBox.setPoints(unitPoints);
        cropBox.invalidate();
        updateImageMatrix();
    }

    /**
     * Example: -0.2 becomes 0 and 1.3 becomes 1.
     */
    private float clampUnit(float value) {
        if (value < 0) {
            value = 0;
        } else if (value > 1) {
            value = 1;
        }
        return value;
    }

    public int getDegreesRotated() {
        return rotation;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public boolean isFlipY() {
        return flipY;
    }

    /**
     * 返回裁剪框在图片上的位置，以图片宽高的比例表示，左上角为起始点
     * 先同步位置到图片上，然后根据照片上的矩阵来返回位置
     * **/
    public float[] getCropPoints() {
        // Returns null when cropping is off, before layout (half width or height is 0), or while
        // any box coordinate is negative.
        if (!cropEnabled) {
            return null;
        }
        final int cx = imageView.getWidth() / 2;
        final int cy = imageView.getHeight() / 2;
        if (cx == 0 || cy == 0) {
            return null;
        }
        final float[] points = cropBox.getPoints();
        boolean invalidPoints = false;
        int length = points.length;
        for (int i = 0; i < length; ++i) {
            // Negative coordinates mean the box has not been placed yet.
            if (points[i] < 0) {
                invalidPoints = true;
                break;
            }
        }
        if (invalidPoints) {
            return null;
        }
        //将裁剪框的中心移到imageView的中心
        final float cpx = centerX(points);
        final float cpy = centerY(points);
        tempMatrix.reset();
        // inverseMatrix rotates, flips and scales about the view centre, so centring the box first
        // lets it undo those without any translation part.
        tempMatrix.postTranslate(cx - cpx, cy - cpy);
        tempMatrix.mapPoints(points);
        //撤销旋转、镜像和缩放
        tempMatrix.reset();
        // The box now has image-pixel shape and orientation, still positioned around the view
        // centre.
        inverseMatrix.invert(tempMatrix);
        tempMatrix.mapPoints(points);
        tempMatrix.reset();
        tempPoints[0] = cpx;
        tempPoints[1] = cpy;
        tempPoints[2] = 0;
        tempPoints[3] = 0;
        tempPoints[4] = 1;
        tempPoints[5] = 0;
        // Maps the box centre through the full inverse to find where it lies in image pixels.
        imageMatrix.invert(tempMatrix);
        tempMatrix.mapPoints(tempPoints);
        //以裁剪框的中心为准，计算出来位置偏移
        tempMatrix.reset();
        // Moves the box so its centre lands on that image position.
        tempMatrix.postTranslate(tempPoints[0] - cx, tempPoints[1] - cy);
        tempMatrix.mapPoints(points);
        //还原成图片的百分比
        for (int i = 0; i < points.length; i += 2) {
            points[i] /= (float) imageWidth;
            points[i + 1] /= (float) imageHeight;
        }
        return points;
    }

    public boolean hasValidCrop() {
        return cropEnabled && cropBox.isSettled();
    }

    public int getType() {
        return this.cropType;
    }

    /**
     * imageView and cropBox get identical margins so both share one coordinate frame; otherwise
     * box points would be offset from the image.
     */
    private void updateMargins() {
        int marginTop = 0;
        if (barsVisible) {
            marginTop = getResources().getDimensionPixelSize(R.dimen.ocr_camera_bar_height);
        }
        int marginBottom = 0;
        // The bottom band is reserved when either the type bar or the other bars are visible.
        if (typeBar.getVisibility() == VISIBLE || barsVisible) {
            marginBottom = getResources().getDimensionPixelSize(R.dimen.ocr_type_bar_height);
        }
        final MarginLayoutParams startLP = (MarginLayoutParams) imageView.getLayoutParams();
        startLP.setMargins(startLP.leftMargin, marginTop, startLP.rightMargin, marginBottom);
        imageView.setLayoutParams(startLP);
        final MarginLayoutParams centerLP = (MarginLayoutParams) cropBox.getLayoutParams();
        centerLP.setMargins(centerLP.leftMargin, marginTop, centerLP.rightMargin, marginBottom);
        cropBox.setLayoutParams(centerLP);
    }

    private void rotate(int degrees) {
        // Without an image there is no matrix to rotate.
        if (image == null)
            return;
        // Example: -90 gives -90 % 360 + 360 = 270, so a left turn equals three right turns.
        int value = degrees < 0 ? (degrees % 360 + 360) : (degrees % 360);// fit value in [0, 360]
        // Flips are applied after rotation in screen axes; adding a quarter turn moves a
        // horizontal mirror onto the vertical axis, so swapping flipX and flipY keeps the
        // displayed image identical apart from the extra turn.
        if ((value > 45 && value < 135) || (value > 215 && value < 305)) {
            final boolean tmp = flipX;
            flipX = flipY;
            flipY = tmp;
        }
        if (cropEnabled) {
            // Hidden while the image redraws so the box is not seen at stale coordinates.
            cropBox.setVisibility(View.GONE);
        }
        rotation = (rotation + value) % 360;
        updateImageMatrix();
        if (cropEnabled) {
            //让图片显示执行完成后，重置cropBox的Visibility为VISIBLE
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cropEnabled) {
                        cropBox.setVisibility(View.VISIBLE);
                        cropBox.setReversed(
                                (rotation > 45 && rotation < 135)
                                        || (rotation > 215 && rotation < 305)
                        );
                    }
                }
            }, 300);
        }
    }

    /**设置裁剪框的大小*/
    private void setInitCropRect(boolean delay) {
        // delay true restores saved points once and clears them; otherwise the box is reset to the
        // default inset for the current type.
        if (!cropEnabled || image == null) {
            return;
        }
        cropBox.setVisibility(VISIBLE);
        tipsView.setVisibility(VISIBLE);
        if (delay && savedCropPoints != null) {
            cropBox.setPoints(savedCropPoints);
            savedCropPoints = null;
        } else {
            cropBox.shrinkBox(0.05f, cropType == TYPE_CARD ? 0.3f : 0.05f);
        }
        if (magnifierDrawable == null) {
            // Loaded on first use and reused afterwards.
            magnifierDrawable = getResources().getDrawable(R.drawable.ocr_magnifier_bg);
        }
        cropBox.setMagnifier(false, magnifierDrawable, this);
        cropBox.invalidate();
        //同步最新的裁剪框的位置到imageView上
        updateImageMatrix();
    }

    private void setImage(Object image, int width, int height, boolean delay) {
        // Null handles or non-positive sizes are ignored, leaving the previous image and matrix in
        // place.
        if (image != null && width > 0 && height > 0) {
            this.image = image;
            this.imageWidth = width;
            this.imageHeight = height;
            updateImageMatrix();
            // Without delay the box is not set up here; the caller shows it through enableCrop or
            // setCropBox.
            if (delay) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInitCropRect(true);
                    }
                }, 300);
            }
        }
    }

    private void applyBitmap(Bitmap bitmap) {
        // Captures flips, rotation and box points before the view switches away from the matrix
        // display.
        saveState();
        // FIT_CENTER makes the view ignore imageMatrix and centre the result bitmap itself; a null
        // bitmap leaves the current drawable.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        typeBar.setVisibility(GONE);
        updateMargins();
        if (cropEnabled) {
            cropBox.setVisibility(GONE);
            tipsView.setVisibility(GONE);
        }
    }

    /**
     * View size drives the centre and fit scale, so the matrix is rebuilt on every layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (image != null) {
            updateImageMatrix();
        } else if (cropEnabled) {
            // Without an image the box may move across the whole layout.
            cropBox.setRegion(null, getWidth(), getHeight());
        }
    }

    /**
     * Toggles only when the unselected label is tapped; with two types, one toggle lands on the
     * tapped one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_text: {
                if (cropType != TYPE_TEXT) {
                    toggleType();
                }
                break;
            }
            case R.id.type_card: {
                if (cropType != TYPE_CARD) {
                    toggleType();
                }
                break;
            }
        }
    }

    /**
     * Returns the decoded source bitmap for the magnifier and writes into displayMatrix the image
     * matrix zoomed by scale about the view centre; the first point pair is zoomed the same way.
     * Example: cx 200, x 260, scale 2 gives (260 - 200) * 2 + 200 = 320.
     */
    @Override
    public Bitmap createBitmap(float[] points, Matrix displayMatrix, float scale) {
        if (image == null) {
            return null;
        }
        // Null when the image has no decoded bitmap, so the magnifier gets nothing.
        final Bitmap bitmap = ((Image) image).hasBitmap()
                ? ((Image) image).asBitmap()
                : null;
        if (bitmap == null) {
            return null;
        }
        displayMatrix.set(imageMatrix);
        final int cx = imageView.getWidth() / 2;
        final int cy = imageView.getHeight() / 2;
        if (cx > 0 && cy > 0) {
            displayMatrix.postScale(scale, scale, cx, cy);
            points[0] = (points[0] - cx) * scale + cx;
            points[1] = (points[1] - cy) * scale + cy;
        }
        return bitmap;
    }

    /**
     * Switches between text and card, recolours the labels, resets the box to that type's default
     * inset, then tells the handler.
     */
    private void toggleType() {
        cropType = (cropType == TYPE_TEXT) ? TYPE_CARD : TYPE_TEXT;
        final boolean isText = (cropType == TYPE_TEXT);
        typeText.setTextColor(isText ? Color.rgb(0, 163, 253) : Color.WHITE);
        typeCard.setTextColor(!isText ? Color.rgb(0, 163, 253) : Color.WHITE);
        setInitCropRect(false);
        imageHandler.onTypeChanged();
    }

    /**-------------关键的矩阵处理----------------*/
    /**重新计算图片的矩阵，并且同步裁剪框的位置*/
    private void updateImageMatrix() {
        final int width = imageView.getWidth();
        final int height = imageView.getHeight();
        if (image == null || width <= 0 || height <= 0) {
            return;
        }
        final int cx = width / 2;
        final int cy = height / 2;
        float[] inverseCropPoints = null;
        if (cropEnabled) {
            // Same back-mapping as getCropPoints, stopping in image-pixel units around the view
            // centre; the box centre's image position is kept in tempPoints.
            float[] points = cropBox.getPoints();
            boolean outOfBounds = false;
            for (float point : points) {
                if (point < 0) {
                    //如果是返回的是负数，说明还没有有效的裁剪框
                    outOfBounds = true;
                    break;
                }
            }
            if (!outOfBounds) {
                //将裁剪框的中心移到imageView的中心
                final float cpx = centerX(points);
                final float cpy = centerY(points);
                tempMatrix.reset();
                tempMatrix.postTranslate(cx - cpx, cy - cpy);
                tempMatrix.mapPoints(points);
                //撤销旧的旋转、镜像和缩放
                tempMatrix.reset();
                inverseMatrix.invert(tempMatrix);
                tempMatrix.mapPoints(points);
                tempMatrix.reset();
                tempPoints[0] = cpx;
                tempPoints[1] = cpy;
                tempPoints[2] = 0;
                tempPoints[3] = 0;
                tempPoints[4] = 1;
                tempPoints[5] = 0;
                //找到裁剪框中心在实际照片上的位置
                imageMatrix.invert(tempMatrix);
                tempMatrix.mapPoints(tempPoints);
                inverseCropPoints = points;
            }
        }
        // Rebuilt from scratch each time so rotations and flips never accumulate twice.
        imageMatrix.reset();
        inverseMatrix.reset();
        //决定照片展示时候的偏移位置
        imageMatrix.postTranslate(cx - imageWidth / 2, cy - imageHeight / 2);
        //图片旋转
        if (rotation > 0) {
            imageMatrix.postRotate(rotation, cx, cy);
            inverseMatrix.postRotate(rotation, cx, cy);
        }
        //图片镜像
        if (flipX || flipY) {
            final float sx = flipX ? -1f : 1f;
            final float sy = flipY ? -1f : 1f;
            imageMatrix.postScale(sx, sy, cx, cy);
            inverseMatrix.postScale(sx, sy, cx, cy);
        }
        //图片缩放,图片适应中心，将最新的image宽高传入
        final float[] points = getImagePoints();
        final float rx = width / width(points);
        final float ry = height / height(points);
        // The smaller ratio fits the whole image. Example: view 1080×1600, image 4000×3000 turned
        // 90 degrees has box 3000×4000; rx 0.36, ry 0.4, so r is 0.36.
        final float r = Math.min(rx, ry);
        imageMatrix.postScale(r, r, cx, cy);
        // inverseMatrix receives the same rotation, flip and scale but no translation, matching
        // how the box was centred before inversion.
        inverseMatrix.postScale(r, r, cx, cy);
        imageView.setImageMatrix(imageMatrix);
        if (cropEnabled) {
            // Second call re-maps the corners with the final scale, giving the region the box may
            // move in.
            cropBox.setRegion(getImagePoints(), getWidth(), getHeight());//告诉裁剪框的可移动区域
            if (inverseCropPoints != null) {
                //用新的矩阵把裁剪框映射回imageView上
                inverseMatrix.mapPoints(inverseCropPoints);
                imageMatrix.mapPoints(tempPoints);
                tempMatrix.reset();
                tempMatrix.postTranslate(tempPoints[0] - cx, tempPoints[1] - cy);
                tempMatrix.mapPoints(inverseCropPoints);
                cropBox.setPoints(inverseCropPoints);
            }
        }
    }

    /**
     * Maps the image's four corners through the current imageMatrix into the shared imagePoints
     * array.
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

    /**-------------一些矩阵计算的方法------------------*/
    public static float minX(final float[] points) {
        return Math.min(Math.min(Math.min(points[0], points[2]), points[4]), points[6]);
    }

    public static float minY(final float[] points) {
        return Math.min(Math.min(Math.min(points[1], points[3]), points[5]), points[7]);
    }

    public static float maxX(final float[] points) {
        return Math.max(Math.max(Math.max(points[0], points[2]), points[4]), points[6]);
    }

    public static float maxY(final float[] points) {
        return Math.max(Math.max(Math.max(points[1], points[3]), points[5]), points[7]);
    }

    public static float centerX(final float[] points) {
        return (minX(points) + maxX(points)) / 2;
    }

    public static float centerY(final float[] points) {
        return (minY(points) + maxY(points)) / 2;
    }

    public static float width(final float[] points) {
        return maxX(points) - minX(points);
    }

    public static float height(final float[] points) {
        return maxY(points) - minY(points);
    }

    public static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
    }

    /**------------- 图片裁剪的方法----------------**/
    public static Bitmap cropBitmap(final Bitmap bitmap,
                                    float[] points,
                                    int degrees, boolean flipX, boolean flipY) {
        Bitmap result = null;
        if ((points != null || degrees != 0 || flipX || flipY) && bitmap != null) {
            Bitmap temp = null;
            try {
                // All work happens on a copy, so recycling temp never affects the caller's bitmap.
                temp = bitmap.copy(bitmap.getConfig(), false);
                // Rotate bitmap
                final int width = temp.getWidth();
                final int height = temp.getHeight();
                final int rx = width / 2;
                final int ry = height / 2;
                if (points != null) {
                    // Copied so the caller's fractions are not overwritten; example 0.25 on width
                    // 800 becomes 200.
                    points = Arrays.copyOf(points, points.length);
                    for (int i = 0; i < points.length; i += 2) {
                        points[i] *= width;
                        points[i + 1] *= height;
                    }
                }
                // Whole turns such as 360 are skipped.
                if (degrees % 360 != 0 || flipX || flipY) {
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    if (degrees % 360 != 0) {
                        matrix.postRotate(degrees, rx, ry);
                    }
                    if (flipX || flipY) {
                        final float sx = flipX ? -1f : 1f;
                        final float sy = flipY ? -1f : 1f;
                        matrix.postScale(sx, sy, rx, ry);
                    }
                    // Kept for mapping the points, because Bitmap.createBitmap places the
                    // transformed image at a new origin.
                    Matrix src = new Matrix();
                    src.set(matrix);
                    final Bitmap rotated = Bitmap.createBitmap(temp, 0, 0, width, height, matrix, true);
                    // When createBitmap returns the same object nothing is recycled and the points
                    // stay unrotated.
                    if (rotated != null && rotated != temp) {
                        temp.recycle();
                        temp = rotated;
                        // Rotate points
                        if (points != null) {
                            // Shifts the rotated old centre onto the new centre. Example: 800×600
                            // turned 90 becomes 600×800; centre (400,300) maps to itself, then
                            // moves by (300 - 400, 400 - 300) to (300,400).
                            src.postTranslate(temp.getWidth() / 2 - rx, temp.getHeight() / 2 - ry);
                            src.mapPoints(points);
                        }
                    }
                }
                if (points == null) {
                    // temp is nulled so the finally block does not recycle the result.
                    result = temp;
                    temp = null;
                } else {
                    // Output size is the quadrilateral's bounding box, rounded.
                    final int w = Math.round(width(points));
                    final int h = Math.round(height(points));
                    result = Bitmap.createBitmap(w, h, temp.getConfig());
                    // If no target bitmap is produced, the rotated bitmap is returned uncropped.
                    if (result == null) {
                        //result为空，会将temp的内容赋值给result
                        result = temp;
                        temp = null;
                    } else {
                        // Choose the point which is the closest to (0, 0)
                        final float d0 = points[0] * points[0] + points[1] * points[1];
                        final float d1 = points[2] * points[2] + points[3] * points[3];
                        final float d2 = points[4] * points[4] + points[5] * points[5];
                        final float min = Math.min(d0,
                                Math.min(d1, Math.min(d2, points[6] * points[6] + points[7] * points[7])));
                        int start;
                        if (min == d0) {
                            start = 0;
                        } else if (min == d1) {
                            start = 2;
                        } else if (min == d2) {
                            start = 4;
                        } else {
                            start = 6;
                        }
                        // From left-top to top-left clockwise
                        final float[] polyAfter = new float[]{
                                points[start], points[start + 1],
                                points[(start + 2) % 8], points[(start + 2) % 8 + 1],
                                points[(start + 4) % 8], points[(start + 4) % 8 + 1],
                                points[(start + 6) % 8], points[(start + 6) % 8 + 1]
                        };
                        //目标矩形的4个点
                        final float[] polyBefore = new float[]{
                                0, 0,
                                w, 0,
                                w, h,
                                0, h
                        };
                        final Matrix matrix = new Matrix();
                        // A four-point polyToPoly mapping is a perspective transform, so a skewed
                        // quadrilateral is straightened into the w×h rectangle.
                        matrix.setPolyToPoly(polyAfter, 0, polyBefore, 0, 4);
                        Canvas canvas = new Canvas(result);
                        // White fills any target pixels the source does not cover.
                        canvas.drawColor(Color.rgb(255, 255, 255));
                        canvas.drawBitmap(temp, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
                    }
                }
            } catch (Throwable th) {
                LogUtil.error("CropLayout", "crop image error", th);
            } finally {
                if (temp != null) {
                    temp.recycle();
                }
            }
        }
        return result;
    }
}
