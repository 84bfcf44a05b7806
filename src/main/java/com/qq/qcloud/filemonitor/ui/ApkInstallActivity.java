/*
 * Shows a prompt for an office app, built from the type, icon, title and text carried in the
 * launching intent. startForOffice packs these four values into the intent and starts the screen
 * with request code 100. onCreate reads them back into the public fields and fills the views. The
 * install button switches on the stored type to open or download the matching app, then closes the
 * screen. The cancel button also just finishes, and every user interaction is reported to the
 * tracker.
 */
package com.qq.qcloud.filemonitor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider.UserActivityTracker;
import app.office.OfficeHelper;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;

public class ApkInstallActivity extends BaseFragmentActivity {

    /**
     * These extra keys are shared by startForOffice and onCreate, so both sides must use the same
     * strings.
     */
    private static final String KEY_OFFICE_TYPE = "KEY_OFFICE_TYPE";
    private static final String KEY_OFFICE_ICON = "KEY_OFFICE_ICON";
    private static final String KEY_OFFICE_TITLE = "KEY_OFFICE_TITLE";
    private static final String KEY_OFFICE_CONTENT = "KEY_OFFICE_CONTENT";

    /**
     * Copied from the intent in onCreate. A value of -1 means the type or icon extra was missing.
     */
    public int officeType;
    public int officeIcon;
    public String officeTitle;
    public String officeContent;

    public static int getOfficeType(ApkInstallActivity activity) {
        return activity.officeType;
    }

    public static void startForOffice(Activity activity, int officeType, int officeIcon, String
            officeTitle, String officeContent) {
        Intent intent = new Intent();
        intent.setClass(activity, ApkInstallActivity.class);
        intent.putExtra(KEY_OFFICE_TYPE, officeType);
        intent.putExtra(KEY_OFFICE_ICON, officeIcon);
        intent.putExtra(KEY_OFFICE_TITLE, officeTitle);
        intent.putExtra(KEY_OFFICE_CONTENT, officeContent);
        activity.startActivityForResult(intent, 100);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_install);
        setLeftBtnText(getString(R.string.cancel_text));
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        officeType = getIntent().getIntExtra(KEY_OFFICE_TYPE, -1);
        officeIcon = getIntent().getIntExtra(KEY_OFFICE_ICON, -1);
        officeTitle = getIntent().getStringExtra(KEY_OFFICE_TITLE);
        officeContent = getIntent().getStringExtra(KEY_OFFICE_CONTENT);

        ImageView logo = (ImageView) findViewById(R.id.office_icon);
        // Without an icon extra, the image defined in the layout is left in place.
        if (officeIcon != -1) {
            logo.setImageResource(officeIcon);
        }
        TextView officeTitleView = (TextView) findViewById(R.id.office_title);
        officeTitleView.setText(officeTitle);
        TextView officeContentView = (TextView) findViewById(R.id.office_content);
        officeContentView.setText(officeContent);

        findViewById(R.id.btn_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 3, 4 and 5 each map to one app package and its store referrer string. Any
                // other type, including the -1 default, only closes the screen.
                switch (getOfficeType(ApkInstallActivity.this)) {
                    case 3:
                        OfficeHelper.openOfficeOrDownload(ApkInstallActivity.this,
                                "com.microsoft.office.word", "&referrer=adjust_reftag%3DADJUST_REFTAG_WORD%26utm_source%3DThirdParty%26utm_campaign%3DExampleCorp");
                        break;
                    case 4:
                        OfficeHelper.openOfficeOrDownload(ApkInstallActivity.this,
                                "com.microsoft.office.excel", "&referrer=adjust_reftag%3DADJUST_REFTAG_EXCEL%26utm_source%3DThirdParty%26utm_campaign%3DExampleCorp");
                        break;
                    case 5:
                        OfficeHelper.openOfficeOrDownload(ApkInstallActivity.this,
                                "com.microsoft.office.powerpoint", "&referrer=adjust_reftag%3DADJUST_REFTAG_POWERPOINT%26utm_source%3DThirdParty%26utm_campaign%3DExampleCorp");
                        break;
                    default:
                        break;
                }
                // Finish runs after every branch, so the prompt closes whether or not an app was
                // opened.
                finish();
            }
        });
    }

    @Override
    public void onUserInteraction() {
        // The interaction is recorded before the super call, so every touch, key or trackball
        // event delivered to this screen is counted.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

}
