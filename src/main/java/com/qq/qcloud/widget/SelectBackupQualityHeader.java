package com.qq.qcloud.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.qq.qcloud.R;

/**
 * The header of the local photo picker that chooses the upload quality: checked uploads the
 * original (HD) files, unchecked the compressed ones.
 */
public class SelectBackupQualityHeader extends LinearLayout {

    public final CheckBox originCheckBox;

    public SelectBackupQualityHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (getResources().getDisplayMetrics().density * 16 + 0.5f);
        setPadding(padding, 0, padding, 0);
        originCheckBox = new CheckBox(context);
        originCheckBox.setText(R.string.select_backup_quality_origin);
        originCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        originCheckBox.setTextColor(0xFF333333);
        addView(originCheckBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** true selects the original (HD) quality. */
    public void setSelectedQualityType(boolean hd) {
        originCheckBox.setChecked(hd);
    }

    public boolean getSelectedQualityType() {
        return originCheckBox.isChecked();
    }
}
