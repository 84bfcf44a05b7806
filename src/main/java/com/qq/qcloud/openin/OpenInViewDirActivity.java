/*
 * Shows a directory view whose title bar carries a manage button and a back button routed through
 * onBackPressed. Back first leaves manage mode, then moves up a level while isTopLevel is false,
 * and finishes only at the top level.
 */
package com.qq.qcloud.openin;

import android.os.Bundle;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.widget.TitleBar;

public class OpenInViewDirActivity extends BaseFragmentActivity {
    public View.OnClickListener manageClickListener;
    public boolean pendingFlag = false;
    public boolean isManageMode = false;
    public boolean isTopLevel = true;
    public TitleBar titleBar;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentViewNoTitle(R.layout.activity_openin_view_dir);
        initTitleBar();
    }

    public final void initTitleBar() {
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        this.manageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap enters manage mode and shows its actions; a tap while already in
                // manage mode calls hideManageActions instead.
                if (!isManageMode) {
                    isManageMode = true;
                    showManageActions();
                    return;
                }
                hideManageActions();
            }
        };
        this.titleBar.setMoreBtnImage(R.drawable.ico_navbar_ico_manage, this.manageClickListener);
        this.titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the left button through onBackPressed makes it follow the same manage,
                // up-a-level and finish order as the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (this.isManageMode) {
            cancelManage();
        } else if (!this.isTopLevel) {
            navigateUp();
        } else {
            finish();
        }
    }

    public final void showManageActions() {
    }

    public final void hideManageActions() {
    }

    public final void cancelManage() {
    }

    public final void navigateUp() {
    }
}
