/*
 * Shows a VIP purchase dialog and starts VelneliaVipPayActivity for a result with request code 0,
 * filling its extras from fields the setters fill in. showDialog builds the dialog once and wires
 * its renew button through setupPayButton. A click reads the month count, VIP type and auto-renew
 * state from the dialog, dismisses it and starts the pay screen. startPay sends the same extras
 * without the dialog, taking openMonth, canChangeMonth and payType instead. Setters must run
 * before the click or startPay to take effect, and release ends use of the instance.
 */
package app.vip.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.vip.ui.VelneliaVipPayActivity;
import com.qq.qcloud.utils.LogUtils;

import ui.dialog.AlertDialogFragment;
import ui.dialog.ProgressDialog;

public class VipOpenHelper {
    public Context context;
    public HuangzuanOpenDialog vipDialog;
    public AlertDialogFragment progressDialog;
    public ProgressDialog tipDialog;
    public ImageButton payButton;
    public boolean hasVipState = false;
    public boolean isPayRunning = false;
    public boolean isButtonReady = false;
    public String aid = null;
    public String entranceOfferId = null;
    public String remark = null;
    public String title = null;
    public boolean showTitle = true;
    public String pf = null;
    public int payType = 0;
    public Handler handler;
    /**
     * Static, so shared by every instance; the pay-button click sets payClicked to true and
     * nothing here resets it.
     */
    public static boolean payClicked = false;
    public static boolean vipOpened = false;
    public View contentView = null;
    
    public VipOpenHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }
    
    public void logCheckEnd() {
        LogUtils.logInfo("VipBusinessManager", "checkVipState end");
    }

    public void setupPayButton() {
        if (vipDialog == null) {
            return;
        }
        vipDialog.setCanceledOnTouchOutside(false);
        payButton = vipDialog.getRenewButton();
        if (payButton == null) {
            LogUtils.logError("error", "xufeibutton is empty");
            return;
        }
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payClicked = true;
                Intent intent = null;
                try {
                    // The cast throws when context is not an Activity; the catch turns that into a
                    // null intent, so the click only logs.
                    intent = new Intent((Activity) context, VelneliaVipPayActivity.class);
                } catch (Exception e) {
                    LogUtils.logError("PaySDK", "cannot create sdk intent");
                    intent = null;
                }
                if (intent != null) {
                    // The pay screen opens only when VelneliaVipPayActivity.consumePayFlag()
                    // returns false; otherwise the dialog stays up, though payClicked is already
                    // true.
                    if (!VelneliaVipPayActivity.consumePayFlag()) {
                        intent.putExtra("uin",
                                "" + VelneliaApplication.getInstance().getUin());

                        intent.putExtra("aid", aid);
                        intent.putExtra("skey",
                                new String(VelneliaApplication.getInstance()
                                        .getLoginManager().getLoginInfo().getSkey()));

                        intent.putExtra("qua", VelneliaApplication.getInstance()
                                .getDeviceIdentity());
                        if (!TextUtils.isEmpty(entranceOfferId)) {
                            intent.putExtra("entrance_offer_id", entranceOfferId);
                        }
                        if (!TextUtils.isEmpty(remark)) {
                            intent.putExtra("remark", remark);
                        }
                        // A null or empty pf falls back to the fixed default, the same one
                        // startPay uses.
                        if (!TextUtils.isEmpty(pf)) {
                            intent.putExtra("pf", pf);

                        } else {
                            intent.putExtra("pf", "qzone_m_qq-2001-android-100");
                        }
                        // Example: a dialog month count of 3 is sent as the string "3"; monthsInt
                        // holds getVipType(), not a month count, and goes out as vip_type.
                        String months = "" + vipDialog.getMonthCount();
                        int monthsInt = vipDialog.getVipType();
                        intent.putExtra("open_month", months);
                        // The dialog path always sends can_change false, whereas startPay sends
                        // canChangeMonth.
                        intent.putExtra("can_change",   false);
                        intent.putExtra("vip_type", monthsInt);
                        intent.putExtra("auto_pay", vipDialog.getAutoRenewCheckBox().isChecked());//自动续费的初始状态
                        // Every value is read from the dialog before it is dismissed, and the
                        // dismiss comes before the launch.
                        vipDialog.dismiss();
                        ((Activity) context).startActivityForResult(intent, 0);
                    }
                }
            }
        });
    }

    /**
     * vipDialog itself stays set, so a later showDialog skips creation and shows it again;
     * startPay afterwards only logs, since null is not an Activity.
     */
    public void release() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (vipDialog != null && vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        context = null;
        handler = null;
    }

    /**
     * The dialog is created on the first call only, so isVip counts only then; later calls show
     * the same dialog and ignore it.
     */
    public void showDialog(boolean isVip) {
        if (vipDialog == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.huangzuan_stationary_month, null);
            vipDialog = new HuangzuanOpenDialog(context, null,
                    contentView, 0, isVip,
                    VelneliaApplication.getInstance().getUin());
            // Color value 0 is fully transparent, so the window draws no background of its own
            // behind the inflated layout.
            vipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setupPayButton();
        }
        vipDialog.show();
    }
    
    public void setAid(String aid) {
        this.aid = aid;
    }
    public void setEntranceOfferId(String entrance_id) {
        this.entranceOfferId = entrance_id;
    }
    public void setTitle(String title, boolean showTitle) {
        this.title = title;
        this.showTitle = showTitle;
    }
    public void setPf(String pf) {
        this.pf = pf;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Set by the open-VIP screen when the pay screen reports success; shared like payClicked.
     */
    public static boolean paySuccess = false;
    public boolean autoStart = false;
    public String openMonth = null;
    public boolean canChangeMonth = true;

    /**
     * Only startPay reads these two values; the dialog click uses the dialog's own month count and
     * a fixed can_change of false.
     */
    public void setOpenMonth(String openMonth, boolean canChange) {
        this.openMonth = openMonth;
        this.canChangeMonth = canChange;
    }

    /**
     * Reads the VIP state again, as after coming back from the pay screen.
     */
    public void refresh() {
        hasVipState = VelneliaApplication.getInstance().isVip();
        logCheckEnd();
    }

    /**
     * Opens the pay screen straight away, without the dialog, for the months set by setOpenMonth
     * (an annual order asks for 12 when none is set). The result comes back with request code 0.
     */
    public void startPay(boolean isNianFei) {
        // A null context, as after release, also fails this check, so nothing is launched and
        // isPayRunning stays unchanged.
        if (!(context instanceof Activity)) {
            LogUtils.logError("PaySDK", "cannot create sdk intent");
            return;
        }
        isPayRunning = true;
        Intent intent = new Intent(context, VelneliaVipPayActivity.class);
        intent.putExtra("uin", "" + VelneliaApplication.getInstance().getUin());
        intent.putExtra("aid", aid);
        intent.putExtra("skey", new String(VelneliaApplication.getInstance()
                .getLoginManager().getLoginInfo().getSkey()));
        intent.putExtra("qua", VelneliaApplication.getInstance().getDeviceIdentity());
        if (!TextUtils.isEmpty(entranceOfferId)) {
            intent.putExtra("entrance_offer_id", entranceOfferId);
        }
        if (!TextUtils.isEmpty(remark)) {
            intent.putExtra("remark", remark);
        }
        intent.putExtra("pf", TextUtils.isEmpty(pf) ? "qzone_m_qq-2001-android-100" : pf);
        String months = openMonth;
        // Example: openMonth null with isNianFei true gives "12"; openMonth "6" is kept either
        // way; empty openMonth with isNianFei false sends no open_month extra.
        if (TextUtils.isEmpty(months) && isNianFei) {
            months = "12";
        }
        if (!TextUtils.isEmpty(months)) {
            intent.putExtra("open_month", months);
        }
        intent.putExtra("can_change", canChangeMonth);
        // payType starts at 0 and nothing here changes it, so vip_type is 0 unless a caller
        // assigns the public field.
        intent.putExtra("vip_type", payType);
        ((Activity) context).startActivityForResult(intent, 0);
    }
}
