/*
 * Builds and shows a small two-button confirmation dialog from code, without any layout resources.
 * The chained setters only store the title, content, button texts, click listeners and cancel
 * flags. show() reads them through createView() to build the view tree, wraps it in a Dialog
 * attached as a sub-panel to the window of a given target view, and shows it. The dialog field
 * holds that Dialog until its dismiss callback clears it, and cancel() acts on whatever it holds.
 * Button clicks only call the listeners, so closing the dialog is left to the caller, for example
 * through cancel().
 */
package com.qq.e.comm.plugin.base.ad.clickcomponent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.plugin.device.DeviceScreen;
import com.qq.e.comm.util.GDTLogger;

public class GeneralDialog {
    /**
     * Current Dialog, assigned in show() and set back to null by the dismiss callback; cancel()
     * only logs while it is null.
     */
    private Dialog dialog;
    private boolean canceledOnTouchOutside;
    private boolean cancelable;
    private DialogInterface.OnDismissListener dismissListener;
    private ButtonListener cancelListener;
    private ButtonListener confirmListener;
    private String cancelText;
    private String confirmText;
    private String title;
    private String content;

    /**
     * The listener gets this GeneralDialog as well as the clicked view, so it can call cancel()
     * itself; nothing else closes the dialog on a button click.
     */
    public interface ButtonListener {
        void onClick(GeneralDialog dialog, View view);
    }

    /**
     * The setters only store values, and createView reads them only during show(); changing them
     * after show() does not touch a dialog already on screen.
     */
    public GeneralDialog setTitle(String title) {
        this.title = title;
        return this;
    }
    public GeneralDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public GeneralDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public GeneralDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public GeneralDialog setCancelListener(ButtonListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public GeneralDialog setConfirmListener(ButtonListener listener) {
        this.confirmListener = listener;
        return this;
    }


    /**
     * Both flags default to false and are copied onto the Dialog in show() just before it is
     * displayed.
     */
    public GeneralDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GeneralDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }


    /**
     * Returns true only when dialog.show() ran without throwing. It returns false if either
     * argument is null, if the view cannot be built, if the Dialog has no window, or if targetView
     * is not attached to a window and so has no token.
     */
    public boolean show(Context context, View targetView) {
        if (context == null || targetView == null) {
            GDTLogger.e("GeneralDialog[GeneralDialog][show] param is invalid");
            return false;
        }
        // createView catches its own errors and returns null, so a failure while building the view
        // ends up here as a false result instead of an exception.
        View dialogView = createView(context);
        if (dialogView == null) {
            GDTLogger.e("GeneralDialog[GeneralDialog][show] param is invalid");
            return false;
        }
        dialog = new Dialog(context);
        // The wrapper forwards to dismissListener if one is set, then clears the field, so a later
        // cancel() sees no dialog and only logs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
                GeneralDialog.this.dialog = null;
            }
        });
        Window window = dialog.getWindow();
        // A sub-panel window must carry the token of the window it attaches to; a view that is not
        // attached to a window returns null here, which is why show() gives up.
        IBinder windowToken = targetView.getWindowToken();
        if (window == null || windowToken == null) {
            GDTLogger.e("GeneralDialog[GeneralDialog][show] window is invalid");
            return false;
        }
        // Must run before setContentView, because the platform rejects feature requests once
        // content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // The card is fixed at 320dp wide, with a height that follows its content, centred in the
        // dialog.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DeviceScreen.dpToPx(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        dialog.setContentView(dialogView, lp);
        // The window's current attributes are copied first so that only the type, token and
        // gravity change and the other defaults stay as they were.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        params.token = windowToken;
        params.gravity = Gravity.CENTER_VERTICAL;
        // A transparent window background lets the white rounded card drawn in createView show its
        // corners instead of a default dialog frame.
        GradientDrawable dw = new GradientDrawable();
        dw.setColor(Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        window.setAttributes(params);

        dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        dialog.setCancelable(this.cancelable);
        // show() can throw, for example when the window behind the token is gone, so any Throwable
        // is logged and reported as false.
        try {
            dialog.show();
            return true;
        } catch (Throwable t) {
            GDTLogger.e("[GeneralDialog][show] fail to show dialog", t);
        }
        return false;
    }

    /**
     * Cancelling also fires the dismiss callback set in show(), which clears the dialog field.
     */
    public void cancel() {
        if (dialog != null) {
            try {
                dialog.cancel();
            } catch (Throwable t) {
                GDTLogger.e("[GeneralDialog][show] fail to cancel dialog", t);
            }
        } else {
            GDTLogger.i("[GeneralDialog][cancel]mDialog is null");
        }
    }

    /**
     * Builds, from top to bottom: a title, content text inside a FrameLayout, a horizontal
     * divider, and a 52dp row holding cancel, a vertical divider and confirm. Any Throwable yields
     * null.
     */
    private View createView(Context context) {
        if (context == null) {
            GDTLogger.e("GeneralDialog [GeneralDialog][createView]context is null");
            return null;
        }
        try {
            LinearLayout rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);

            TextView titleTextView = new TextView(context);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleTextView.setTextColor(Color.parseColor("#E5000000")); // #E5000000
            // Each text falls back to a built-in default string when its setter was never called
            // or was given null; an empty string is shown as empty.
            String title = this.title;
            if (title == null) {
                title = "标题";
            }
            titleTextView.setText(title);
            titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp1.setMargins(0, DeviceScreen.dpToPx(context, 32), 0, 0);
            lp1.gravity = Gravity.CENTER;
            titleTextView.setLayoutParams(lp1);
            rootView.addView(titleTextView, lp1);

            // Content is capped at 4 lines and the overflow ends with an ellipsis, so long text
            // cannot make the card taller than that.
            TextView contentTextView = new TextView(context);
            String content = this.content;
            if (content == null) {
                content = "内容";
            }
            contentTextView.setText(content);
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            contentTextView.setTextColor(Color.parseColor("#8C000000")); // #8C000000
            contentTextView.setGravity(Gravity.START);
            contentTextView.setMaxLines(4);
            contentTextView.setEllipsize(TextUtils.TruncateAt.END);
            contentTextView.setLineSpacing(DeviceScreen.dpToPx(context, 4), 1);
            // FrameLayout params are used here because the parent is the FrameLayout
            // centerContainer; the 24dp margins on all sides take effect only with a params type
            // the parent understands.
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp2.setMargins(DeviceScreen.dpToPx(context, 24), DeviceScreen.dpToPx(context, 24), DeviceScreen.dpToPx(context, 24), DeviceScreen.dpToPx(context, 24));
            lp2.gravity = Gravity.CENTER;
            contentTextView.setLayoutParams(lp2);


            FrameLayout centerContainer = new FrameLayout(context);
            centerContainer.addView(contentTextView);
            rootView.addView(centerContainer, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            View divider = new View(context);
            int dividerColor = Color.parseColor("#19000000");
            divider.setBackgroundColor(dividerColor);
            // half of 1dp, used for both dividers
            int dividerSize = DeviceScreen.dpToPx(context, 1) >> 1;
            LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dividerSize
            );
            rootView.addView(divider, dividerLayoutParams);

            LinearLayout buttonContainer = new LinearLayout(context);
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
            // The buttons fill the row through their weights, so END gravity only matters if they
            // take no width.
            buttonContainer.setGravity(Gravity.END);
            LinearLayout.LayoutParams buttonContainerLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DeviceScreen.dpToPx(context, 52)
            );
            buttonContainer.setLayoutParams(buttonContainerLayoutParams);
            rootView.addView(buttonContainer);

            Button cancelButton = new Button(context);
            String cancelText = this.cancelText;
            if (cancelText == null) {
                cancelText = "取消";
            }
            cancelButton.setText(cancelText);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cancelButton.setTextColor(Color.parseColor("#1A1A1A")); // #1A1A1A
            cancelButton.setBackgroundColor(Color.TRANSPARENT);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(GeneralDialog.this, v);
                    }
                }
            });
            // Width 0 with weight 1 on both buttons splits what is left of the row equally after
            // the fixed-width vertical divider between them.
            LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            cancelButtonLayoutParams.weight = 1;
            cancelButton.setLayoutParams(cancelButtonLayoutParams);
            buttonContainer.addView(cancelButton);

            View divider1 = new View(context);
            divider1.setBackgroundColor(dividerColor);
            buttonContainer.addView(divider1, new LinearLayout.LayoutParams(
                    dividerSize,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            Button confirmButton = new Button(context);
            String confirmText = this.confirmText;
            if (confirmText == null) {
                confirmText = "确定";
            }
            confirmButton.setText(confirmText);
            confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            confirmButton.setTextColor(Color.parseColor("#576b95"));
            confirmButton.setBackgroundColor(Color.TRANSPARENT);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(GeneralDialog.this, v);
                    }
                }
            });
            LinearLayout.LayoutParams confirmButtonLayoutParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            confirmButtonLayoutParams.weight = 1;
            confirmButton.setLayoutParams(confirmButtonLayoutParams);
            buttonContainer.addView(confirmButton);

            int apiLevel = Build.VERSION.SDK_INT;

            // The white background with 6dp rounded corners goes on the root, so the whole card,
            // button row included, gets the rounded shape.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.WHITE);
            final float radius = DeviceScreen.dpToPx(context, 6);
            drawable.setCornerRadius(radius);
            rootView.setBackground(drawable);

            // Typeface.create with a numeric weight exists only from API 28, so older devices keep
            // the default button typeface; weight 600 sits between normal (400) and bold (700).
            if (apiLevel >= Build.VERSION_CODES.P) {
                Typeface typeface = Typeface.create(Typeface.DEFAULT, 600, false);
                confirmButton.setTypeface(typeface);
                cancelButton.setTypeface(typeface);
            }

            return rootView;
        } catch (Throwable t) {
            GDTLogger.e("[GeneralDialog][createView] fail", t);
        }
        return null;
    }
}
