/*
 * Shows a centered dialog that guides the user to the file backup settings. The constructor
 * creates the dialog and inflates a layout with two buttons: close dismisses it, and the guide
 * button dismisses it and then opens FileBackupSettingActivity unless the VipUtil check stops it.
 * showGuide sizes the window and displays it, and relies on the dialog the constructor created.
 */
package belbevel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.plugin.backup.file.ui.FileBackupSettingActivity;
import com.qq.qcloud.utils.LogUtils;

/**
 * 引导备份弹框
 */
public class BelbeVelDialog {
    public Context context;
    public Dialog dialog;

    public BelbeVelDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.DialogStyle);
        initViews();
    }

    public final void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_backup_guide, null);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.btn_guide_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    return;
                }
                // Dismissing comes before the VipUtil check, so the dialog closes even when
                // navigation is stopped.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // When this returns true, the settings screen is not opened.
                if (VipUtil.checkUserCleanStatusAndShow(context, 2)) {
                    return;
                }
                Intent intent = new Intent(context, FileBackupSettingActivity.class);
                context.startActivity(intent);
            }
        });
        if (dialog != null) {
            dialog.setContentView(view);
        }
    }

    public Dialog showGuide() {
        // A dialog already on screen is dismissed first, then the layout is applied again and it
        // is shown anew.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        int screenWidth = UIHelper2.getScreenWidth(context);
        // Dividing before multiplying truncates: a 1080 px screen gives 108 * 8 = 864, and 1083
        // also gives 864. The smaller of this and 301 dp in pixels becomes the width.
        int expectW = screenWidth / 10 * 8;
        int targetW = UIHelper2.dpToPx(context, 301.0F);
        LogUtils.logDebug("GuideDialog", "expectedWidth " + expectW + " maxWidth " + targetW);
        lp.width = Math.min(targetW, expectW);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setWindowAnimations(R.style.dialogAnim);
        mWindow.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }
}
