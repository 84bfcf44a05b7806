/*
 * Shows an AlertDialog from a Builder's message and button label, and reports which button was
 * chosen through RewardAdHelper.reportEndPopupChoice, tagged with the builder's ad type: true for
 * cancel, false for the action button. The caller's listener may be null. It runs only for the
 * action button, after the dismiss and the report.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.ad.RewardAdHelper;

/**
 * The follow-up once a benefit is granted: the text and one action button, which closes the
 * dialog and runs the caller's click listener with the button as view. Cancel just closes.
 */
public class OpenVipDialog {

    /**
     * Immutable input for one dialog; adType only tags the reported choice.
     */
    public static class Builder {
        public final int adType;
        public final String content;
        public final String buttonText;

        public Builder(int adType, String content, String buttonText) {
            this.adType = adType;
            this.content = content;
            this.buttonText = buttonText;
        }
    }

    public final Context context;
    public final Builder builder;
    public final View.OnClickListener listener;

    public OpenVipDialog(Context context, Builder builder, View.OnClickListener listener) {
        this.context = context;
        this.builder = builder;
        this.listener = listener;
    }

    public void show() {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(builder.content)
                .setPositiveButton(builder.buttonText, null)
                .setNegativeButton(context.getString(R.string.image_group_menu_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        RewardAdHelper.reportEndPopupChoice(builder.adType, true);
                    }
                })
                .create();
        dialog.show();
        // A listener set on the shown button's view, rather than through setPositiveButton, stops
        // the dialog from closing on its own, so dismiss is called explicitly. getButton only
        // finds the button after show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RewardAdHelper.reportEndPopupChoice(builder.adType, false);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
