/*
 * Provides the OCR camera screen: it inflates a layout holding the preview SurfaceView, a visible
 * window, top and bottom masks that frame a card band, a focus indicator, a quad outline, flash,
 * cancel and gallery buttons and a bar of recognition-type labels. User actions go out through a
 * CameraListener. A tap on the preview moves the focus box inside the active window and sends a
 * focus rectangle in -1000..1000 coordinates. Type clicks switch modes and animate the card masks.
 * setPreviewAspect sizes the surface and records previewSize, which getVisiblePoints then uses to
 * return the window corners normalized to the preview. Set the listener before the surface is
 * created and before any click, because several callbacks call it without a null check.
 */
package com.qq.qcloud.ocr.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.CompatUtils;

public class CameraLayout extends FrameLayout implements View.OnClickListener
{
    public interface CameraListener
    {
        void onGalleryClick();

        void onCancel();

        void onSurfaceCreated();

        void onSurfaceDestroyed();

        void onFlashEnabled();

        void onFlashToggled(boolean isOn);

        void onFocusArea(Rect focusArea);

        void onTypeChanged(int type);

        void onTypeApplied();
    }

    // 识别类型
    private static final int TYPE_TEXT = 1;
    /**
     * Type codes are compared by value in onClick, applyType, switchType and hideTypeLabel; an
     * unknown code passed to hideTypeLabel changes nothing.
     */
    private static final int TYPE_CARD = 2;
    private static final int TYPE_FACE = 3;
    private static final int TYPE_WORD = 4;

    // 对焦区域边长（相机坐标 -1000..1000）
    private static final int FOCUS_AREA_SIZE = 300;

    private View visibleWindow;
    private View gridLines;
    private View topMark;
    private View bottomMark;
    private ImageView flashButton;
    private TextView cancelButton;
    private View galleryButton;
    private View typeBar;
    private TextView typeTextView;
    private TextView typeCardView;
    private TextView typeWordView;
    private TextView typeFaceView;
    private TextView tipsView;
    private SurfaceView surfaceView;
    private QuadDetectBox quadDetectBox;
    private View focusBox;
    private Handler focusHandler;
    private AnimatorSet focusAnimatorSet;
    private Animator focusFadeAnimator;
    private CameraListener cameraListener;
    private SurfaceHolder surfaceHolder;
    private boolean flashOn;
    /**
     * Holds the surface size in pixels, set only when setPreviewAspect actually resizes the
     * surface; while it stays 0,0, getVisiblePoints falls back to the whole unit square.
     */
    private Point previewSize;
    /**
     * Both window rectangles are built once, in the first onLayout, from the measured size of
     * visibleWindow; the card rectangle is a full-width band 45% of that height, centred
     * vertically.
     */
    private RectF fullWindowRect;
    private RectF cardWindowRect;
    /**
     * Starts as the word type; hideTypeBar overwrites it with the text type without notifying the
     * listener.
     */
    private int cameraType = TYPE_WORD;
    /**
     * Side length in pixels of the focus indicator, used by moveFocusBox to centre the box on a
     * tap and keep it inside the window.
     */
    private int focusBoxSize;
    private boolean gridLinesEnabled= false;
    private boolean quadBoxEnabled = false;

    /**
     * The four mask animations are created on the first call to animateCardBars and reused on
     * every later mode switch.
     */
    private Animation topHideAnim;
    private Animation topShowAnim;
    private Animation bottomHideAnim;
    private Animation bottomShowAnim;

    public CameraLayout(Context context) {
        this(context, null);
    }

    public CameraLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Inflating with this as root and attachToRoot true puts the layout's views directly under
        // this FrameLayout, so every findViewById below searches this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.ocr_camera_layout, this, true);

        surfaceView = (SurfaceView) view.findViewById(R.id.preview);
        visibleWindow = view.findViewById(R.id.visible_window);
        gridLines = view.findViewById(R.id.grid_lines);
        this.quadDetectBox = (QuadDetectBox) view.findViewById(R.id.quad_detect_box);
        focusBox = view.findViewById(R.id.focus_box);
        topMark = view.findViewById(R.id.top_mark);
        bottomMark = view.findViewById(R.id.bottom_mark);
        flashButton = (ImageView) view.findViewById(R.id.flash);
        cancelButton = (TextView) view.findViewById(R.id.title_cancel);
        galleryButton = view.findViewById(R.id.gallery);
        typeBar = view.findViewById(R.id.type_bar);
        typeTextView = (TextView) view.findViewById(R.id.type_text);
        typeCardView = (TextView) view.findViewById(R.id.type_card);
        typeWordView = (TextView) view.findViewById(R.id.type_word);
        // The word label is removed when CompatUtils reports no support, but cameraType still
        // starts as the word type until setDefaultType or a click changes it.
        if(!CompatUtils.isWordTypeSupported())
            typeWordView.setVisibility(GONE);
        typeFaceView = (TextView) view.findViewById(R.id.type_face);
        tipsView = (TextView) view.findViewById(R.id.tips);

        gridLines.setVisibility(gridLinesEnabled ? VISIBLE : GONE);
        quadDetectBox.setVisibility(quadBoxEnabled ? VISIBLE : GONE);

        topMark.setOnClickListener(this);
        bottomMark.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        typeTextView.setOnClickListener(this);
        typeCardView.setOnClickListener(this);
        typeWordView.setOnClickListener(this);
        typeFaceView.setOnClickListener(this);
        typeBar.setOnClickListener(this);
        // Setting a click listener makes each of these views clickable, so they consume touches
        // that would otherwise reach the preview beneath; onClick has no case for the masks, the
        // type bar or the camera bar, so clicks on them do nothing.
        view.findViewById(R.id.camera_bar).setOnClickListener(this);

        surfaceView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only a single-finger press starts focusing; moves, releases and multi-touch
                // gestures are still consumed by the return below.
                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1)
                {
                    if (cameraListener != null)
                    {
                        float x = event.getX();
                        float y = event.getY();
                        int w = v.getWidth();
                        int h = v.getHeight();
                        MarginLayoutParams params = (MarginLayoutParams) v.getLayoutParams();
                        // Touch coordinates are local to the surface, and setPreviewAspect may
                        // give it negative margins; adding the margins gives parent coordinates,
                        // e.g. leftMargin -180 and x 300 give displayX 120.
                        int displayX = Math.round(params.leftMargin + x);
                        int displayY = Math.round(params.topMargin + y);

                        // The box is kept inside the card band in card mode and inside the full
                        // window otherwise; the horizontal limit is the surface width, not the
                        // window width.
                        if (cameraType == TYPE_CARD)
                        {
                            if (cardWindowRect != null && !cardWindowRect.isEmpty())
                            {
                                moveFocusBox(true, displayX, displayY, 0, w, Math.round(cardWindowRect.top), Math.round(cardWindowRect
                                        .bottom));
                            }
                        }
                        else
                        {
                            if (fullWindowRect != null && !fullWindowRect.isEmpty())
                            {
                                moveFocusBox(true, displayX, displayY, 0, w, Math.round(fullWindowRect.top), Math.round(fullWindowRect
                                        .bottom));
                            }
                        }

                        // The focus rectangle uses the local touch point and the full surface
                        // size, so it refers to the whole preview frame rather than the visible
                        // window.
                        Rect rect = computeFocusRect(x, y, w, h);
                        cameraListener.onFocusArea(rect);
                    }
                }
                // Always returning true consumes every touch on the preview, so the surface's own
                // click handling never runs.
                return true;
            }
        });

        previewSize = new Point();

        // init focus box animator
        focusAnimatorSet = new AnimatorSet();
        // The box shrinks from 1.5x to its normal size over 500 ms on each tap.
        focusAnimatorSet.playTogether(ObjectAnimator.ofFloat(focusBox, "scaleX", 1.5f, 1.0f), ObjectAnimator.ofFloat(focusBox, "scaleY",
                1.5f, 1.0f));
        focusAnimatorSet.setDuration(500).addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Stopping a running fade keeps an old fade-out from hiding the box just shown for
                // the new tap.
                focusFadeAnimator.cancel();
                focusBox.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                // moveFocusBox cancels the set before restarting it, so this hides the box briefly
                // and onAnimationStart shows it again at the new position.
                focusBox.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        focusFadeAnimator = ObjectAnimator.ofFloat(focusBox, "alpha", 1.0f, 0.0f);
        focusFadeAnimator.setDuration(500).addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // After the fade the box is hidden and its alpha reset to 1, so the next scale
                // animation starts from an opaque box.
                focusBox.setVisibility(GONE);
                focusBox.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });

        focusBoxSize = getResources().getDimensionPixelSize(R.dimen.ocr_camera_focus_box_xy);
        // The handler is created on the constructing thread's looper; message 1 is posted by
        // moveFocusBox(false) after 1500 ms and fades the box only if it is still visible.
        focusHandler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                if (msg.what == 1)
                {
                    if (focusBox.getVisibility() == VISIBLE)
                    {
                        focusFadeAnimator.cancel();
                        focusFadeAnimator.start();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 显示预览效果
     */
    public void showPreview()
    {
        surfaceView.setVisibility(VISIBLE);
    }


    /**
     * 隐藏预览效果
     */
    public void hidePreview()
    {
        surfaceView.setVisibility(GONE);
    }

    /**
     * Passing null is accepted here, but later surface callbacks and button clicks would then fail
     * on the unchecked listener calls.
     */
    public void setCameraHandler(CameraListener cameraListener)
    {
        if (this.cameraListener != cameraListener)
        {
            this.cameraListener = cameraListener;
        }
    }

    public SurfaceHolder getSurfaceHolder()
    {
        // The holder is configured and given its callback only on the first call; later calls
        // return the same instance.
        if (surfaceHolder == null)
        {
            SurfaceHolder holder = surfaceView.getHolder();
            holder.setKeepScreenOn(true);
            holder.setFormat(PixelFormat.RGB_565);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.addCallback(new SurfaceHolder.Callback()
            {

                @Override
                public void surfaceCreated(SurfaceHolder holder)
                {
                    // These callbacks call the listener without a null check, so a listener must
                    // already be set when the surface is created or destroyed.
                    cameraListener.onSurfaceCreated();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
                {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder)
                {
                    cameraListener.onSurfaceDestroyed();
                }
            });
            surfaceHolder = holder;
        }
        return surfaceHolder;
    }

    public Point getSurfaceSize()
    {
        // Returns 0,0 until the surface has been laid out.
        return new Point(surfaceView.getWidth(), surfaceView.getHeight());
    }

    /**
     * Returns four corners, clockwise from top-left, as x,y pairs in 0..1 of the preview size.
     * Only the window's width and height are used, so the window is taken to be centred in the
     * preview.
     */
    public float[] getVisiblePoints()
    {
        RectF rect = null;
        if (cameraType == TYPE_CARD)
        {
            rect = cardWindowRect;
        }
        else
        {
            rect = fullWindowRect;
        }

        float w = previewSize.x;
        float h = previewSize.y;

        float[] points= null;
        if (w > 0 && h > 0 && rect != null && !rect.isEmpty())
        {
            float vwidth = rect.width();
            float vheight = rect.height();

            // With a preview width of 1200 and a window width of 1080, x1 = 120/2400 = 0.05 and x2
            // = 2280/2400 = 0.95; y1 and y2 follow the same pattern.
            float x1 = (w - vwidth) / (w * 2);
            float x2 = (vwidth + w) / (w * 2);
            float y1 = (h - vheight) / (h * 2);
            float y2 = (vheight + h) / (h * 2);

            points = new float[8];
            points[0] = x1;
            points[1] = y1;
            points[2] = x2;
            points[3] = y1;
            points[4] = x2;
            points[5] = y2;
            points[6] = x1;
            points[7] = y2;
        }
        else
        {
            // Without a preview size or a usable window, the whole frame is returned as the unit
            // square.
            points = new float[8];
            points[0] = 0.0f;
            points[1] = 0.0f;
            points[2] = 1.0f;
            points[3] = 0.0f;
            points[4] = 1.0f;
            points[5] = 1.0f;
            points[6] = 0.0f;
            points[7] = 1.0f;
        }
        return points;
    }

    public int getType()
    {
        return cameraType;
    }

    /**
     * 启用触摸按钮
     */
    public void enableControls()
    {
        surfaceView.setClickable(true);
        flashButton.setClickable(true);
        cancelButton.setClickable(true);
        typeTextView.setClickable(true);
        typeCardView.setClickable(true);
        typeWordView.setClickable(true);
        typeFaceView.setClickable(true);
        galleryButton.setClickable(true);
    }

    /**
     * 禁用触摸按钮
     */
    public void disableControls()
    {
        surfaceView.setClickable(false);
        cancelButton.setClickable(false);
        flashButton.setClickable(false);
        typeTextView.setClickable(false);
        typeCardView.setClickable(false);
        typeWordView.setClickable(false);
        typeFaceView.setClickable(false);
        galleryButton.setClickable(false);
    }

    /**
     * 隐藏某个识别类型标签
     */
    public void hideTypeLabel(int type)
    {
        if (type == TYPE_FACE)
        {
            typeFaceView.setVisibility(GONE);
        }
        else if (type == TYPE_CARD)
        {
            typeCardView.setVisibility(GONE);
        }
        else if (type == TYPE_TEXT)
        {
            typeTextView.setVisibility(GONE);
        }
        else if (type == TYPE_WORD)
        {
            typeWordView.setVisibility(GONE);
        }

    }

    /**
     * 完全显示闪光灯按钮
     */
    public void showFlashButton()
    {
        flashButton.setVisibility(VISIBLE);
        // With the flash already on, the listener is told again so the host can restore the torch;
        // this is the only place that checks the listener for null before calling it.
        if (flashOn)
        {
            flashButton.setImageResource(R.drawable.ocr_lamp_open);
            if(cameraListener != null)
                cameraListener.onFlashEnabled();
        }
        else
        {
            flashButton.setImageResource(R.drawable.ocr_lamp_close);
        }
    }

    /**
     * 隐藏闪光灯按钮
     */
    public void hideFlashButton()
    {
        flashButton.setVisibility(GONE);
    }

    public void showTypeBar()
    {
        // The current type is shown in blue and the others in white; applyType and switchType
        // repeat the same colouring.
        typeTextView.setTextColor(cameraType == TYPE_TEXT ? Color.rgb(0, 163, 253) : Color.WHITE);
        typeCardView.setTextColor(cameraType == TYPE_CARD ? Color.rgb(0, 163, 253) : Color.WHITE);
        typeWordView.setTextColor(cameraType == TYPE_WORD ? Color.rgb(0, 163, 253) : Color.WHITE);
        typeFaceView.setTextColor(cameraType == TYPE_FACE ? Color.rgb(0, 163, 253) : Color.WHITE);
        typeBar.setVisibility(VISIBLE);
    }

    public void setDefaultType(int type)
    {
        // Unlike a click, this path reports through onTypeApplied instead of onTypeChanged, and it
        // still animates the masks if the card boundary is crossed.
        applyType(type);
    }

    public void showTips()
    {
        // The tip text is hidden in card mode; hideTips uses INVISIBLE instead, which keeps its
        // layout space, and setTips shows it in any mode.
        tipsView.setVisibility(cameraType == TYPE_CARD ? GONE : VISIBLE);
    }

    public void hideTips()
    {
        tipsView.setVisibility(INVISIBLE);
    }

    public void setTips(String tips)
    {
        tipsView.setVisibility(VISIBLE);
        tipsView.setText(tips);
    }

    public void hideTypeBar()
    {
        // The type is reset here without applyType, so no mask animation, label recolouring or
        // listener callback follows.
        cameraType = TYPE_TEXT;
        typeBar.setVisibility(GONE);
    }

    public void setQuadDetectBoxEnabled(boolean enabled)
    {
        // The box's visibility changes only when the flag actually changes; while it is disabled,
        // setQuadDetectBox drops incoming points.
        if (quadBoxEnabled != enabled)
        {
            quadBoxEnabled = enabled;
            quadDetectBox.setVisibility(quadBoxEnabled ? VISIBLE : GONE);
        }
    }

    public void setQuadDetectBox(float[] points)
    {
        if (quadBoxEnabled)
        {
            quadDetectBox.setQuad(points);
        }
    }

    /**
     * Enlarges the surface so the preview keeps its aspect ratio and covers the measured area,
     * centring the overflow with negative margins. It reads measured sizes, so call it after the
     * surface has been measured.
     */
    public void setPreviewAspect(int previewWidth, int previewHeight)
    {
        int screenWidth = surfaceView.getMeasuredWidth();
        int screenHeight = surfaceView.getMeasuredHeight();

        float whPreview = (float) previewWidth / (float) previewHeight;
        float whScreen = (float) screenWidth / (float) screenHeight;

        // An exact size match skips all work; an equal aspect ratio also leaves w and h unchanged,
        // so previewSize is not set in that case either.
        if (previewWidth != screenWidth || previewHeight != screenHeight)
        {
            int w = screenWidth;
            int h = screenHeight;
            // A wider preview keeps the screen height and widens: a 1080x1920 screen with a
            // 1080x1440 preview (0.75 > 0.5625) gives w = 1440, h = 1920, hmargin = -180.
            if (whPreview > whScreen)
            {
                // use screen height
                w = Math.round(whPreview * h);

            }
            else
            {
                h = Math.round(w / whPreview);
            }

            if (w != screenWidth || h != screenHeight)
            {
                // adjust view margins
                int hmargin = (screenWidth - w) / 2;
                int vmargin = (screenHeight - h) / 2;

                MarginLayoutParams params = (MarginLayoutParams) surfaceView.getLayoutParams();
                params.width = w;
                params.height = h;
                // The centring offsets are added to the existing margins rather than replacing
                // them.
                params.setMargins(params.leftMargin + hmargin, params.topMargin + vmargin, hmargin + params.rightMargin, vmargin
                        + params.bottomMargin);
                surfaceView.setLayoutParams(params);

                previewSize.set(w, h);
            }
        }
    }

    public void scheduleFocusFade(boolean immediately)
    {
        // The flag is not read; the fade is always scheduled 1500 ms later, and only if the box is
        // showing.
        moveFocusBox(false, 0, 0, 0, 0, 0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // The rectangles and mask heights are computed only on the first layout in which either
        // rectangle is null; later size changes keep the first values.
        if (fullWindowRect == null || cardWindowRect == null)
        {
            ViewGroup.LayoutParams params;
            int w = visibleWindow.getMeasuredWidth();
            int h = visibleWindow.getMeasuredHeight();

            fullWindowRect = new RectF(0, 0, w, h);

            // With a window height of 1600, the band is 720 tall, spanning 440..1160, so each mask
            // gets a height of 440 to cover the area outside the band.
            float t = h * 0.450f;
            float v = (h - t) / 2.0f;
            float u = (h + t) / 2.0f;

            cardWindowRect = new RectF(0, v, w, u);

            params = topMark.getLayoutParams();
            params.height = Math.round(v);
            topMark.setLayoutParams(params);

            params = bottomMark.getLayoutParams();
            params.height = Math.round(h - u);
            bottomMark.setLayoutParams(params);
        }
    }

    @Override
    public void setVisibility(int visibility)
    {
        // Visibility is passed on to the surface as well, and the focus box is always hidden,
        // whatever value is given.
        super.setVisibility(visibility);

        surfaceView.setVisibility(visibility);

        focusBox.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 切换类型
            case R.id.type_text:
                // A click on the current type does nothing; only a real change reaches switchType.
                if (cameraType != TYPE_TEXT)
                {
                    switchType(TYPE_TEXT);
                }
                break;
            case R.id.type_card:
                if (cameraType != TYPE_CARD)
                {
                    switchType(TYPE_CARD);
                }
                break;
            case R.id.flash:
                // The flash state is toggled locally, the icon updated, and the listener told
                // without a null check.
                flashOn = flashOn ? false : true;
                flashButton.setImageResource(flashOn ? R.drawable.ocr_lamp_open : R.drawable.ocr_lamp_close);

                cameraListener.onFlashToggled(flashOn);
                break;
            case R.id.title_cancel:
                cameraListener.onCancel();
                break;
            case R.id.gallery:
                cameraListener.onGalleryClick();
                break;
            case R.id.type_face:
                if (cameraType != TYPE_FACE)
                {
                    switchType(TYPE_FACE);
                }
                break;
            case R.id.type_word:
                if(cameraType != TYPE_WORD)
                {
                    switchType(TYPE_WORD);
                }
                break;
        }
    }

    private void applyType(int type)
    {
        // Entering card mode slides the masks in and leaving it slides them out; switches between
        // two other types skip animation.
        if (type == TYPE_CARD && cameraType != TYPE_CARD)
        {
            animateCardBars(false);
        }
        else if (type != TYPE_CARD && cameraType == TYPE_CARD)
        {
            animateCardBars(true);
        }

        // The animation listeners read cameraType when they fire, which happens after this
        // assignment, so they see the new type.
        cameraType = type;
        boolean tipsHidden = cameraType == TYPE_CARD;

        typeTextView.setTextColor(cameraType == TYPE_TEXT ? Color.rgb(0, 163, 253) : Color.WHITE);
        typeCardView.setTextColor(cameraType == TYPE_CARD ? Color.rgb(0, 163, 253) : Color.WHITE);
        typeWordView.setTextColor(cameraType == TYPE_WORD ? Color.rgb(0, 163, 253) : Color.WHITE);
        typeFaceView.setTextColor(cameraType == TYPE_FACE ? Color.rgb(0, 163, 253) : Color.WHITE);

        // The listener is called unconditionally, so setDefaultType also needs a listener already
        // set.
        cameraListener.onTypeApplied();

        tipsView.setVisibility(tipsHidden ? GONE : VISIBLE);

        focusBox.setVisibility(View.GONE);
    }

    private void switchType(int type)
    {
        if (type == TYPE_CARD && cameraType != TYPE_CARD)
        {
            animateCardBars(false);
        }
        else if (type != TYPE_CARD && cameraType == TYPE_CARD)
        {
            animateCardBars(true);
        }

        cameraType = type;
        boolean tipsHidden = cameraType == TYPE_CARD;

        typeTextView.setTextColor(cameraType == TYPE_TEXT ? Color.rgb(0, 163, 253) : Color.WHITE);
        typeCardView.setTextColor(cameraType == TYPE_CARD ? Color.rgb(0, 163, 253) : Color.WHITE);
        typeWordView.setTextColor(cameraType == TYPE_WORD ? Color.rgb(0, 163, 253) : Color.WHITE);
        typeFaceView.setTextColor(cameraType == TYPE_FACE ? Color.rgb(0, 163, 253) : Color.WHITE);

        // Only user-driven switches report through onTypeChanged, carrying the new type.
        cameraListener.onTypeChanged(cameraType);

        tipsView.setVisibility(tipsHidden ? GONE : VISIBLE);

        focusBox.setVisibility(View.GONE);
    }

    /**
     * Slides the top mask by its own height upward and the bottom mask downward, over 300 ms each;
     * hide is true when leaving card mode.
     */
    private void animateCardBars(boolean hide)
    {
        if (topHideAnim == null)
        {
            /////////////////////////隐藏上方

            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation
                    .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            anim.setDuration(300);
            // Fill-after keeps each mask at its end position until the end listener clears the
            // animation.
            anim.setFillAfter(true);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    // do nothing
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                    // do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {

                    topMark.clearAnimation();
                    // If the user has already switched back to card mode, the mask is left visible
                    // instead of being hidden.
                    if (cameraType != TYPE_CARD)
                    {
                        topMark.setVisibility(GONE);
                    }
                }
            });
            topHideAnim = anim;
        }

        if (topShowAnim == null)
        {
            //////////////////////// 显示上方

            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation
                    .RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            anim.setDuration(300);
            anim.setFillAfter(true);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    // The mask was set to alpha 0 before the start; it becomes opaque only when
                    // sliding begins, so it never shows at its final position first.
                    if (cameraType == TYPE_CARD)
                    {
                        topMark.setAlpha(1);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                    // do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    topMark.clearAnimation();
                }
            });
            topShowAnim = anim;
        }

        if (bottomShowAnim == null)
        {
            //////////////////////////////显示下方

            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation
                    .RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            anim.setDuration(300);
            anim.setFillAfter(true);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    if (cameraType == TYPE_CARD)
                    {
                        bottomMark.setAlpha(1);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                    // do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    bottomMark.clearAnimation();
                    // When grid lines are enabled, they are hidden once the card masks are in
                    // place and shown again in the bottom-hide end handler below.
                    if (gridLinesEnabled)
                    {
                        if (cameraType == TYPE_CARD)
                        {
                            gridLines.setVisibility(GONE);
                        }
                    }
                }
            });
            bottomShowAnim = anim;
        }

        if (bottomHideAnim == null)
        {
            ///////////////////隐藏下方

            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation
                    .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            anim.setDuration(300);
            anim.setFillAfter(true);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    // do nothing
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                    // do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    bottomMark.clearAnimation();
                    if (cameraType != TYPE_CARD)
                    {
                        bottomMark.setVisibility(GONE);
                        if (gridLinesEnabled)
                        {
                            gridLines.setVisibility(VISIBLE);
                        }
                    }
                }
            });
            bottomHideAnim = anim;
        }

        if (hide)
        {
            topMark.startAnimation(topHideAnim);
            bottomMark.startAnimation(bottomHideAnim);
        }
        else
        {
            // Each mask is made transparent and visible before its show animation starts;
            // onAnimationStart then restores its alpha.
            topMark.setAlpha(0);
            topMark.setVisibility(VISIBLE);
            topMark.startAnimation(topShowAnim);

            bottomMark.setAlpha(0);
            bottomMark.setVisibility(VISIBLE);
            bottomMark.startAnimation(bottomShowAnim);
        }
    }

    private void moveFocusBox(boolean show, int x, int y, int xmin, int xmax, int ymin, int ymax)
    {
        if (show)
        {
            // A pending fade message is removed so a fade scheduled for an earlier tap cannot hide
            // the new box.
            focusHandler.removeMessages(1);

            int xdelta = 0;
            int ydelta = 0;

            int l = focusBoxSize / 2;
            // The box is centred on the tap unless it would cross the right or bottom edge, where
            // it is pinned: with size 200, xmax 1080 and x 1050, xdelta becomes 880.
            if ((x + l) > xmax)
            {
                xdelta = xmax - focusBoxSize;
            }
            else
            {
                xdelta = x - l;
            }
            if ((y + l) > ymax)
            {
                ydelta = ymax - focusBoxSize;
            }
            else
            {
                ydelta = y - l;
            }

            MarginLayoutParams params = (MarginLayoutParams) focusBox.getLayoutParams();
            // Results below the minimum are clamped: x 30 gives -70 and becomes 0, and in card
            // mode with top 440, y 450 gives 350 and becomes 440.
            params.leftMargin = xdelta < xmin ? xmin : xdelta;
            params.topMargin = ydelta < ymin ? ymin : ydelta;
            focusBox.setLayoutParams(params);

            // Cancelling first restarts the scale effect from 1.5x even when a previous tap's
            // animation is still running.
            focusAnimatorSet.cancel();
            focusAnimatorSet.start();
        }
        else
        {
            if (focusBox.getVisibility() == VISIBLE)
            {
                // The fade is only scheduled when the box is showing, and the next tap removes it
                // again.
                focusHandler.sendEmptyMessageDelayed(1, 1500);
            }
        }
    }

    /**
     * Maps a point on a surface of the given size to a square of side FOCUS_AREA_SIZE in
     * -1000..1000 coordinates, or returns null for a zero size; the listener then receives that
     * null.
     */
    private Rect computeFocusRect(float x, float y, int width, int height)
    {
        Rect rect = null;
        if (width != 0 && height != 0)
        {
            // For width 1000 and x 900, centerX is 800 and the rectangle spans 650..950; the int
            // cast truncates toward zero.
            int centerX = (int) ((x / width) * 2000.0f - 1000.0f);
            int centerY = (int) ((y / height) * 2000.0f - 1000.0f);
            int left = centerX - FOCUS_AREA_SIZE / 2;
            int top = centerY - FOCUS_AREA_SIZE / 2;
            int right = centerX + FOCUS_AREA_SIZE / 2;
            int bottom = centerY + FOCUS_AREA_SIZE / 2;
            // Edges are clamped separately, so near a border the rectangle shrinks instead of
            // shifting: x 990 gives 830..1000.
            left = left < -1000 ? -1000 : (left > 1000 ? 1000 : left);
            top = top < -1000 ? -1000 : (top > 1000 ? 1000 : top);
            right = right < -1000 ? -1000 : (right > 1000 ? 1000 : right);
            bottom = bottom < -1000 ? -1000 : (bottom > 1000 ? 1000 : bottom);

            rect = new Rect(left, top, right, bottom);
        }

        return rect;
    }
}
