/*
 * Hosts three bar panels (bottom bar, top bar, action bar) inflated into this frame, and sends
 * every button tap through onClick to the one BarHandler. Callers switch the whole bar into a
 * state (camera, cancel/ok, crop, progress text, result title) by calling one show method. Most
 * state methods first hide the controls that belong to other states, then set text, background and
 * visibility for their own. They resize the bottom bar through setBottomBarMode, using bottomMode
 * to skip the call when the height already matches. A handler must be set before the first tap,
 * since onClick calls barHandler without checking it.
 */
package com.qq.qcloud.ai.ocr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;

public class BarLayout extends FrameLayout implements View.OnClickListener {

    public BarLayout(Context context) {
        this(context, null);
    }

    public TextView backButton;
    public View bottomBar;
    public View topBar;
    public View actionBar;

    public TextView copyButton;
    public ImageView actionBgView;
    public TextView actionText;

    public View detectButton;
    public View rotateButton;
    public TextView saveButton;

    public TextView topTitle;
    public TextView topSaveButton;
    public TextView topBackButton;

    public ImageView cameraSwitchButton;

    /**
     * Records the last height choice passed to setBottomBarMode: true selects
     * ocr_bottom_bar_height, false selects ocr_action_bar_height. It starts true without that
     * method having run, so showCameraMode leaves the inflated layout's own height in place until
     * some state has switched it to false.
     */
    public boolean bottomMode = true;

    /**
     * onBack is only ever called with false from this class, and onSwitchCamera receives the
     * flipped value after it has been toggled.
     */
    public interface BarHandler {
        void onBack(boolean force);
        void onActionBgClick();
        void onSwitchCamera(boolean flipped);

        void onEdit();

        void onCopy();

        void onDetect();
        void onRotate();

        void onSave();
    }

    @Override
    public void onClick(View v) {
        // Both the top-bar back and the bottom-bar back report the same onBack(false). Copy and
        // edit are the two buttons on the action bar.
        switch (v.getId()) {
            case R.id.top_back:
            case R.id.back:
                barHandler.onBack(false);
                break;
            case R.id.action_bg:
                barHandler.onActionBgClick();
                break;
            case R.id.camera_switch:
                // The flag is toggled before the callback, so the handler gets the new state: the
                // first tap delivers true, the second false.
                flipped = !flipped;
                barHandler.onSwitchCamera(flipped);
                break;
            case R.id.action_edit:
                barHandler.onEdit();
                break;
            case R.id.action_copy:
                barHandler.onCopy();
                break;
            case R.id.detect:
                barHandler.onDetect();
                break;
            case R.id.rotation:
                barHandler.onRotate();
                break;
            case R.id.save:
                barHandler.onSave();
                break;
            case R.id.top_save:
                // Ignore repeated taps for a short while
                topSaveButton.setClickable(false);
                // The re-enable runs on this view's message queue about 500 ms later, while onSave
                // below still fires at once for the first tap.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topSaveButton.setClickable(true);
                    }
                }, 500);
                barHandler.onSave();
                break;
            default:
                break;
        }
    }

    public BarHandler barHandler;
    /**
     * Camera-switch toggle state. No state method resets it, so it persists across mode changes.
     */
    public boolean flipped;

    public void setBarHandler(BarHandler barHandler) {
        if(this.barHandler == barHandler) return;

        this.barHandler = barHandler;
    }

    /**
     * Inflation with attachToRoot set to true returns this BarLayout, so contentView.findViewById
     * searches the whole inflated tree. Only the bottom back button is looked up inside bottomBar.
     * The edit and bottom back buttons get listeners through fresh lookups because no field holds
     * the edit button.
     */
    public BarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.ocr_bar_layout, BarLayout.this, true);

        bottomBar = contentView.findViewById(R.id.bottom_bar);
        backButton = (TextView)bottomBar.findViewById(R.id.back);

        topBar = contentView.findViewById(R.id.top_bar);

        actionBar = contentView.findViewById(R.id.action_bar);
        copyButton = (TextView)contentView.findViewById(R.id.action_copy);

        actionBgView = (ImageView) contentView.findViewById(R.id.action_bg);
        actionText = (TextView) contentView.findViewById(R.id.action_text);

        detectButton = contentView.findViewById(R.id.detect);
        rotateButton = contentView.findViewById(R.id.rotation);
        saveButton = (TextView) contentView.findViewById(R.id.save);

        topTitle = (TextView) contentView.findViewById(R.id.top_title);
        topSaveButton = (TextView) contentView.findViewById(R.id.top_save);
        topBackButton = (TextView) contentView.findViewById(R.id.top_back);

        cameraSwitchButton = (ImageView) contentView.findViewById(R.id.camera_switch);

        contentView.findViewById(R.id.action_copy).setOnClickListener(this);
        contentView.findViewById(R.id.action_edit).setOnClickListener(this);
        actionBgView.setOnClickListener(this);
        detectButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        topSaveButton.setOnClickListener(this);
        topBackButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);

        contentView.findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * True sets the bottom bar to ocr_bottom_bar_height, false to ocr_action_bar_height. The
     * params object belongs to the already-attached bottomBar, and setting it again requests a new
     * layout pass.
     */
    public final void setBottomBarMode(boolean wrapped) {
        bottomMode = wrapped;

        ViewGroup.LayoutParams params = bottomBar.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(
                wrapped? R.dimen.ocr_bottom_bar_height : R.dimen.ocr_action_bar_height);
        bottomBar.setLayoutParams(params);
    }

    public void hideImageButtons(){
        actionBgView.setVisibility(GONE);
        cameraSwitchButton.setVisibility(GONE);
    }

    /**
     * Makes back and the three crop buttons INVISIBLE rather than GONE, so they keep their space
     * in the bar. hideCropActions below changes the same four views.
     */
    public void hideBottomActions(){
        backButton.setVisibility(INVISIBLE);

        detectButton.setVisibility(INVISIBLE);
        rotateButton.setVisibility(INVISIBLE);
        saveButton.setVisibility(INVISIBLE);
    }

    /**
     * Bottom bar visibility is restored only here. showResultTitle hides the bottom bar and no
     * other state method shows it again, so callers leaving the result view need this or refresh.
     */
    public void showBottomBar() {
        bottomBar.setVisibility(VISIBLE);
        topBar.setVisibility(GONE);
        actionBar.setVisibility(GONE);
    }

    public void hideActionText() {
        backButton.setVisibility(INVISIBLE);
        actionText.setVisibility(GONE);
    }

    public void hideCropActions() {
        backButton.setVisibility(INVISIBLE);

        detectButton.setVisibility(INVISIBLE);
        rotateButton.setVisibility(INVISIBLE);
        saveButton.setVisibility(INVISIBLE);
    }

    /**
     * Clears every other state's controls and shows the capture button, plus the camera switch
     * only when asked. It then forces the taller bottom-bar height if the last state had chosen
     * the shorter one.
     */
    public void showCameraMode(boolean cameraSwitchVisible){
        hideBottomActions();
        hideCropActions();
        hideActionText();

        actionBgView.setVisibility(VISIBLE);
        cameraSwitchButton.setVisibility(cameraSwitchVisible?VISIBLE:GONE);

        if(!bottomMode) setBottomBarMode(true);
    }

    /**
     * Turns back into a text "cancel" button and save into white "ok" text, both on a transparent
     * background. Detect is shown only when locked is true. Ends on the shorter
     * ocr_action_bar_height.
     */
    public void showCancelOk(boolean locked) {
        hideImageButtons();
        hideCropActions();
        hideActionText();

        backButton.setText(getResources().getString(R.string.cancel_text));
        backButton.setBackgroundResource(R.drawable.transparent);
        backButton.setVisibility(VISIBLE);

        detectButton.setVisibility(locked? VISIBLE : INVISIBLE);
        rotateButton.setVisibility(VISIBLE);

        saveButton.setText(getResources().getString(R.string.ok));
        saveButton.setTextColor(getResources().getColor(R.color.white));
        saveButton.setBackgroundResource(R.drawable.transparent);
        saveButton.setVisibility(VISIBLE);

        if(bottomMode) setBottomBarMode(false);
    }

    /**
     * Back becomes an icon with its text cleared, and save becomes black text on the ic_ocr_save
     * background. wrapped picks the height. For example, wrapped false while bottomMode is true
     * calls setBottomBarMode(false), and a repeat call with the same wrapped value changes no
     * layout params.
     */
    public void showFixCropActionBar(boolean rescanButtonVisible, String okButtonText, boolean wrapped) {
        hideImageButtons();
        hideBottomActions();
        hideActionText();

        backButton.setText("");
        backButton.setBackgroundResource(R.drawable.icon_back_white);
        backButton.setVisibility(VISIBLE);

        detectButton.setVisibility(rescanButtonVisible? VISIBLE : INVISIBLE);
        rotateButton.setVisibility(VISIBLE);

        saveButton.setText(okButtonText);
        saveButton.setTextColor(getResources().getColor(R.color.black));
        saveButton.setBackgroundResource(R.drawable.ic_ocr_save);
        saveButton.setVisibility(VISIBLE);

        if(wrapped) {
            if(!bottomMode) setBottomBarMode(true);
        } else {
            if(bottomMode) setBottomBarMode(false);
        }
    }

    /**
     * Shows only the back icon and the given text. This is the state showProgress uses.
     */
    public void showActionText(String text) {
        hideImageButtons();
        hideBottomActions();
        hideCropActions();

        backButton.setText("");
        backButton.setBackgroundResource(R.drawable.icon_back_white);
        backButton.setVisibility(VISIBLE);

        actionText.setText(text);
        actionText.setVisibility(VISIBLE);

        if(bottomMode) setBottomBarMode(false);
    }

    /**
     * A count of 0 or less hides save. A count of 3 fills ocr_save_size with 3 and restyles save
     * as in the crop state. The bar height is left as it is.
     */
    public void showSaveCount(int count) {
        if(count <= 0) {
            saveButton.setVisibility(INVISIBLE);
        } else {
            saveButton.setText(getResources().getString(R.string.ocr_save_size, count));
            saveButton.setTextColor(getResources().getColor(R.color.black));
            saveButton.setBackgroundResource(R.drawable.ic_ocr_save);
            saveButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the bottom bar and shows the top bar. In edit mode the action bar is hidden, the top
     * back button loses its icon and the edit title is used. Otherwise the action bar with
     * copyText shows under the result title.
     */
    public void showResultTitle(boolean editMode, String copyText, String saveText, String backText) {
        bottomBar.setVisibility(GONE);
        topBar.setVisibility(VISIBLE);
        actionBar.setVisibility(editMode?GONE : VISIBLE);

        topSaveButton.setText(saveText);
        topBackButton.setText(backText);
        topBackButton.setBackgroundResource(editMode? R.drawable.transparent : R.drawable.navbar_ic_white_back);
        topTitle.setText(getResources().getString(editMode?
                R.string.ocr_bar_layout_edit: R.string.ocr_title_result));

        copyButton.setText(copyText);
    }

    /** The flow's names for the bar states above. */
    public void showProgress(String text) {
        showActionText(text);
    }

    public void showStartBar(boolean rescanButtonVisible, String okButtonText, boolean wrapped) {
        showFixCropActionBar(rescanButtonVisible, okButtonText, wrapped);
    }

    public void showCameraBar(boolean cameraSwitchVisible) {
        showCameraMode(cameraSwitchVisible);
    }

    public void showResultBar(boolean editMode, String copyText, String saveText, String backText) {
        showResultTitle(editMode, copyText, saveText, backText);
    }

    /** Brings the bottom bar back after a bar state was set on it. */
    public void refresh() {
        showBottomBar();
    }
}
