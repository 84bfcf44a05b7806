/*
 * Shows a centred dialog saying whether the user switched into a team or into single use. Its
 * views are inflated once in the constructor and reused by each show(). Both show() and dismiss()
 * set the team-switch preference to false.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.PreferenceUtil;

public class TeamSwitchDialog {

    public Context context;
    public Dialog  dialog;
    public ImageView icon;
    public TextView text;

    public TeamSwitchDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.DialogStyle);
        // initViews needs the dialog to exist, so it must run after the Dialog is constructed.
        initViews();
    }
    
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
        // The preference is reset even when the dialog was never shown.
        PreferenceUtil.setTeamSwitchDialog(false);
    }

    public final void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.team_switch_dialog, null);
        dialog.setContentView(view);

        icon = (ImageView) view.findViewById(R.id.team_switch_image);
        text = (TextView) view.findViewById(R.id.team_switch_text);
    }

    public Dialog show(boolean isEnterTeam) {
        PreferenceUtil.setTeamSwitchDialog(false);
        if (dialog.isShowing())
            dialog.dismiss();
        
        UIHelper2.setImageResourceSafely(icon, R.drawable.team_ic_change_ok);
        // isEnterTeam picks the team text and false picks the single-user text; the icon is the
        // same for both.
        if (isEnterTeam) {
            text.setText(R.string.tools_team_switch_dialog_text);
        } else {
            text.setText(R.string.tools_single_switch_dialog_text);
        }

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        int screenWidth = UIHelper2.getScreenWidth(context);
        // Width is half the screen and height two-thirds of that, with integer division before
        // each multiply: a 1080 px screen gives 540 by 360, while 1079 px gives 535 by 356.
        int dialogWidth = screenWidth/10*5;
        int dialogHeight = dialogWidth/3*2;
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        dialogWindow.setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.show();

        return dialog;
    }

}
