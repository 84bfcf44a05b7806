/*
 * Shows a titled AlertDialog offering a rewarded ad and reports the answer through
 * RewardAdHelper.reportStarPopupChoice, tagged with the builder's ad type. The action button
 * reports false, then makes a RewardAdHelper with the caller's CloseListener and starts loading
 * the ad, so the listener hears the outcome from that helper, not from this dialog. Cancel reports
 * true and nothing else. Both buttons close the dialog through AlertDialog's own handling.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.qq.qcloud.R;
import com.qq.qcloud.ad.RewardAdHelper;

/**
 * Offers a benefit for watching a rewarded ad: the button loads and plays the ad, and the
 * listener learns on the ad's close whether the reward was granted. Cancel gives the offer up.
 */
public class RewardAdDialog {

    /**
     * Immutable text and ad type for one dialog; the ad type travels on to the report and to the
     * RewardAdHelper.
     */
    public static class Builder {
        public final int adType;
        public final String title;
        public final String content;
        public final String buttonText;

        public Builder(int adType, String title, String content, String buttonText) {
            this.adType = adType;
            this.title = title;
            this.content = content;
            this.buttonText = buttonText;
        }
    }

    public final Context context;
    public final Builder builder;
    public final RewardAdHelper.CloseListener listener;

    public RewardAdDialog(Context context, Builder builder, RewardAdHelper.CloseListener listener) {
        this.context = context;
        this.builder = builder;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setMessage(builder.content)
                .setPositiveButton(builder.buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RewardAdHelper.reportStarPopupChoice(builder.adType, false);
                        // A new helper is made for each click, and it loads with the context the
                        // dialog was given.
                        new RewardAdHelper(builder.adType, listener).loadAd(context);
                    }
                })
                .setNegativeButton(context.getString(R.string.image_group_menu_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RewardAdHelper.reportStarPopupChoice(builder.adType, true);
                    }
                })
                .show();
    }
}
