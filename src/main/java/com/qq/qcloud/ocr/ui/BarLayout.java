/*
 * Hosts the OCR screen's toolbars, inflated from one layout: a bottom bar for the camera stage,
 * and a top bar with title, back and save buttons for the result stage. It also holds edit,
 * save-to-contact, rotation and camera-switch controls. The show and set methods change these
 * views' visibility and text, and several of them hide a sibling at the same time, such as the
 * camera switch when the save count or rotation button appears. Every click is forwarded to the
 * single BarListener registered through setBarHandler.
 */
package com.qq.qcloud.ocr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;

public class BarLayout extends FrameLayout implements View.OnClickListener {
    private BarListener barListener;
    private ImageView cameraSwitch;
    private TextView saveButton;
    private TextView backButton;
    private TextView topTitle;
    private TextView topSaveButton;
    private TextView topBackButton;
    private ImageView actionBackground;
    private TextView actionText;
    private View rotationButton;
    private View bottomBar;
    private View editBar;
    private View saveToContactBar;
    private View topBar;
    /**
     * Starts false and flips on each camera-switch click; the listener gets the new value, so the
     * first click reports true.
     */
    private boolean cameraSwitchOn;

    public BarLayout(Context context) {
        this(context, null);
    }

    public BarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View layout = LayoutInflater.from(context).inflate(R.layout.ocr_bar_layout, this, true);
        bottomBar = layout.findViewById(R.id.bottom_bar);
        backButton = (TextView) bottomBar.findViewById(R.id.back);
        // The bottom bar's back button starts hidden; showActionButton reveals it and
        // showTakePhotoAction hides it again.
        backButton.setVisibility(GONE);

        topBar = layout.findViewById(R.id.top_bar);

        editBar = layout.findViewById(R.id.edit_bar);

        saveToContactBar = layout.findViewById(R.id.save_2_contact_bar);

        actionBackground = (ImageView) layout.findViewById(R.id.action_bg);
        actionText = (TextView) layout.findViewById(R.id.action_text);
        rotationButton = layout.findViewById(R.id.rotation);
        saveButton = (TextView) layout.findViewById(R.id.save);
        topTitle = (TextView) layout.findViewById(R.id.top_title);
        topSaveButton = (TextView) layout.findViewById(R.id.top_save);
        topBackButton = (TextView) layout.findViewById(R.id.top_back);
        cameraSwitch = (ImageView) layout.findViewById(R.id.camera_switch);
        editBar.setOnClickListener(this);
        saveToContactBar.setOnClickListener(this);
        actionBackground.setOnClickListener(this);
        rotationButton.setOnClickListener(this);
        topSaveButton.setOnClickListener(this);
        topBackButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cameraSwitch.setOnClickListener(this);
        layout.findViewById(R.id.back).setOnClickListener(this);
    }

    public void setBarHandler(BarListener listener) {
        if (this.barListener != listener) {
            this.barListener = listener;
        }
    }

    /**
     * shown wins over isInputMode: (any, true) gives complete_text, (true, false) gives
     * ocr_insert_note and (false, false) gives ocr_save_note.
     */
    public void setTopSaveText(boolean isInputMode, boolean shown) {
        topSaveButton.setText(getResources().getString(shown ? R.string.complete_text : isInputMode ? R.string.ocr_insert_note : R.string.ocr_save_note));
    }

    /**
     * Cancel mode shows text on a transparent background; otherwise the text is cleared and the
     * back-arrow drawable serves as the background.
     */
    public void setTopBackCancel(boolean isCancelMode) {
        if (isCancelMode) {
            topBackButton.setText(R.string.ocr_cancel);
            topBackButton.setBackgroundResource(R.drawable.transparent);
        } else {
            topBackButton.setText("");
            topBackButton.setBackgroundResource(R.drawable.icon_title_bar_back);
        }
    }

    /**
     * Reveals the save button and hides the camera switch only when the button was not yet
     * visible, while the count text is set on every call, e.g. sum 3 formatted into ocr_save_size.
     * updateSaveCount changes only the text and leaves visibility alone.
     */
    public void showSaveCount(int sum) {
        if (saveButton.getVisibility() != View.VISIBLE) {
            saveButton.setVisibility(View.VISIBLE);
            hideCameraSwitch();
        }
        saveButton.setText(getResources().getString(R.string.ocr_save_size, sum));
    }

    public void updateSaveCount(int sum) {
        saveButton.setText(getResources().getString(R.string.ocr_save_size, sum));
    }

    public void hideSaveButton() {
        saveButton.setVisibility(View.GONE);
    }

    public void hideCameraSwitch() {
        cameraSwitch.setVisibility(View.GONE);
    }

    /**
     * Showing the switch hides the save button, just as showSaveCount hides the switch, so the two
     * do not appear together after either call.
     */
    public void showCameraSwitch() {
        cameraSwitch.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
    }

    public void showTakePhotoAction() {
        backButton.setVisibility(View.GONE);
        actionBackground.setImageDrawable(getResources().getDrawable(R.drawable.btn_ocr_take_photo_selector));
    }

    /**
     * Showing resets the camera stage: the bottom bar and action button are shown, and the top
     * bar, edit bar, save-to-contact bar, action text and rotation button are hidden. Hiding swaps
     * to the top bar and leaves the edit, save-to-contact and action views as they were.
     */
    public void showBottomBar(boolean show) {
        if (show) {
            bottomBar.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
            saveToContactBar.setVisibility(View.GONE);
            actionBackground.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.GONE);
            rotationButton.setVisibility(GONE);
        } else {
            bottomBar.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
        }
    }

    public void setBackButtonBackground(int resId) {
        backButton.setBackgroundResource(resId);
    }

    /**
     * Editable shows the edit bar with the result title; otherwise the edit bar is hidden and the
     * edit title is shown.
     */
    public void setEditMode(boolean editable) {
        if (editable) {
            editBar.setVisibility(View.VISIBLE);
            topTitle.setText(getContext().getString(R.string.ocr_title_result));
        } else {
            topTitle.setText(getContext().getString(R.string.ocr_bar_layout_edit));
            editBar.setVisibility(View.GONE);
        }
    }

    public void setSaveToContactVisible(boolean visible) {
        saveToContactBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only the action button follows show; the back button and action text are made visible either
     * way, and the image is switched to the camera background.
     */
    public void showActionButton(boolean show, String text) {
        actionBackground.setVisibility(show ? VISIBLE : GONE);
        backButton.setVisibility(VISIBLE);
        actionBackground.setImageDrawable(getResources().getDrawable(R.drawable.ocr_camera_bg));
        actionText.setVisibility(VISIBLE);
        actionText.setText(text);
    }

    /**
     * Hiding rotation does not bring the camera switch back; showCameraSwitch is needed for that.
     */
    public void setRotationVisible(boolean visible) {
        rotationButton.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            cameraSwitch.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rotation:
                barListener.onRotate();
                break;

            case R.id.save_2_contact_bar:
                barListener.onSaveToContact();
                break;

            case R.id.edit_bar:
                barListener.onEdit();
                break;

            case R.id.action_bg:
                barListener.onActionClick();
                break;

            case R.id.save:
                barListener.onSave();
                break;

            case R.id.back:
            case R.id.top_back:
                barListener.onBack();
                break;

            case R.id.camera_switch:
                cameraSwitchOn = !cameraSwitchOn;
                barListener.onCameraSwitch(cameraSwitchOn);
                break;

            // Top save ignores further taps for 500 ms through a posted runnable that restores
            // clickability, so a quick double tap raises onSave once.
            case R.id.top_save:
                topSaveButton.setClickable(false);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topSaveButton.setClickable(true);
                    }
                }, 500);
                barListener.onSave();
                break;
        }

    }

    /**
     * Called from onClick on the UI thread; onSave is raised by both the bottom save button and
     * the top save button.
     */
    public interface BarListener {
        void onSaveToContact();

        void onBack();

        void onSave();

        void onCameraSwitch(boolean on);

        void onEdit();

        void onActionClick();

        void onRotate();
    }
}
