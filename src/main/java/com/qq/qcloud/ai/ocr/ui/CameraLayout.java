/*
 * A full-screen camera capture overlay that inflates its own layout, owns the preview SurfaceView
 * and forwards user actions (cancel, flash, gallery, capture mode, enhancement filter,
 * tap-to-focus) to a single CameraCallback. The first layout pass derives two regions from the
 * visible window: the whole window and a central band that card mode (type 2) marks off with two
 * sliding masks. Taps on the preview move an animated focus box inside the active region and send
 * the camera a focus rectangle in a -1000..1000 space. setPreviewAspectRatio resizes and recenters
 * the preview to the camera's aspect ratio and records the size getVisiblePoints uses, while
 * restoreLayout undoes it. A callback must be set before the surface is created or any control is
 * clicked, because those paths call it without a null check.
 */
package com.qq.qcloud.ai.ocr.ui;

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
import android.util.TypedValue;
import android.view.Gravity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.scan2.EnhanceTypes;

import com.qq.qcloud.R;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CompatUtils;
import com.tencent.weiyun.lite.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CameraLayout extends FrameLayout implements View.OnClickListener {
    /**
     * The only receiver of events. Either of the adapter overloads of setCameraHandler wraps a
     * presenter interface into this.
     */
    private CameraCallback callback;

    // 1 = text, 2 = card, 3 = face, 4 = word
    private int type = 1;
    /**
     * Current enhancement filter id, as tagged on the filter item views; it is set by showFilter
     * and by updateFilterSelection.
     */
    private int filterType;
    /**
     * Toggled on each flash click; showFlash reads it to restore the matching lamp icon.
     */
    private boolean flashOn;
    /**
     * Read when the views are set up and by the mark animation listeners, which hide the grid in
     * card mode and bring it back when the marks go.
     */
    private boolean gridEnabled = false;
    private boolean quadBoxEnabled = false;
    /**
     * Makes the filter name tip appear on the first showFilter call only.
     */
    private boolean firstShow = true;
    /**
     * Both are computed once in onLayout from the visible window. fullRect covers it whole;
     * focusRect is its central band 45% high, used for card mode.
     */
    private RectF fullRect, focusRect;
    /**
     * Created lazily by the first animateMarks call and reused for every later type switch.
     */
    private Animation topMarkShowAnim, bottomMarkShowAnim;
    private Animation topMarkHideAnim, bottomMarkHideAnim;

    /**
     * Configured and given its surface callback once, by the first getSurfaceHolder call.
     */
    private SurfaceHolder surfaceHolder;
    private SurfaceView previewView;
    private View visibleWindow;
    private View gridLines;
    private QuadDetectBox quadDetectBox;
    private View focusBox;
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

    private ImageView filterButton;
    private View filterBar;
    private TextView filterTipView;
    private LinearLayout filterGroup;

    /**
     * One item per enhancement type, in the order EnhanceTypes lists them; each carries its
     * Integer type as tag.
     */
    private List<TextView> filterViews;

    private AnimatorSet focusScaleAnim;
    private Animator focusFadeAnim;
    /**
     * Side length in pixels of the focus box, used by moveFocusBoxAt to center and clamp it.
     */
    private int focusBoxSize;
    /**
     * Handles message 1, which starts fading the focus box; moveFocusBoxAt posts it and cancels
     * it.
     */
    private Handler handler;

    /**
     * Snapshot of the preview's layout params taken before the first aspect ratio change, so
     * restoreLayout can return to it.
     */
    private ViewGroup.MarginLayoutParams originalLayoutParams;

    /**
     * Preview size after resizing, which getVisiblePoints uses; it stays 0x0 until
     * setPreviewAspectRatio changes the layout, and until then getVisiblePoints returns the unit
     * square.
     */
    private Point previewSize;

    public CameraLayout(Context context) {
        this(context, null);
    }

    public CameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated layout to this FrameLayout, so root is this view and all lookups
        // below search its children.
        View root = inflater.inflate(R.layout.ocr_camera_layout, this, true);

        previewView = (SurfaceView) root.findViewById(R.id.preview);
        visibleWindow = root.findViewById(R.id.visible_window);
        gridLines = root.findViewById(R.id.grid_lines);
        quadDetectBox = (QuadDetectBox) root.findViewById(R.id.quad_detect_box);
        focusBox = root.findViewById(R.id.focus_box);
        topMark = root.findViewById(R.id.top_mark);
        bottomMark = root.findViewById(R.id.bottom_mark);
        flashButton = (ImageView) root.findViewById(R.id.flash);
        cancelButton = (TextView) root.findViewById(R.id.title_cancel);
        galleryButton = root.findViewById(R.id.gallery);
        typeBar = root.findViewById(R.id.type_bar);
        typeTextView = (TextView) root.findViewById(R.id.type_text);
        typeCardView = (TextView) root.findViewById(R.id.type_card);
        typeWordView = (TextView) root.findViewById(R.id.type_word);
        // The word mode entry is hidden when unsupported, though it is still wired to clicks
        // below.
        if(!CompatUtils.isWordTypeSupported()){
            typeWordView.setVisibility(View.GONE);
        }

        typeFaceView = (TextView) root.findViewById(R.id.type_face);
        tipsView = (TextView) root.findViewById(R.id.tips);

        filterButton = (ImageView) root.findViewById(R.id.filter);
        filterBar = root.findViewById(R.id.filter_bar);
        filterTipView = (TextView) root.findViewById(R.id.filter_tip);
        filterGroup = (LinearLayout) root.findViewById(R.id.filter_group);

        filterButton.setOnClickListener(this);
        // Builds one equally weighted filter item per enhancement type. weightSum equals the item
        // count and the group is at least screen wide, so each item gets an equal share of the
        // width, with 120 px as its base width.
        List<Integer> typeList = EnhanceTypes.getTypeList();
        filterViews = new ArrayList<TextView>(typeList.size());
        filterGroup.setWeightSum(typeList.size());
        filterGroup.setMinimumWidth(UIHelper.getScreenWidth(context));
        for (Integer type : typeList) {
            TextView typeView = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            typeView.setGravity(Gravity.CENTER);
            typeView.setText(EnhanceTypes.getTypeName(type));
            typeView.setTextColor(getResources().getColor(R.color.white));
            typeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            typeView.setOnClickListener(this);
            // onClick and updateFilterSelection read this tag back to know which filter an item
            // stands for.
            typeView.setTag(type);
            filterViews.add(typeView);
            filterGroup.addView(typeView, params);
        }

        gridLines.setVisibility(gridEnabled ? View.VISIBLE : View.GONE);
        quadDetectBox.setVisibility(quadBoxEnabled ? View.VISIBLE : View.GONE);

        topMark.setOnClickListener(this);
        bottomMark.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        typeTextView.setOnClickListener(this);
        typeCardView.setOnClickListener(this);
        typeWordView.setOnClickListener(this);
        typeFaceView.setOnClickListener(this);
        // Setting listeners on the type bar, camera bar and masks makes them clickable, so touches
        // on them are consumed there instead of reaching the preview underneath; onClick does
        // nothing for their ids.
        typeBar.setOnClickListener(this);
        root.findViewById(R.id.camera_bar).setOnClickListener(this);

        previewView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a single-finger press starts a focus. The touch point is shifted by the
                // preview's margins, which can be negative after setPreviewAspectRatio, so fx and
                // fy are in this layout's coordinates like the focus box margins.
                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1 && callback != null) {
                    float x = event.getX(), y = event.getY();
                    int width = v.getWidth(), height = v.getHeight();
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    int fx = Math.round(params.leftMargin + x);
                    int fy = Math.round(params.topMargin + y);
                    // In card mode the box is kept vertically inside the marked band; in other
                    // modes, inside the full window. Horizontally it is kept between 0 and the
                    // preview width.
                    if (type == 2) {
                        if (focusRect != null && !focusRect.isEmpty()) {
                            // 可以使用focusRect
                            moveFocusBoxAt(true, fx, fy,
                                    0, width, Math.round(focusRect.top), Math.round(focusRect.bottom));
                        }
                    } else if (fullRect != null && !fullRect.isEmpty()) {
                        // 只能使用fullRect
                        moveFocusBoxAt(true, fx, fy,
                                0, width, Math.round(fullRect.top), Math.round(fullRect.bottom));
                    }
                    // The camera rectangle uses the raw touch point relative to the preview, not
                    // the margin-shifted one. It can be null when the preview has no size, and is
                    // passed on as is.
                    Rect focusRect = computeFocusRect(x, y, width, height);
                    callback.onFocusChanged(focusRect);
                }
                // Every touch is consumed, including moves and multi-finger events that start no
                // focus.
                return true;
            }
        });

        previewSize = new Point();

        // Plays each time a focus starts: the box shrinks from 1.5x to normal size over 500 ms.
        focusScaleAnim = new AnimatorSet();
        focusScaleAnim.playTogether(ObjectAnimator.ofFloat(focusBox, "scaleX", 1.5f, 1.0f),
                ObjectAnimator.ofFloat(focusBox, "scaleY", 1.5f, 1.0f));
        focusScaleAnim.setDuration(500).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The fade is cancelled before the box is shown. A cancelled Animator still calls
                // onAnimationEnd, whose handler hides the box and resets alpha, so doing it the
                // other way round would hide the box just shown.
                focusFadeAnim.cancel();
                focusBox.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Restarting the scale animation in moveFocusBoxAt calls cancel first, so the box
                // is hidden briefly and then shown again by onAnimationStart.
                focusBox.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Fades the box out over 500 ms once message 1 arrives.
        focusFadeAnim = ObjectAnimator.ofFloat(focusBox, "alpha", 1.0f, 0.0f);
        focusFadeAnim.setDuration(500).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                focusBox.setVisibility(View.GONE);
                // Alpha goes back to 1 so the next focus shows the box fully opaque; only
                // visibility marks it hidden.
                focusBox.setAlpha(1.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        focusBoxSize = getResources().getDimensionPixelSize(R.dimen.ocr_camera_focus_box_xy);

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 1 is sent 1500 ms after resetFocusBox. If a new focus started meanwhile,
                // moveFocusBoxAt removed it, and a box that is already hidden is left alone.
                if (msg.what == 1) {
                    if (focusBox.getVisibility() == View.VISIBLE) {
                        focusFadeAnim.cancel();
                        focusFadeAnim.start();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Turns off clicks on nine controls; enableClicks turns them back on in the same set.
     */
    public void disableClicks() {
        previewView.setClickable(false);
        cancelButton.setClickable(false);
        flashButton.setClickable(false);
        typeTextView.setClickable(false);
        typeCardView.setClickable(false);
        typeWordView.setClickable(false);
        typeFaceView.setClickable(false);
        galleryButton.setClickable(false);
        filterButton.setClickable(false);
    }

    public void enableClicks() {
        previewView.setClickable(true);
        flashButton.setClickable(true);
        cancelButton.setClickable(true);
        typeTextView.setClickable(true);
        typeCardView.setClickable(true);
        typeWordView.setClickable(true);
        typeFaceView.setClickable(true);
        galleryButton.setClickable(true);
        filterButton.setClickable(true);
    }

    /**
     * The first call sets up the holder and adds the surface callback; later calls return the same
     * holder. Surface creation and destruction start and stop the preview through the callback, so
     * the callback has to be set before the surface comes up.
     */
    public SurfaceHolder getSurfaceHolder() {
        if (surfaceHolder == null) {
            SurfaceHolder holder = previewView.getHolder();
            holder.setKeepScreenOn(true);
            holder.setFormat(PixelFormat.RGB_565);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    callback.startPreview();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    callback.stopPreview();
                }
            });
            surfaceHolder = holder;
        }
        return surfaceHolder;
    }

    public Point getSurfaceSize() {
        return new Point(previewView.getWidth(), previewView.getHeight());
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the four corners of the active region (card band or full window) as fractions of the
     * preview size, clockwise from top-left, assuming the region is centered in the preview.
     * Example: preview 1000x2000 and a band 1000x900 give left 0, right 1, top 0.275, bottom
     * 0.725. With no known size or region it returns the whole unit square.
     */
    public float[] getVisiblePoints() {
        RectF rect = type == 2 ? focusRect : fullRect;
        float width = previewSize.x, height = previewSize.y;
        if (width <= 0 || height <= 0 || rect == null || rect.isEmpty()) {
            return new float[]{0, 0, 1, 0, 1, 1, 0, 1};
        }

        float vw = rect.width(), vh = rect.height();
        float left = (width - vw) / 2 / width, right = (width + vw) / 2 / width;
        float top = (height - vh) / 2 / height, bottom = (height + vh) / 2 / height;
        return new float[]{
                left, top, right, top, right, bottom, left, bottom
        };
    }

    public void hideFlash() {
        flashButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The lamp icon follows flashOn, and only a flash that is on triggers onFlashShown.
     */
    public void showFlash() {
        flashButton.setVisibility(View.VISIBLE);
        if (flashOn) {
            flashButton.setImageResource(R.drawable.ocr_lamp_open);
            if (callback != null) {
                callback.onFlashShown();
            }
        } else {
            flashButton.setImageResource(R.drawable.ocr_lamp_close);
        }
    }

    public void showPreview() {
        previewView.setVisibility(View.VISIBLE);
    }

    public void hidePreview() {
        previewView.setVisibility(View.GONE);
    }

    public void showTips() {
        // Card mode never shows the tips. hideTips uses INVISIBLE, which keeps the space, while
        // setTips shows the tips whatever the type is.
        tipsView.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
    }

    public void hideTips() {
        tipsView.setVisibility(View.INVISIBLE);
    }

    public void setTips(String text) {
        tipsView.setVisibility(VISIBLE);
        tipsView.setText(text);
    }

    public void showTypeBar() {
        // The current type's entry is drawn blue, rgb(41, 128, 255), and the others white;
        // applyDefaultType and switchType use the same rule.
        typeTextView.setTextColor(type == 1 ? Color.rgb(41, 128, 255) : Color.WHITE);
        typeCardView.setTextColor(type == 2 ? Color.rgb(41, 128, 255) : Color.WHITE);
        typeWordView.setTextColor(type == 4 ? Color.rgb(41, 128, 255) : Color.WHITE);
        typeFaceView.setTextColor(type == 3 ? Color.rgb(41, 128, 255) : Color.WHITE);
        typeBar.setVisibility(View.VISIBLE);
    }

    public void hideTypeView(int currentType) {
        // Removes one mode from the type bar; values other than 1 to 4 are ignored.
        if (currentType == 3) {
            typeFaceView.setVisibility(View.GONE);
        } else if (currentType == 2) {
            typeCardView.setVisibility(View.GONE);
        } else if (currentType == 1) {
            typeTextView.setVisibility(View.GONE);
        } else if (currentType == 4) {
            typeWordView.setVisibility(View.GONE);
        }
    }

    public void hideFilterButton() {
        filterButton.setVisibility(View.INVISIBLE);
        hideFilterBar(false);
    }

    /**
     * Records the filter without telling the callback. The name tip is shown on the first call
     * only, through firstShow.
     */
    public void showFilter(int filterType) {
        filterButton.setVisibility(View.VISIBLE);
        this.filterType = filterType;
        if (firstShow) {
            firstShow = false;
            showFilterTip();
        }
    }

    /**
     * Leaves the box where it is and, if it is showing, schedules its fade in 1500 ms; the
     * argument is not used.
     */
    public void resetFocusBox(boolean cancel) {
        moveFocusBoxAt(false, 0, 0, 0, 0, 0, 0);
    }

    @Override
    public void setVisibility(int visibility) {
        // The preview follows the layout's visibility, and the focus box is hidden whatever the
        // new value is.
        super.setVisibility(visibility);
        previewView.setVisibility(visibility);
        focusBox.setVisibility(View.GONE);
    }

    /**
     * Returns to text mode and hides the type bar. Unlike switchType, it does not move the masks,
     * recolor the entries or call the callback.
     */
    public void resetType() {
        this.type = 1;
        typeBar.setVisibility(View.GONE);
    }

    public void setCameraHandler(CameraCallback callback) {
        // Only the latest callback is kept; the two overloads below wrap a presenter interface and
        // pass the result here.
        if (this.callback != callback) {
            this.callback = callback;
        }
    }

    /** Hands this layout's events to the OCR camera presenter. */
    public void setCameraHandler(final CameraHandler h) {
        // Each CameraCallback method forwards to exactly one CameraHandler method, matched one to
        // one as written here; for example startPreview goes to onFaceDetectToggled and
        // onFilterChanged goes to onStateChanged.
        setCameraHandler(new CameraCallback() {
            public void startPreview() { h.onFaceDetectToggled(); }
            public void stopPreview() { h.onCancelFocus(); }
            public void openGallery() { h.onBack(); }
            public void onFocusChanged(Rect rect) { h.onFocusAreaChanged(rect); }
            public void onTypeChanged(int newType) { h.onTypeChanged(newType); }
            public void onFlashChanged(boolean flashOn) { h.onPreviewCallbackChanged(flashOn); }
            public void onFlashShown() { h.onPictureCallbackRequested(); }
            public void onCancel() { h.onCancel(); }
            public void onFilterChanged(int newFilterType) { h.onStateChanged(newFilterType); }
            public void onDefaultTypeApplied() { h.onTypeSwitched(); }
        });
    }

    /** Hands this layout's events to the scan camera presenter. */
    public void setCameraHandler(final CameraListener l) {
        // The same one-to-one forwarding for CameraListener; for example stopPreview goes to
        // onFocusCancel and openGallery goes to onAddClicked.
        setCameraHandler(new CameraCallback() {
            public void startPreview() { l.onFocusRequested(); }
            public void stopPreview() { l.onFocusCancel(); }
            public void openGallery() { l.onAddClicked(); }
            public void onFocusChanged(Rect rect) { l.onFocusAreaSelected(rect); }
            public void onTypeChanged(int newType) { l.onTypeChanged(newType); }
            public void onFlashChanged(boolean flashOn) { l.onPreviewRequested(flashOn); }
            public void onFlashShown() { l.onPictureRequested(); }
            public void onCancel() { l.onCancel(); }
            public void onFilterChanged(int newFilterType) { l.onMaxCountChanged(newFilterType); }
            public void onDefaultTypeApplied() { l.onTypeConfirmed(); }
        });
    }

    /**
     * Same visual switch as a type click, but it reports through onDefaultTypeApplied instead of
     * onTypeChanged, and it runs even when t equals the current type.
     */
    public void setDefaultType(int t) {
        applyDefaultType(t);
    }

    public void setQuadDetectBox(float[] points) {
        // Points are ignored while the quad box is disabled, so the box keeps its last quad until
        // enabled again.
        if (quadBoxEnabled) {
            quadDetectBox.setQuad(points);
        }
    }

    public void setQuadDetectBoxEnabled(boolean show) {
        if (quadBoxEnabled != show) {
            quadBoxEnabled = show;
            quadDetectBox.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** Same as setPreviewAspectRatio. */
    public void setPreviewSize(int width, int height) {
        setPreviewAspectRatio(width, height);
    }

    /**
     * Grows the preview to the camera's aspect ratio so it covers the measured area, then centers
     * it with equal negative margins, cropping the overflow. Example: measured 1080x1920 with a
     * 1920x1080 camera gives ratio 1.78 against 0.5625, so w = round(1920 * 1.78) = 3413 and h =
     * 1920, and each side margin drops by (1080 - 3413) / 2 = -1166. It depends on the preview
     * having been measured already.
     */
    public void setPreviewAspectRatio(int width, int hegiht) {
        final int mw = previewView.getMeasuredWidth(), mh = previewView.getMeasuredHeight();
        float wr = (float) width / (float) hegiht, mwr = (float) mw / (float) mh;
        // A camera size equal to the measured size needs no change; the second check below catches
        // a ratio that already matches.
        if (width == mw && hegiht == mh) {
            return;
        }
        int w = mw, h = mh;
        if (wr > mwr) {
            // wide width, cut off left and right
            w = Math.round(mh * wr);
        } else {
            // narrow width, cut off top and bottom
            h = Math.round(mw / wr);
        }
        if (w == mw && h == mh) {
            return;
        }
        int hw = (mw - w) / 2, hh = (mh - h) / 2;
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) previewView.getLayoutParams();
        // Only the first change saves the original params, so repeated calls keep the pre-crop
        // layout for restoreLayout.
        if (originalLayoutParams == null) {
            originalLayoutParams = new ViewGroup.MarginLayoutParams(mlp);
        }
        mlp.width = w;
        mlp.height = h;
        // Margins are added to the current ones, not to the saved originals.
        mlp.setMargins(mlp.leftMargin + hw, mlp.topMargin + hh, mlp.rightMargin + hw, mlp.bottomMargin + hh);
        previewView.setLayoutParams(mlp);

        previewSize.set(w, h);
    }

    /**
     * Puts back the saved size and margins. previewSize takes the saved width and height as they
     * are; if those are negative layout constants such as MATCH_PARENT, getVisiblePoints treats
     * the size as unknown.
     */
    public void restoreLayout() {
        if (originalLayoutParams != null) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) previewView.getLayoutParams();
            mlp.width = originalLayoutParams.width;
            mlp.height = originalLayoutParams.height;
            mlp.setMargins(originalLayoutParams.leftMargin, originalLayoutParams.topMargin,
                    originalLayoutParams.rightMargin, originalLayoutParams.bottomMargin);
            previewView.setLayoutParams(mlp);

            previewSize.set(originalLayoutParams.width, originalLayoutParams.height);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_cancel:
                // Cancel, flash and gallery call the callback without a null check, so one must be
                // set before these controls are used.
                callback.onCancel();
                break;

            case R.id.flash:
                flashOn = !flashOn;
                flashButton.setImageResource(flashOn ? R.drawable.ocr_lamp_open : R.drawable.ocr_lamp_close);
                callback.onFlashChanged(flashOn);
                break;

            case R.id.gallery:
                callback.openGallery();
                break;

            case R.id.type_text:
                // Clicking the mode already active does nothing; switchType runs only on a real
                // change.
                if (type != 1) {
                    switchType(1);
                }
                break;

            case R.id.type_card:
                if (type != 2) {
                    switchType(2);
                }
                break;
            case R.id.type_word:
                if (type != 4) {
                    switchType(4);
                }
                break;

            case R.id.type_face:
                if (type != 3) {
                    switchType(3);
                }
                break;

            case R.id.filter:
                // The filter button toggles the bar. Opening it hides the name tip and re-sends
                // the current filter to the callback through updateFilterSelection.
                boolean filterWasVisible = filterBar.getVisibility() == View.VISIBLE;
                if (filterWasVisible) {
                    hideFilterBar(true);
                } else {
                    ReportDispatcher.reportById(45049);// 开启滤镜
                    filterButton.setImageResource(R.drawable.ic_scan_enhance_checked);
                    filterBar.setVisibility(View.VISIBLE);
                    filterTipView.setVisibility(View.GONE);
                    updateFilterSelection(filterType);
                }
                break;

            default:
                // Only filter items have filterGroup as parent; other ids that reach here, such as
                // the bars and masks, are ignored.
                if (v.getParent() == filterGroup) {
                    int newType = (Integer) v.getTag();
                    updateFilterSelection(newType);
                    // Picking a filter closes the bar and, through hideFilterBar(true), shows the
                    // name tip of the new filter.
                    hideFilterBar(true);

                    // 统计不同的滤镜模式
                    switch (newType) {
                        // Each of four filter ids has its own report id, ids 1 and 6 send nothing,
                        // and every other id shares the last report id.
                        case 10:
                            ReportDispatcher.reportById(4530);
                            break;
                        case 3:
                            ReportDispatcher.reportById(4531);
                            break;
                        case 7:
                            ReportDispatcher.reportById(4532);
                            break;
                        case 2:
                            ReportDispatcher.reportById(4533);
                            break;
                        case 1:
                        case 6:
                            break;
                        default:
                            ReportDispatcher.reportById(4534);
                    }
                }
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs only while either rectangle is unset, so the regions and mask heights come from the
        // first layout pass and later size changes leave them as they are. Example: a window 2000
        // high gives a band 900 high from 550 to 1450, and both masks are 550 high.
        if (fullRect == null || focusRect == null) {
            int width = visibleWindow.getMeasuredWidth();
            int height = visibleWindow.getMeasuredHeight();
            fullRect = new RectF(0, 0, width, height);
            float vh = height * 0.45f, y0 = (height - vh) / 2, y1 = (height + vh) / 2;
            focusRect = new RectF(0, y0, width, y1);
            ViewGroup.LayoutParams tmp = topMark.getLayoutParams();
            tmp.height = Math.round(y0);
            topMark.setLayoutParams(tmp);
            tmp = bottomMark.getLayoutParams();
            tmp.height = Math.round(height - y1);
            bottomMark.setLayoutParams(tmp);
        }
    }

    /**
     * Maps a point on the preview into a -1000..1000 space on both axes and puts a square of
     * half-side 150 around it, clamping each edge into range. Example: x = 540 of 1080 and y =
     * 1800 of 1920 give a center of (0, 875) and a rectangle from (-150, 725) to (150, 1000) after
     * clamping the bottom edge.
     */
    private Rect computeFocusRect(float x, float y, int width, int height) {
        if (width == 0 || height == 0) {
            return null;
        }
        int resultX = (int) (x / width * 2000 - 1000);
        int resultY = (int) (y / height * 2000 - 1000);
        int r = 150;
        int left = resultX - r;
        int top = resultY - r;
        int right = resultX + r;
        int bottom = resultY + r;

        if (left < -1000) {
            left = -1000;
        } else if (left > 1000) {
            left = 1000;
        }
        if (top < -1000) {
            top = -1000;
        } else if (top > 1000) {
            top = 1000;
        }
        if (right < -1000) {
            right = -1000;
        } else if (right > 1000) {
            right = 1000;
        }
        if (bottom < -1000) {
            bottom = -1000;
        } else if (bottom > 1000) {
            bottom = 1000;
        }
        return new Rect(left, top, right, bottom);
    }

    private void applyDefaultType(int t) {
        // The masks slide in only when entering card mode and slide out only when leaving it;
        // switches between other modes leave them alone.
        boolean hasTopMark = type == 2;
        boolean requireTopMark = t == 2;
        if (requireTopMark && !hasTopMark) {
            animateMarks(false);
        } else if (!requireTopMark && hasTopMark) {
            animateMarks(true);
        }
        type = t;
        typeTextView.setTextColor(type == 1 ? Color.rgb(41, 128, 255) : Color.WHITE);
        typeCardView.setTextColor(type == 2 ? Color.rgb(41, 128, 255) : Color.WHITE);
        typeWordView.setTextColor(type == 4 ? Color.rgb(41, 128, 255) : Color.WHITE);
        typeFaceView.setTextColor(type == 3 ? Color.rgb(41, 128, 255) : Color.WHITE);
        // Called without a null check, so a callback must be set before a default type is applied.
        callback.onDefaultTypeApplied();
        tipsView.setVisibility(requireTopMark ? View.GONE : View.VISIBLE);
        focusBox.setVisibility(View.GONE);
    }

    /**
     * The order matters here: the mask animations start while type still holds the old value, and
     * their listeners check the new value when they run, so a quick switch back leaves the masks
     * in the right state.
     */
    private void switchType(int newType) {
        boolean hasTopMark = type == 2;
        boolean requireTopMark = newType == 2;
        if (requireTopMark && !hasTopMark) {
            animateMarks(false);
        } else if (!requireTopMark && hasTopMark) {
            animateMarks(true);
        }
        type = newType;
        typeTextView.setTextColor(type == 1 ? Color.rgb(41, 128, 255) : Color.WHITE);
        typeCardView.setTextColor(type == 2 ? Color.rgb(41, 128, 255) : Color.WHITE);
        typeWordView.setTextColor(type == 4 ? Color.rgb(41, 128, 255) : Color.WHITE);
        typeFaceView.setTextColor(type == 3 ? Color.rgb(41, 128, 255) : Color.WHITE);
        callback.onTypeChanged(type);
        tipsView.setVisibility(requireTopMark ? View.GONE : View.VISIBLE);
        focusBox.setVisibility(View.GONE);
    }

    /**
     * Each show stamps the time on the tip. The delayed hide acts only if 2000 ms have passed
     * since the latest show, so an older timer cannot cut short a newer tip. Example: shows at t=0
     * and t=1500; the timer at 2000 sees 500 ms and leaves the tip, and the one at 3500 hides it.
     */
    private void showFilterTip() {
        filterTipView.setText(EnhanceTypes.getTypeName(filterType));
        filterTipView.setVisibility(View.VISIBLE);
        filterTipView.setTag(System.currentTimeMillis());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - (Long) filterTipView.getTag() >= 2000) {
                    filterTipView.setVisibility(View.GONE);
                }
            }
        }, 2000);
    }

    /**
     * Always notifies the callback, even for the filter already selected, then marks the item
     * whose tag matches in blue and the rest in white.
     */
    private void updateFilterSelection(int newType) {
        filterType = newType;
        callback.onFilterChanged(newType);
        for (TextView tv : filterViews) {
            tv.setTextColor(getResources().getColor((Integer) tv.getTag() == filterType ? R.color.scan_blue_color : R.color.white));
        }
    }

    /**
     * When show is true the masks slide out, the top one up and the bottom one down by their own
     * height. Otherwise they are made visible at alpha 0, so they stay unseen until each show
     * animation's start listener sets alpha 1, and then they slide in from off-edge. Each
     * animation lasts 300 ms.
     */
    private void animateMarks(boolean show) {
        if (topMarkHideAnim == null) {
            topMarkHideAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1
            );
            topMarkHideAnim.setDuration(300);
            topMarkHideAnim.setFillAfter(true);
            topMarkHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            topMarkHideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topMark.clearAnimation();
                    // The type is checked again when the animation ends, so a mask that slid out
                    // is left visible if the user has already returned to card mode.
                    if (type != 2) {
                        topMark.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if (topMarkShowAnim == null) {
            topMarkShowAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0
            );
            topMarkShowAnim.setDuration(300);
            topMarkShowAnim.setFillAfter(true);
            topMarkShowAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            topMarkShowAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (type == 2) {
                        topMark.setAlpha(1.0f);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topMark.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if (bottomMarkShowAnim == null) {
            bottomMarkShowAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0
            );
            bottomMarkShowAnim.setDuration(300);
            bottomMarkShowAnim.setFillAfter(true);
            bottomMarkShowAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            bottomMarkShowAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (type == 2) {
                        bottomMark.setAlpha(1.0f);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomMark.clearAnimation();
                    // Once the masks are in place in card mode, the grid is hidden, because the
                    // masks mark the capture area.
                    if (gridEnabled && type == 2) {
                        gridLines.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if (bottomMarkHideAnim == null) {
            bottomMarkHideAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1
            );
            bottomMarkHideAnim.setDuration(300);
            bottomMarkHideAnim.setFillAfter(true);
            bottomMarkHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            bottomMarkHideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomMark.clearAnimation();
                    // Leaving card mode hides the bottom mask and, if the grid is enabled, shows
                    // the grid again.
                    if (type != 2) {
                        bottomMark.setVisibility(View.GONE);
                        if (gridEnabled) {
                            gridLines.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (show) {
            topMark.startAnimation(topMarkHideAnim);
            bottomMark.startAnimation(bottomMarkHideAnim);
        } else {
            topMark.setAlpha(0f);
            topMark.setVisibility(View.VISIBLE);
            topMark.startAnimation(topMarkShowAnim);
            bottomMark.setAlpha(0f);
            bottomMark.setVisibility(View.VISIBLE);
            bottomMark.startAnimation(bottomMarkShowAnim);
        }
    }

    /**
     * Does nothing when the bar is already hidden. showTip decides whether the filter name tip
     * follows, and hideFilterButton passes false so none appears.
     */
    private void hideFilterBar(boolean showTip) {
        boolean visible = filterBar.getVisibility() == View.VISIBLE;
        if (visible) {
            filterButton.setImageResource(R.drawable.ic_scan_enhance);
            filterBar.setVisibility(View.GONE);
            if (showTip) {
                showFilterTip();
            }
        }
    }

    /**
     * With cancel true, the box is centered on the tap, removing any pending fade. When it would
     * pass maxX or maxY it is aligned to that edge instead, and it is then clamped to minX and
     * minY. Example: box 200, tap y = 50 and minY = 300 gives 50 - 100 = -50, clamped to 300. With
     * cancel false a visible box is only scheduled to fade.
     */
    private void moveFocusBoxAt(boolean cancel, int fx, int fy, int minX, int maxX, int minY, int maxY) {
        if (cancel) {
            handler.removeMessages(1);
            int r = focusBoxSize / 2;
            fx = fx + r > maxX ? maxX - focusBoxSize : fx - r;
            fy = fy + r > maxY ? maxY - focusBoxSize : fy - r;
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) focusBox.getLayoutParams();
            mlp.leftMargin = fx >= minX ? fx : minX;
            mlp.topMargin = fy >= minY ? fy : minY;
            focusBox.setLayoutParams(mlp);
            focusScaleAnim.cancel();
            focusScaleAnim.start();
        } else if (focusBox.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessageDelayed(1, 1500);
        }
    }

    /**
     * All events this layout raises: the surface callback calls the two preview methods, onClick
     * calls cancel, flash, gallery and filter, the preview touch calls onFocusChanged, and
     * showFlash and the type switches call the rest.
     */
    public interface CameraCallback {
        void startPreview();

        void stopPreview();

        void openGallery();

        void onFocusChanged(Rect rect);

        void onTypeChanged(int newType);

        void onFlashChanged(boolean flashOn);

        void onFlashShown();

        void onCancel();

        void onFilterChanged(int newFilterType);

        void onDefaultTypeApplied();
    }

    /** The OCR camera presenter's side of the layout events; see setCameraHandler(CameraHandler). */
    public interface CameraHandler {
        /**
         * Receives the events forwarded by the CameraHandler adapter; the parameter names here
         * need not match what the layout passes, for example the flash state arrives in
         * onPreviewCallbackChanged.
         */
        void onBack();
        void onTypeChanged(int type);
        void onStateChanged(int state);
        void onTypeSwitched();
        void onPreviewCallbackChanged(boolean isPreviewing);
        void onFaceDetectToggled();
        void onCancel();
        void onCancelFocus();
        void onPictureCallbackRequested();
        void onFocusAreaChanged(Rect focusArea);
    }

    /** The scan camera presenter's side of the layout events; see setCameraHandler(CameraListener). */
    public interface CameraListener {
        /**
         * Receives the events forwarded by the CameraListener adapter; the flash state arrives in
         * onPreviewRequested and the filter id in onMaxCountChanged.
         */
        void onCancel();
        void onTypeConfirmed();
        void onFocusAreaSelected(Rect rect);
        void onFocusRequested();
        void onPictureRequested();
        void onPreviewRequested(boolean front);
        void onFocusCancel();
        void onMaxCountChanged(int type);
        void onTypeChanged(int type);
        void onAddClicked();
    }
}
