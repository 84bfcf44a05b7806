/*
 * Lets the user pick one of two save types for a scanned document and hands the choice back to the
 * caller. The caller launches it through start with the current type. onCreate then marks the row
 * whose layout tag equals that type. A tap on either row takes that row's tag as the new type,
 * stores it through PreferenceUtil and returns it under the "type" extra with RESULT_OK.
 */
package com.qq.qcloud.ai.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.DensityUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.provider.UserActivityTracker;

public class ScanDocSaveTypeActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The two arrays are parallel: index i pairs an option row with the check mark inside it.
     * Adding an option needs an entry in both arrays and a matching branch in onClick.
     */
    public static final int[] saveTypeLayoutIds = {R.id.scan_doc_dst_save_type_ll_0, R.id.scan_doc_dst_save_type_ll_1};
    public static final int[] saveTypeTagIds = {R.id.scan_doc_dst_save_type_tag_iv_0, R.id.scan_doc_dst_save_type_tag_iv_1};

    public LinearLayout[] typeLayouts;
    public ImageView[] typeTagImages;

    public String saveType;

    /**
     * The chosen value comes back in onActivityResult under the same "type" key, paired with the
     * request code given here.
     */
    public static void start(Activity context, String type, int requestCode) {
        Intent intent = new Intent(context, ScanDocSaveTypeActivity.class);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The choice is persisted before finishing, so the stored preference and the returned extra
     * carry the same value.
     */
    public final void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("type", saveType);
        PreferenceUtil.setScanDocSaveType(saveType);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void initTitleBar() {
        mLeftBtnText.setBackgroundDrawable(null);
        mLeftBtnText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vip_web_return, 0, 0, 0);
        mLeftBtnText.setCompoundDrawablePadding(DensityUtils.dip2px(getApplicationContext(), 3.0F));
        setLeftBtnText(getString(R.string.scan_2_pdf_save_title));
        setTitleText(R.string.scan_2_pdf_type);
    }

    @Override
    public void onClick(View view) {
        // Each row's tag, set in the layout, holds its save type string, so the returned value is
        // whatever tag the tapped row carries.
        if (view == typeLayouts[0]) {
            ReportDispatcher.reportById(45043);
            saveType = (String) typeLayouts[0].getTag();
            returnResult();
        } else if (view == typeLayouts[1]) {
            ReportDispatcher.reportById(45044);
            saveType = (String) typeLayouts[1].getTag();
            returnResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_doc_save_type_activity);
        initTitleBar();

        // The incoming type decides which row shows its check mark. It must be non-null, since
        // equals is called on it below.
        saveType = getIntent().getStringExtra("type");

        typeLayouts = new LinearLayout[saveTypeLayoutIds.length];
        typeTagImages = new ImageView[saveTypeTagIds.length];
        for (int i = 0; i < saveTypeLayoutIds.length; i++) {
            typeLayouts[i] = (LinearLayout) findViewById(saveTypeLayoutIds[i]);
            // The check mark is looked up inside its own row, so both rows can reuse similar child
            // layouts.
            typeTagImages[i] = (ImageView) typeLayouts[i].findViewById(saveTypeTagIds[i]);
            typeLayouts[i].setOnClickListener(this);
            // Only a row whose tag equals the current type shows the mark; every other row hides
            // it with GONE.
            if (saveType.equals(typeLayouts[i].getTag())) {
                typeTagImages[i].setVisibility(View.VISIBLE);
            } else {
                typeTagImages[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
