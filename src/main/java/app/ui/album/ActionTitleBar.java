/*
 * Runs a title bar with a left text or back button, a title, a menu icon and a right text button.
 * bindTitleBar inflates the layout into titleBar, stores the child views in views, routes their
 * clicks here and resets config; the other methods read views, so it runs first. Clicks go through
 * onClick to onViewUpdated, which tells clickListener which part was tapped. onItemClicked copies
 * a requested TitleConfig onto the views and into config, and onModeChanged fades the background
 * and title together.
 */
package app.ui.album;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar.TitleClickType;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;

public class ActionTitleBar<T extends ActionTitleBar.TitleConfig>
        extends TitleBarAdapter<T> implements View.OnClickListener {
    /**
     * Holds the inflated child views. getLayoutMode reads it without a null check, so bindTitleBar
     * must have run before it.
     */
    public TitleViews views;
    /**
     * Remembers what is shown. onItemClicked writes each value it applies here, and each
     * bindTitleBar call replaces it with defaults.
     */
    public TitleConfig config;


    public ActionTitleBar(Context context) {
        super(context);
    }


    @Override
    public int getLayoutMode() {
        // Gives the container's measured height in pixels, which stays 0 until a measure pass has
        // run.
        int h = views.container.getMeasuredHeight();
        Log.i("fytitleh", " height :" + h);
        return h;
    }

    @Override
    public void bindTitleBar() {
        if (views == null) {
            views = new TitleViews();
        }
        // attachToRoot is true, so the layout is added into titleBar and the returned view is
        // titleBar itself, which the ids below are searched in.
        View container = LayoutInflater.from(context).inflate(R.layout.group_thd_level_title_bar, titleBar, true);
        views.container = container.findViewById(R.id.container);
        views.leftView = (TextView) container.findViewById(R.id.group_thd_level_title_bar_left_tv);
        views.titleView = (TextView) container.findViewById(R.id.group_thd_level_title_bar_tv);
        views.menuIcon = (ImageView) container.findViewById(R.id.group_thd_level_title_bar_drop_down_iv);
        views.rightView = (TextView) container.findViewById(R.id.group_thd_level_title_bar_right_tv);

        views.leftView.setOnClickListener(this);
        views.rightView.setOnClickListener(this);
        views.menuIcon.setOnClickListener(this);
        // A rebind starts again from defaults, so values set by earlier onItemClicked calls are
        // not kept.
        config = new TitleConfig();
    }

    @Override
    public void onStateChanged(int newState) {
    }

    @Override
    public void onViewUpdated(View view) {
        // A view other than the three known ones is reported as TITLE_INVALID, and the listener is
        // still called.
        TitleClickType titleClickType = TitleClickType.TITLE_INVALID;
        if (view == views.leftView) {
            titleClickType = TitleClickType.BACK_CLICK_TYPE;
        } else if (view == views.rightView) {
            titleClickType = TitleClickType.PICK_CLICK_TYPE;
        } else if (view == views.menuIcon) {
            titleClickType = TitleClickType.MENU_CLICK_TYPE;
        }
        if (clickListener != null) {
            clickListener.onTitleClick(view, titleClickType);
        }
    }

    @Override
    public void onModeChanged(int alpha) {
        Log.i("fyalpha", " alpha " + alpha);
        if (views != null && views.container != null) {
            // mutate() comes before setAlpha so that this background stops sharing state with
            // other drawables from the same resource, which would otherwise fade as well.
            Drawable d = views.container.getBackground();
            d.mutate();
            d.setAlpha(alpha);
        }
        if (views != null) {
            // Turns the 0–255 drawable alpha into the 0–1 view alpha. For example, 128 becomes
            // about 0.50, so the title fades in step with the background.
            float setvalue = alpha / 255.0f;
            if (views.titleView != null) {
                views.titleView.setAlpha(setvalue);
            }
        }
    }

    @Override
    public boolean onItemClicked(T item) {
        TitleConfig c = config;
        TitleViews view = views;
        // Returns false and changes nothing before bindTitleBar has run.
        if (view == null) {
            return false;
        }
        // A null text, icon or title in item means leave it unchanged. The three colours and four
        // styles have no such marker and are always applied.
        if (item.leftText != null) {
            view.leftView.setText(item.leftText);
            c.leftText = item.leftText;
        }
        if (item.backIconRes != null) {
            c.backIconRes = item.backIconRes;
            // An id of zero or less clears the image instead of loading a resource.
            if (item.backIconRes <= 0) {
                view.leftView.setBackgroundDrawable(null);
            } else {
                view.leftView.setBackgroundResource(item.backIconRes);
            }
        }
        if (item.menuIconRes != null) {
            c.menuIconRes = item.menuIconRes;
            if (item.menuIconRes <= 0) {
                view.menuIcon.setImageDrawable(null);
            } else {
                view.menuIcon.setImageResource(item.menuIconRes);
            }
        }
        if (item.title != null) {
            c.title = item.title;
            view.titleView.setText(item.title);
        }
        if (item.rightText != null) {
            c.rightText = item.rightText;
            view.rightView.setText(item.rightText);
        }
        c.leftTextColor = item.leftTextColor;
        c.rightTextColor = item.rightTextColor;
        c.titleTextColor = item.titleTextColor;
        view.leftView.setTextColor(item.leftTextColor);
        view.rightView.setTextColor(item.rightTextColor);
        view.titleView.setTextColor(item.titleTextColor);

        // Each style becomes whatever applyFlags returns from the current value, the requested
        // value and the view. config keeps that result, not the raw request.
        c.leftStyle = applyFlags(c.leftStyle, item.leftStyle, view.leftView);
        c.titleStyle = applyFlags(c.titleStyle, item.titleStyle, view.titleView);
        c.menuStyle = applyFlags(c.menuStyle, item.menuStyle, view.menuIcon);
        c.rightStyle = applyFlags(c.rightStyle, item.rightStyle, view.rightView);
        return true;
    }

    @Override
    public void onClick(View v) {
        onViewUpdated(v);
    }


    public static class TitleViews{
        public View container;
        public TextView leftView, titleView, rightView;
        public ImageView menuIcon;
    }

    /**
     * Each of these four helpers turns one colour resource into an ARGB int through the given
     * context's resources.
     */
    public static int getDlgButtonColor(Context mContext) {
        return mContext.getResources().getColor(R.color.dlg_btn_text_color_with_white_bg);
    }

    public static int getWhiteColor(Context context) {
        return context.getResources().getColor(R.color.white);
    }

    public static int getDefaultTextColor(Context mContext) {
        return mContext.getResources().getColor(R.color.text_color_default_black);
    }

    public static int getDisabledButtonColor(Context mContext) {
        return mContext.getResources().getColor(R.color.dlg_btn_text_color_with_white_bg_dis);
    }

    /**
     * Used both for the request passed to onItemClicked and for the remembered current state. Only
     * the boxed icon ids and the strings can be null.
     */
    public static class TitleConfig extends TitleBarAdapter.TitleItem implements Cloneable{
        public Integer menuIconRes;
        public Integer backIconRes;
        public String leftText;
        public String rightText;
        public int leftTextColor;
        public int rightTextColor;
        public int titleTextColor;
        public int leftStyle;
        public int titleStyle;
        public int rightStyle;
        public int menuStyle;

        /**
         * Sets the defaults: black text everywhere, empty left text and title, the selection
         * string on the right, and the more and back icons. The right text is loaded from the
         * application instance, so that instance must already exist.
         */
        public TitleConfig() {
            menuIconRes = R.drawable.navbar_ic_black_more;
            backIconRes = R.drawable.icon_title_bar_back;
            leftText = "";
            title = "";
            rightText = VelneliaApplication.getInstance().getString(R.string.select_text);
            leftTextColor = Color.BLACK;
            rightTextColor = Color.BLACK;
            titleTextColor = Color.BLACK;

            leftStyle = 3;
            titleStyle = 1;
            rightStyle = 3;
            menuStyle = 3;

        }

        /**
         * Restores exactly the constructor's defaults. The two must be kept in step.
         */
        public void reset() {
            menuIconRes = R.drawable.navbar_ic_black_more;
            backIconRes = R.drawable.icon_title_bar_back;
            leftText = "";
            rightText = VelneliaApplication.getInstance().getString(R.string.select_text);
            title = "";
            leftTextColor = Color.BLACK;
            rightTextColor = Color.BLACK;
            titleTextColor = Color.BLACK;
            leftStyle = 3;
            titleStyle = 1;
            rightStyle = 3;
            menuStyle = 3;
        }
    }

}
