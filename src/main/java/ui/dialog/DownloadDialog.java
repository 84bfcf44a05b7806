/*
 * Fragment dialog that shows a titled progress bar with a percentage, a byte count and up to two
 * buttons. Callers configure it through the nested Builder, whose fields travel as fragment
 * arguments via toBundle and are read back by readBundle at the start of onCreateView.
 * updateProgress stores the latest sizes and refreshes whichever views exist, and
 * onSaveInstanceState keeps those sizes across recreation. Button clicks and cancellation are
 * forwarded to performClick with the button id kept as each button's tag.
 */
package ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.widget.progress.HorizontalProgressBar;

/**
 *
 * A dialog which show progress bar and message.
 *
 */
public class DownloadDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * These view references stay null until onCreateView runs, which is why updateProgress checks
     * each one before use.
     */
    public HorizontalProgressBar progressBar;

    public TextView percentView;

    public TextView numberView;

    /**
     * Last values passed to updateProgress; onCreateView reapplies them, so calls made before the
     * view exists are not lost.
     */
    public long curSize;

    public long totalSize;

    /**
     * Rebuilt from the arguments in each onCreateView; onCancel reads the negative button id from
     * it.
     */
    public Builder params;

    public DownloadDialog() {
    }

    @SuppressWarnings("deprecation")
    public static DownloadDialog newInstance(Builder params) {
        DownloadDialog frag = new DownloadDialog();

        // Arguments are only set for non-null params, and onCreateView's readBundle expects them,
        // so a Builder has to be passed.
        if (params != null) {
            frag.setArguments(params.toBundle());
        }

        return frag;
    }

    /**
     * Called from onCreateView, before DialogFragment places the view into the dialog, which
     * requestWindowFeature requires. The width wraps the content while the height fills the
     * screen.
     */
    public final void setupWindow() {
        // Adjust dialog window
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Remove dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The percent is computed in whole numbers: curSize 512 of totalSize 2048 gives 51200 / 2048 =
     * 25, shown as 25% and set on the bar whose max is 100. A totalSize of 0 yields 0 instead of
     * dividing by zero.
     */
    public void updateProgress(long curSize, long totalSize) {
        this.curSize = curSize;
        this.totalSize = totalSize;
        int progress = 0;
        if (totalSize == 0) {
            progress = 0;
        } else {
            progress = (int) (curSize * 100 / (totalSize));
        }

        if (progressBar != null) {
            progressBar.setProgress(progress);
        }

        if (percentView != null) {
            percentView.setText(progress + "%");
        }

        if (numberView != null) {
            // Both sizes are formatted by SizeFormatter and joined as current/total.
            numberView.setText(SizeFormatter.formatBytesPrecise(curSize) + "/" + SizeFormatter.formatBytesPrecise(totalSize));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancellation reports the negative button id with false as the second argument, but only
        // when a negative button was configured.
        if (-1 != params.getNegaBtnId()) {
            super.performClick(params.getNegaBtnId(), false);
        }
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer button id set in onCreateView; it is -1 for a button that was not
        // configured, though such a button is hidden.
        super.performClick((Integer) v.getTag(), true);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restore parameters
        params = new Builder();
        // readBundle keeps its defaults for any string key that is absent or null.
        params.readBundle(getArguments());
        // Only the two sizes are saved state; everything else is rebuilt from the arguments.
        if (savedInstanceState != null) {
            curSize = savedInstanceState.getLong("cur_size");
            totalSize = savedInstanceState.getLong("total_size");
        }

        // Get/Create root view
        View view = null;

        view = inflater.inflate(R.layout.fragment_download_dialog, container, false);

        // Setup title panel
        TextView dlgTitle = (TextView) view.findViewById(R.id.dlg_title);
        // With a title, the divider under the message is hidden; without one, the title and its
        // own divider are hidden instead.
        if (params.hasTitle()) {
            dlgTitle.setText(params.getTitle());
            dlgTitle.setGravity(params.getTitleGravity());
            view.findViewById(R.id.dlg_message_divider).setVisibility(View.GONE);
        } else {
            dlgTitle.setVisibility(View.GONE);
            view.findViewById(R.id.dlg_tilte_divider).setVisibility(View.GONE);
        }

        Button negaBtn_ = (Button) view.findViewById(R.id.dlg_btn_negative);
        Button posBtn_ = (Button) view.findViewById(R.id.dlg_btn_positive);

        // 如果自定义了negaBtnText，就更新它的文字
        if (Builder.isNotNull(params.getNegaBtnText())) {
            negaBtn_.setText(params.getNegaBtnText());
        }

        // 如果自定义了posBtnText，就更新它的文字
        if (Builder.isNotNull(params.getPosBtnText())) {
            posBtn_.setText(params.getPosBtnText());
        }

        // Each button is hidden on its own when its id is -1, and the shared divider goes whenever
        // either button is hidden, so with both ids unset no buttons show.
        if (!params.hasPosBtn()) {
            posBtn_.setVisibility(View.GONE);
            view.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
        }
        if (!params.hasNegaBtn()) {
            negaBtn_.setVisibility(View.GONE);
            view.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
        }
        // Listeners and tags are set even on hidden buttons.
        negaBtn_.setOnClickListener(this);
        negaBtn_.setTag(params.getNegaBtnId());

        posBtn_.setOnClickListener(this);
        posBtn_.setTag(params.getPosBtnId());

        TextView topText = (TextView) view.findViewById(R.id.file_name);
        // Missing texts make the views INVISIBLE rather than GONE, so the layout keeps their
        // space. The top-right text goes into the view held as bottomText.
        if (Builder.isNotNull(params.getTopLeftText())) {
            topText.setText(params.getTopLeftText());
        } else {
            topText.setVisibility(View.INVISIBLE);
        }

        TextView bottomText = (TextView) view.findViewById(R.id.file_state);
        if (Builder.isNotNull(params.getTopRightText())) {
            bottomText.setText(params.getTopRightText());
        } else {
            bottomText.setVisibility(View.INVISIBLE);
        }

        progressBar = (HorizontalProgressBar) view.findViewById(R.id.progress_bar);
        percentView = (TextView) view.findViewById(R.id.progress_percent);
        numberView = (TextView) view.findViewById(R.id.progress_number);
        // A max of 100 matches the percent scale used by updateProgress; the call below applies
        // sizes restored from saved state or set before the view existed.
        progressBar.setMax(100);
        updateProgress(curSize, totalSize);
        // Setup dialog window
        setupWindow();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read at the start of onCreateView.
        outState.putLong("cur_size", curSize);
        outState.putLong("total_size", totalSize);
        super.onSaveInstanceState(outState);
    }

    /**
     * Dialog parameters.
     */
    public static class Builder {

        /**
         * Null leaves the title hidden, as hasTitle tests for null.
         */
        public String title = null;

        public int titleGravity = Gravity.CENTER_HORIZONTAL;

        public String posBtnText = null;

        public String negaBtnText = null;

        /**
         * -1 means the button is absent; hasPosBtn and hasNegaBtn test for it, and readBundle uses
         * it as the default.
         */
        public int posBtnId = -1;

        public int negaBtnId = -1;

        public String topLeftText = null;

        public String topRightText = null;

        public static boolean isNotNull(Object obj) {
            return obj != null;
        }

        public Builder() {
        }

        /**
         * Compile and create a download dialog fragment with given parameters.
         *
         * @return an instance of {@link DownloadDialog}
         */
        public DownloadDialog create() {
            return DownloadDialog.newInstance(this);
        }

        /**
         * Restore the parameters from the bundle.
         *
         * @param b the bundle that stores the parameters.
         * @return this instance.
         */
        public Builder readBundle(Bundle b) {
            // Strings are only overwritten when present, so a null stored by toBundle leaves the
            // field at its default null. The bundle must not be null.
            CharSequence t = b.getCharSequence("title");
            if (t != null) {
                title = t.toString();
            }
            titleGravity = b.getInt("title_gravity", Gravity.CENTER_HORIZONTAL);

            posBtnId = b.getInt("pos_btn_id", -1);
            CharSequence posBtnStr = b.getCharSequence("pos_btn_text");
            if (posBtnStr != null) {
                posBtnText = posBtnStr.toString();
            }

            negaBtnId = b.getInt("nega_btn_id", -1);
            CharSequence negaBtnStr = b.getCharSequence("nega_btn_text");
            if (negaBtnStr != null) {
                negaBtnText = negaBtnStr.toString();
            }

            CharSequence topLeftStr = b.getCharSequence("top_left_text");
            if (topLeftStr != null) {
                topLeftText = topLeftStr.toString();
            }

            CharSequence topRightStr = b.getCharSequence("top_right_text");
            if (topRightStr != null) {
                topRightText = topRightStr.toString();
            }
            return this;
        }

        /**
         * Convert the parameters into a bundle.
         *
         * @return a bundle that stores the parameters as key-value pairs.
         */
        public Bundle toBundle() {
            // Null strings are stored too, and readBundle treats them as absent; the keys here
            // must stay in step with readBundle.
            Bundle b = new Bundle();

            b.putCharSequence("title", title);
            b.putInt("title_gravity", titleGravity);
            b.putInt("pos_btn_id", posBtnId);
            b.putCharSequence("pos_btn_text", posBtnText);

            b.putInt("nega_btn_id", negaBtnId);
            b.putCharSequence("nega_btn_text", negaBtnText);
            b.putCharSequence("top_left_text", topLeftText);
            b.putCharSequence("top_right_text", topRightText);
            return b;
        }

        public Builder setNegaBtnId(int id) {
            this.negaBtnId = id;
            return this;
        }

        /**
         * Setting a text with id -1 still leaves the button hidden, because hasNegaBtn only looks
         * at the id.
         */
        public Builder setNegaBtn(String text, int id) {
            this.negaBtnText = text;
            this.negaBtnId = id;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder setTopLeftText(String text) {
            this.topLeftText = text;
            return this;
        }

        public Builder setTopRightText(String text) {
            this.topRightText = text;
            return this;
        }

        public int getNegaBtnId() {
            return this.negaBtnId;
        }

        public String getNegaBtnText() {
            return this.negaBtnText;
        }

        public int getPosBtnId() {
            return this.posBtnId;
        }

        public String getPosBtnText() {
            return this.posBtnText;
        }

        public String getTitle() {
            return this.title;
        }

        public int getTitleGravity() {
            return this.titleGravity;
        }

        public String getTopLeftText() {
            return topLeftText;
        }

        public String getTopRightText() {
            return topRightText;
        }

        public boolean hasNegaBtn() {
            return this.negaBtnId != -1;
        }

        public boolean hasPosBtn() {
            return this.posBtnId != -1;
        }

        public boolean hasTitle() {
            return title != null;
        }
    }

}
