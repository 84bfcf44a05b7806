/*
 * Builds a purchase dialog where the user picks a membership tier and a number of months, and
 * keeps the shown price and growth-point rate in step with both choices. The constructor inflates
 * the frame, binds its fixed views and listeners, then inserts a caller-supplied content view.
 * That view is wired either as three fixed month options (layoutType 0) or as a month counter with
 * an input box (layoutType 1). All listeners share the fields vipType, monthCount and price, and
 * recompute price as (5 * vipType + 10) * monthCount after every change. Tapping the other-month
 * view swaps in the counter layout, and closing or cancelling dismisses the dialog and finishes
 * the host Activity.
 */
package app.vip.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.vip.ui.HuangzuanMonthTextView;
import com.qq.qcloud.activity.vip.ui.VelneliaOpenVipActivity;
import com.qq.qcloud.widget.ToastUtil;

/*
 * 开通VIP中荒钻会员对话框
 * 1.一开始默认为几个固定月份的选项,后面可跳转为自定义月份选择
 * 2.每月价格: 普通会员10, 特权会员15
 */
public class HuangzuanOpenDialog extends Dialog {
    public final String TAG = "HuangzuanDialog";
    public LinearLayout contentContainer;// 其下是contentView
    public View contentView;// 提供视图
    public TextView otherMonthView;// 选择其他月份方式
    public ImageView closeImage;// 关闭按钮
    public ImageButton renewButton;// 续费按钮
    public CheckBox autoRenewBox;// ‘自动续费’选项
    public Context context;// 上下文,事件处理方法会使用到
    /**
     * Changed only by the tier listener in bindListeners, and set to 0 by the constructor before
     * the first price is computed.
     */
    public int vipType;// 普通/荒钻特权 0,1
    public String sceneId;
    public HuangzuanMonthTextView twelveMonthView;// 一年的view
    public HuangzuanMonthTextView sixMonthView;// 半年的view
    public HuangzuanMonthTextView threeMonthView;// 三个月的view
    public TextView priceText;// 价格
    public ImageView specialVipImage, commonVipImage;// 荒钻特权/普通会员选项
    public TextView pointsText;// 可变成长值
    public TextView titleText;// 弹窗标题

    /**
     * Recomputed from vipType and monthCount by each setup step and listener rather than adjusted
     * incrementally.
     */
    public int price;// 当前选择的价格
    public int layoutType;// 提供的布局种类
    /**
     * Shared by the fixed options, the plus and minus buttons and the text input. The constructor
     * starts it at 12 in year mode and at 3 otherwise, and the buttons keep it between 1 and 999.
     */
    public int monthCount;// 选择的月数
    /**
     * Decides both the starting monthCount and which fixed option setupYearOptions highlights, so
     * the two agree when the dialog first appears.
     */
    public boolean isYearMode;// 一开始的时候是否年份模式
    public long createdTime;// 创建时传入的时间

    /**
     * Assigned only in setupCustomMonthLayout, so bindMonthControls, which attaches a watcher to
     * it, must run after that method.
     */
    public EditText monthInput;// +-月份
    public static final int WHITE = Color.parseColor("#FFFFFF");// 白色
    public static final int LIGHT_YELLOW = Color.parseColor("#ffefb1");// 选中的淡黄色
    public static final int BROWN = Color.parseColor("#a64600");// 选中的金黄色
    public static final int GRAY = Color.parseColor("#707070");// 未选中的灰色
    public static final int DARK_GRAY = Color.parseColor("#2d2d2d");// 未选中的深灰色

    /**
     * Resolves through the dialog's own getContext() rather than the context field. Used for the
     * option labels, the growth-speed suffix and the input error toast.
     */
    public final String getStringRes(int id) {
        return getContext().getResources().getString(id);
    }

    public int getVipType() {
        return vipType;
    }

    public ImageButton getRenewButton() {
        return renewButton;
    }

    /**
     * A term of 12 months or more gives 15 for tier 0 and 16 for tier 1, and shorter terms give 10
     * and 13. A vipType other than 0 or 1 falls through both checks and yields 0. Example: tier 1
     * with 6 months skips the first block and returns 13.
     */
    public int pointsForMonths(int months) {
        if (months >= 12) {
            if (vipType == 0) {
                return 15;
            } else if (vipType == 1) {
                return 16;
            }
        }
        if (vipType == 0) {
            return 10;
        } else if (vipType == 1) {
            return 13;
        }
        return 0;
    }

    public CheckBox getAutoRenewCheckBox() {
        return autoRenewBox;
    }

    public int getMonthCount() {
        return monthCount;
    }

    /**
     * Scans from the last character back and rejects anything outside ASCII '0' to '9', so signs,
     * spaces and other digit scripts fail. An empty string never enters the loop and returns true,
     * which is why the caller checks isEmpty first.
     */
    public static boolean isDigits(String strNum) {
        int i = strNum.length();// 取得字符串的长度
        while (--i >= 0) {// 循环判断字符是否为数字
            if (strNum.charAt(i) < '0' || strNum.charAt(i) > '9') {
                return false;
            }
        }
        return true; // 全部为数字，正常返回
    }

    /**
     * 月份选择的相关视图
     */
    public void bindMonthControls(View contentView) {
        // Shared by both buttons. Decrement happens only from 2 or more and increment only up to
        // 998, which keeps monthCount within 1 to 999. Example: at 999, add leaves the count at
        // 999 but still refreshes points, price and the input.
        View.OnClickListener addDelClicker = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.del_month) {
                    if (monthCount >= 2) {
                        monthCount--;
                    }
                } else if (id == R.id.add_month) {
                    if (monthCount <= 998) {
                        monthCount++;
                    }
                }
                // 成长值更新
                int useableMonthCount = pointsForMonths(monthCount);
                pointsText.setText(formatGrowSpeed(useableMonthCount));
                // 价格属性更新
                price = (5 * vipType + 10) * monthCount;
                priceText.setText(price + "");
                // 根据价格状态，更新间距
                updatePriceMargin(price);
                // Writing the count back into the box fires the TextWatcher below, which re-parses
                // it and sets the same points and price again, so the buttons and the box stay in
                // step.
                monthInput.setText(monthCount + "", TextView.BufferType.EDITABLE);
            }
        };
        ImageView delMonth = (ImageView) contentView
                .findViewById(R.id.del_month);
        ImageView addMonth = (ImageView) contentView
                .findViewById(R.id.add_month);
        delMonth.setOnClickListener(addDelClicker);
        addMonth.setOnClickListener(addDelClicker);
        // 中间EditText的逻辑
        monthInput.addTextChangedListener(new TextWatcher() {

            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @SuppressLint("NewApi")
            @Override
            public void afterTextChanged(Editable s) {
                // Reads the box itself, so every edit, whether typed or set by the buttons, is
                // validated here. Empty or non-digit text shows the error toast and leaves
                // monthCount, price and both labels unchanged.
                String dataStr = monthInput.getText().toString();
                if (!dataStr.isEmpty() && isDigits(dataStr)) {
                    // This local shadows the field, and the field is overwritten only after the
                    // limit check passes.
                    int monthCount = 0;
                    try {
                        monthCount = Integer.parseInt(dataStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: typing 1000 shows the toast and returns, so the previous count and
                    // price stay on screen.
                    if (monthCount > 999) {
                        ToastUtil.showToast(context,
                                getStringRes(R.string.vip_month_input_error),
                                Toast.LENGTH_LONG);
                        return;
                    }
                    int usableMonthCount = pointsForMonths(monthCount);
                    int price = (10 + vipType * 5) * monthCount;
                    HuangzuanOpenDialog.this.monthCount = monthCount;
                    pointsText.setText(formatGrowSpeed(usableMonthCount));
                    priceText.setText(price + "");
                    updatePriceMargin(price);
                } else {
                    ToastUtil.showToast(context,
                            getStringRes(R.string.vip_month_input_error),
                            Toast.LENGTH_LONG);

                    Log.e(TAG, dataStr + "data error");
                }
            }
        });

        return;
    }

    /**
     * 自定义月份的属性
     */
    public void setupCustomMonthLayout(View contentView) {
        // Both callers store the new view in the contentView field before calling, so the field
        // and the parameter refer to the same counter layout.
        this.monthInput = (EditText) this.contentView
                .findViewById(R.id.how_many_month);
        pointsText = (TextView) contentView
                .findViewById(R.id.how_many_point);
        // Resets to 3 regardless of the earlier choice, so switching from the fixed options always
        // restarts at three months. Example: tier 1 gives 13 points and (5 + 10) * 3 = 45, which
        // gets the 10 px margin.
        monthCount = 3;
        int useableMonthCount = pointsForMonths(3);
        pointsText.setText(formatGrowSpeed(useableMonthCount));
        price = (5 * vipType + 10) * monthCount;
        priceText.setText(price + "");
        updatePriceMargin(price);
        return;
    }

    /**
     * 相关月份
     */
    public void bindMonthOptions(View contentView) {
        // Each option sets its fixed count and repaints the highlight. The price is then
        // recomputed even for an unmatched id, using the unchanged monthCount. Points are not
        // touched because each option shows its own rate.
        View.OnClickListener monthClicker = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.three_month) {
                    monthCount = 3;
                    highlightMonthOption(monthCount);
                } else if (id == R.id.six_month) {
                    monthCount = 6;
                    highlightMonthOption(monthCount);
                } else if (id == R.id.twelve_month) {
                    monthCount = 12;
                    highlightMonthOption(monthCount);
                }

                price = (5 * vipType + 10) * monthCount;
                priceText.setText(price + "");
                updatePriceMargin(price);
            }
        };

        threeMonthView.setOnClickListener(monthClicker);
        sixMonthView.setOnClickListener(monthClicker);
        twelveMonthView.setOnClickListener(monthClicker);
    }

    /**
     * 固定月份选项的模式
     */
    public void setupYearOptions(View contentView) {
        // Labels are set in code for all three options. The point rates are hard-coded per tier
        // with the same values pointsForMonths returns: the higher rate for 12 months and the
        // lower for 3 and 6.
        this.twelveMonthView = (HuangzuanMonthTextView) contentView
                .findViewById(R.id.twelve_month);
        this.sixMonthView = (HuangzuanMonthTextView) contentView
                .findViewById(R.id.six_month);
        this.threeMonthView = (HuangzuanMonthTextView) contentView
                .findViewById(R.id.three_month);
        threeMonthView.getMonthTextView().setText(
                getStringRes(R.string.vip_three_month));
        sixMonthView.getMonthTextView().setText(
                getStringRes(R.string.vip_six_month));
        twelveMonthView.getMonthTextView().setText(
                getStringRes(R.string.vip_twelve_month));

        if (vipType == 0) {
            twelveMonthView.getPoinTextView().setText(formatGrowSpeed(15));
            threeMonthView.getPoinTextView().setText(formatGrowSpeed(10));
            sixMonthView.getPoinTextView().setText(formatGrowSpeed(10));
        } else if (vipType == 1) {
            twelveMonthView.getPoinTextView().setText(formatGrowSpeed(16));
            threeMonthView.getPoinTextView().setText(formatGrowSpeed(13));
            sixMonthView.getPoinTextView().setText(formatGrowSpeed(13));
        }
        // Highlights the option that matches the constructor's starting count, 12 in year mode and
        // 3 otherwise. The other two only get a white background here and keep their inflated text
        // colours until highlightMonthOption repaints them.
        if (this.isYearMode) {
            this.twelveMonthView.getMainLayout().setBackgroundColor(
                    LIGHT_YELLOW);
            this.sixMonthView.getMainLayout().setBackgroundColor(WHITE);
            this.threeMonthView.getMainLayout().setBackgroundColor(WHITE);
            twelveMonthView.getMonthTextView().setTextColor(BROWN);
            twelveMonthView.getPoinTextView().setTextColor(BROWN);
        } else {
            this.threeMonthView.getMainLayout().setBackgroundColor(
                    LIGHT_YELLOW);
            this.twelveMonthView.getMainLayout().setBackgroundColor(WHITE);
            this.sixMonthView.getMainLayout().setBackgroundColor(WHITE);
            threeMonthView.getMonthTextView().setTextColor(BROWN);
            threeMonthView.getPoinTextView().setTextColor(BROWN);
        }
        return;
    }

    public HuangzuanOpenDialog(Context context, String sceneId,
            View contentView, int layoutType, boolean isYearMode,
            long createdTime) {
        super(context, R.style.MyDialog);

        this.context = context;
        this.sceneId = sceneId;
        this.contentView = contentView;
        this.layoutType = layoutType;
        this.isYearMode = isYearMode;
        this.createdTime = createdTime;
        // vipType and monthCount must be set before bindViews, which computes the first price from
        // them. Example: year mode gives (0 + 10) * 12 = 120.
        this.vipType = 0;
        if (isYearMode) {
            monthCount = 12;
        } else {
            monthCount = 3;
        }

        // The frame must be inflated before bindViews looks up its children, and bindViews must
        // run before bindListeners, which attaches listeners to the views it stored.
        this.setContentView(R.layout.huangzuan_open_dialog);
        bindViews();
        bindListeners();
        // The caller's view goes into this container, and switchContent later removes it from here
        // and adds its replacement.
        contentContainer = (LinearLayout) findViewById(R.id.relayout_addview);
        contentContainer.addView(contentView);

        // Any other layoutType adds the view but wires no month controls.
        if (layoutType == 0) {
            setupYearOptions(contentView);
            bindMonthOptions(contentView);
        } else if (layoutType == 1) {
            setupCustomMonthLayout(contentView);
            bindMonthControls(contentView);
        }
    }

    /**
     * Swaps the view in the container and records layoutType, which the tier listener reads to
     * decide which point labels to refresh. Setup runs after the field is updated because
     * setupCustomMonthLayout reads the input through the contentView field.
     */
    public void switchContent(View contentView, int layoutType) {
        if (this.contentView != null) {
            contentContainer.removeView(this.contentView);
        }
        contentContainer.addView(contentView);
        this.contentView = contentView;
        this.layoutType = layoutType;

        if (layoutType == 0) {
            setupYearOptions(contentView);
            bindMonthOptions(this.contentView);
        } else if (layoutType == 1) {
            setupCustomMonthLayout(contentView);
            bindMonthControls(this.contentView);
        }

    }

    /**
     * 几个月的
     */
    public void highlightMonthOption(int monthCount) {
        // Repaints all three options for the chosen count. The chosen option gets the highlight
        // background and selected text, and the other two get a white background, dark month text
        // and grey point text. Counts other than 3, 6 or 12 change nothing.
        switch (monthCount) {

        case 3:
            threeMonthView.getMainLayout().setBackgroundColor(LIGHT_YELLOW);
            sixMonthView.getMainLayout().setBackgroundColor(WHITE);
            twelveMonthView.getMainLayout().setBackgroundColor(WHITE);

            threeMonthView.getMonthTextView().setTextColor(BROWN);
            threeMonthView.getPoinTextView().setTextColor(BROWN);

            sixMonthView.getMonthTextView().setTextColor(DARK_GRAY);
            sixMonthView.getPoinTextView().setTextColor(GRAY);

            twelveMonthView.getMonthTextView().setTextColor(DARK_GRAY);
            twelveMonthView.getPoinTextView().setTextColor(GRAY);

            break;

        case 6:
            sixMonthView.getMainLayout().setBackgroundColor(LIGHT_YELLOW);
            threeMonthView.getMainLayout().setBackgroundColor(WHITE);
            twelveMonthView.getMainLayout().setBackgroundColor(WHITE);

            sixMonthView.getMonthTextView().setTextColor(BROWN);
            sixMonthView.getPoinTextView().setTextColor(BROWN);

            threeMonthView.getMonthTextView().setTextColor(DARK_GRAY);
            threeMonthView.getPoinTextView().setTextColor(GRAY);

            twelveMonthView.getMonthTextView().setTextColor(DARK_GRAY);
            twelveMonthView.getPoinTextView().setTextColor(GRAY);

            break;

        case 12:
            twelveMonthView.getMainLayout().setBackgroundColor(LIGHT_YELLOW);
            threeMonthView.getMainLayout().setBackgroundColor(WHITE);
            sixMonthView.getMainLayout().setBackgroundColor(WHITE);

            twelveMonthView.getMonthTextView().setTextColor(BROWN);
            twelveMonthView.getPoinTextView().setTextColor(BROWN);

            threeMonthView.getMonthTextView().setTextColor(DARK_GRAY);
            threeMonthView.getPoinTextView().setTextColor(GRAY);

            sixMonthView.getMonthTextView().setTextColor(DARK_GRAY);
            sixMonthView.getPoinTextView().setTextColor(GRAY);

            break;
        }
        return;
    }

    /**
     * 根据价格大小调整价格文本的左边距
     */
    public void updatePriceMargin(int price) {
        // Replaces the label's existing layout params with new wrap-content params on each call.
        // Margins are in pixels: a price under 100 gets a 10 px left inset, and three or more
        // digits get none. Example: tier 0 at 6 months gives 60 with the inset, and at 12 months
        // gives 120 without it.
        ViewGroup.MarginLayoutParams layout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (price >= 100) {
            layout.setMargins(0, 0, 0, 0);// 不设外边距
        } else {
            layout.setMargins(10, 0, 0, 0);
        }

        priceText.setLayoutParams(layout);
    }

    /**
     * Runs while vipType is still 0 and monthCount is the constructor's value, so the first price
     * shown is 30 or 120.
     */
    public void bindViews() {
        this.commonVipImage = (ImageView) findViewById(R.id.common_vip);
        this.specialVipImage = (ImageView) findViewById(R.id.special_vip);
        this.priceText = (TextView) findViewById(R.id.price);
        this.otherMonthView = (TextView) findViewById(R.id.other_month);// 其他月份
        this.closeImage = (ImageView) findViewById(R.id.close_nor);
        this.renewButton = (ImageButton) findViewById(R.id.btn_xufei);
        this.autoRenewBox = (CheckBox) findViewById(R.id.auto_xufei);
        // 设置价格属性
        this.price = (5 * vipType + 10) * monthCount;
        priceText.setText(price + "");
        // 根据价格状态，更新间距
        updatePriceMargin(price);
        // Casts the context to Activity, so the dialog must be built with an Activity context. The
        // close listener later finishes that same Activity.
        this.setOwnerActivity((Activity) context);
        titleText = (TextView) findViewById(R.id.open_vip_title);

        // The title is chosen once, at bind time, from the app's VIP flag.
        if (VelneliaApplication.getInstance().isVip()) {
            titleText.setText(R.string.renewals_vip);
        } else {
            titleText.setText(R.string.open_vip);
        }
    }

    /**
     * 成长值后拼接成长速度文案
     */
    public final String formatGrowSpeed(int points) {
        // Puts the number first and the localized vip_grow_speed text after it, e.g. 13 followed
        // by that suffix.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(points);
        stringBuilder.append(getStringRes(R.string.vip_grow_speed));
        return stringBuilder.toString();
    }

    public void bindListeners() {
        // Runs when the dialog is cancelled, e.g. by the back key. It dismisses the dialog and,
        // only when the context is an Activity, calls VelneliaOpenVipActivity.unlock and finishes
        // that Activity.
        setOnCancelListener(new OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                dismiss();
                // 点击返回键时，同样要退出界面
                if (context instanceof Activity) {
                    VelneliaOpenVipActivity.unlock();
                    ((Activity) context).finish();
                }
            }
        });

        // 选择会员类型
        View.OnClickListener vipTypeListener = new View.OnClickListener() {

            public void onClick(View v) {
                // 先切换vipType
                int id = v.getId();
                // Swaps the two tier images between their selected and normal drawables. An
                // unmatched id leaves vipType as it was, but the price and points below are still
                // recomputed.
                if (id == R.id.common_vip) {
                    vipType = 0;
                    specialVipImage
                            .setImageResource(R.drawable.huangzuan_haohua_nor);
                    commonVipImage
                            .setImageResource(R.drawable.huangzuan_click);
                } else if (id == R.id.special_vip) {
                    vipType = 1;
                    specialVipImage
                            .setImageResource(R.drawable.huangzuan_haohua_click);
                    commonVipImage
                            .setImageResource(R.drawable.huangzuan_nor);
                }
                // 设置价格属性
                price = (5 * vipType + 10) * monthCount;
                priceText.setText(price + "");
                // 根据价格状态，更新间距
                updatePriceMargin(price);

                // 按当前布局更新成长值显示
                if (layoutType == 0) {
                    // In the fixed layout all three option labels are refreshed because each shows
                    // its own rate. Example: switching to tier 1 sets them to 13, 13 and 16.
                    int useableMonthCount = pointsForMonths(3);
                    threeMonthView.getPoinTextView().setText(
                            formatGrowSpeed(useableMonthCount));
                    useableMonthCount = pointsForMonths(6);
                    sixMonthView.getPoinTextView().setText(
                            formatGrowSpeed(useableMonthCount));
                    useableMonthCount = pointsForMonths(12);
                    twelveMonthView.getPoinTextView().setText(
                            formatGrowSpeed(useableMonthCount));
                } else if (layoutType == 1) {
                    // In the counter layout only the single label for the current count changes,
                    // and monthInput keeps its text.
                    int useableMonthCount = pointsForMonths(monthCount);
                    pointsText.setText(formatGrowSpeed(useableMonthCount));
                }
            }
        };
        commonVipImage.setOnClickListener(vipTypeListener);
        specialVipImage.setOnClickListener(vipTypeListener);

        // 其他月份
        View.OnClickListener otherMonthListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Inflated with a null parent, so layout attributes on the root of that layout are
                // ignored and the container supplies default params when it is added.
                View customMonthView = LayoutInflater.from(context).inflate(
                        R.layout.huangzuan_choose_month, null);
                switchContent(customMonthView, 1);
                // Hiding the link stops further taps, so the counter layout is swapped in a single
                // time.
                otherMonthView.setVisibility(View.GONE);
            }
        };
        otherMonthView.setOnClickListener(otherMonthListener);
        // 关闭整个对话框
        View.OnClickListener closeListener = new View.OnClickListener() {

            // Unlike the cancel path, this casts the context without an instanceof check. The cast
            // in bindViews has already required the context to be an Activity.
            public void onClick(View v) {
                Log.e(TAG, "dialog context:" + context);
                dismiss();
                // 点击关闭直接退出整个界面
                VelneliaOpenVipActivity.unlock();
                ((Activity) context).finish();
            }
        };
        closeImage.setOnClickListener(closeListener);
    }
}
