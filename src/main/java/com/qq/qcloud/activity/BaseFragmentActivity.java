/*
 * Base activity that adds a custom title bar, status-bar styling, lock hooks, a handler-backed
 * message queue, loading dialogs, toast bubbles, anchored popup menus and runtime-permission
 * plumbing on top of FragmentActivity. Subclasses pick a setContentView variant, which requests
 * the window feature before inflating and, when a title is wanted, installs the title layout and
 * binds its views through initTitleBar and getTitleCenterView. Every title setter then works on
 * those bound fields. Lifecycle callbacks keep the application's activity tracker, the lock
 * helper, the handler holder and the network and splash counters in step. Loading dialogs and
 * permission results each pass through one shared slot, a pending runnable or a weakly held
 * callback.
 */
package com.qq.qcloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.debug.VisualAnalysisManager;

import ui.dialog.OnDialogClickListener;
import ui.dialog.ProgressDialog;

import lock.LockActivityHelper;

import app.menu.MenuGroupProvider;
import app.menu.TransparentBackgroundCallback;

import app.dialog.PopupMenuDialog;

import app.provider.ReflectInvoker;

import app.action.ProgressListener;
import app.action.ServiceLocator;

import app.splash.SplashTimeManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.frw.base.MenuGroup;
import com.qq.qcloud.helper.AppLaunchHelper;
import com.qq.qcloud.helper.SafeHandlerHolder;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.login.LoginManager;
import com.qq.qcloud.utils.international.LocaleUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.utils.ViewHierarchyDumper;
import com.qq.qcloud.widget.TopToast;
import com.qq.qcloud.widget.WyDialogFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import app.permission.PermissionHelper;

import jaldara.JaldaRaHelper;

/**
 * 基础 FragmentActivity，提供标题栏、加载框、提示和权限申请等通用功能
 */
public class BaseFragmentActivity extends FragmentActivity implements Handler.Callback, OnDialogClickListener,
        TransparentBackgroundCallback, VelneliaErrorTips.ErrorBubbleListener {
    /**
     * Set in onCreate from the application singleton, so it is null in any code that runs before
     * super.onCreate completes.
     */
    protected VelneliaApplication mApplication;

    protected static final String EXTRA_DATA = "com.qq.qcloud.BASE_ACTIVITY_EXTRA_DATA";
    public static final String EXTRA_DATA_CACHE_KEY = "data_cache_key";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_TYPE = "type"; // common string tag
    public static final String EXTRA_START_FOR_RESULT = "start_for_result";
    private static final String TAG = "BaseFragmentActivity";

    protected TextView mLeftBtnText, mRightBtnText, mLeftCloseBtnText;
    protected ImageView mCenterTitleImageBtn; /* 标题栏中间的图片按钮 */
    protected TextView mCenterTitleView;
    protected ImageView mRightBtnMore;
    private View mContentMaskLayer;
    protected ViewGroup mCenterContentContainer; //window中间内容的容器。
	protected ImageView mRightBtnRedDot;
	private MenuGroupProvider mIMenuDataProvider;//菜单数据提供者。
    /**
     * Built with this activity as its Handler.Callback, so every message lands in handleMessage
     * and then handleMsg. It is paused in onSaveInstanceState when shielding is on, resumed in
     * onResume and released in onDestroy.
     */
    protected SafeHandlerHolder mHandlerHelper = new SafeHandlerHolder(this);
    /**
     * The last loading dialog this instance showed. After the activity is recreated it can be null
     * while a dialog tagged "base_loading" still exists, so dismissLoadingDialog falls back to a
     * lookup by tag.
     */
    private ProgressDialog mLoadingBar = null;
    protected RelativeLayout mTitleContainer;

    //用于权限申请回调，注意不要在非主线程访问
    private volatile WeakReference<PermissionResultCallback> mPermissionCallbackWrf;
    /**
     * Created on first use by getPermissionHelper and reused for every later request and result.
     */
    private volatile PermissionHelper mPermissionHelper;

    private ImageView mLeftTitleIcon, mRightTitleIcon;
    private View mTitleLoading;

    public static final String ACTIVITY_START_TIME = "activity_start_time";
    public static final String TAG_LOADING_DLG = "base_loading";

    /**
     * Written in onSaveInstanceState with the full class name of whichever instance last saved its
     * state.
     */
    public static volatile String sLastSaveActivityName = "";
    /**
     * Written only in onCreate, so it names the most recently created activity and is not updated
     * when an older activity returns to the front.
     */
    public static volatile String sTopActivityName = "";

    /**
     * The single pending show request for the loading dialog, kept so a newer request or
     * dismissLoadingDialog can remove it from the handler before it runs.
     */
    private Runnable mLoadingDelayRunnable;

	
    /**
     * Listener for permission outcomes, registered through setRequestPermissionsCallback and held
     * only weakly.
     */
    public static interface PermissionResultCallback{
        /**
         * requestPermissions的回调函数，所有权限成功申请成功的回调
         */
        void onRequestPermissionsHasGranted(int requestCode, @NonNull String[] permissions, @NonNull boolean[] res);

        /**
         * requestPermissions的回调函数，权限申请情况未知
         */
        void onRequestPermissionsResultUnknown(int requestCode);
    }

    /**
     * Consulted from onActivityResult, onResume, onPause and onStop, but only while
     * mIsNoLockActivity is false.
     */
    private LockActivityHelper mLockActHelper = new LockActivityHelper();
    /**
     * Once true, every lock hook in this class is skipped. To also skip the lock check, set it
     * before the first onResume.
     */
    private boolean mIsNoLockActivity = false;
    
    private boolean mDisableMultipleTouch = false;
    /**
     * True by default, so queued handler messages are paused once state has been saved, until the
     * next onResume.
     */
    private boolean mShieldMessageWhenPaused = true;
    
    /**
     * Guards both the onStart and onStop network and splash hooks. Set it before onStart so the
     * started and stopped calls stay paired.
     */
    private boolean mPureMode = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Lock-exempt activities hand the result straight to the framework.
    	if(mIsNoLockActivity) {
    		super.onActivityResult(requestCode, resultCode, data);
    		return;
    	}

    	// The lock helper sees the result first. When it returns true the result is consumed and
    	// super, and so the fragments, never receive it.
    	if(!mLockActHelper.handleActivityResult(this, requestCode, resultCode, data)){
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    /**
     * 设置该Activity 不需要显示手势锁
     */
    public void setActivityWithoutLock() {
    	mIsNoLockActivity = true;
    }
    
    /**
     * 设置该Activity 显示手势锁时返回键的处理方式。
     */
    public void setBackKeyMode(int mode) {
    	// On a lock-exempt activity the back-key mode is ignored.
    	if(mIsNoLockActivity) {
    		return;
    	}

    	mLockActHelper.setBackKeyMode(mode);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The feature must be requested before super.setContentView, and the title layout can only
        // be set after the content is installed. Reordering these calls throws or leaves no title
        // bar.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.setContentView(layoutResID);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.widget_default_title_bar);
        // Runs after the custom title layout is in place, because initTitleBar looks up views that
        // exist only inside that layout.
        initTitleBar();
        setStatusBarColor();
    }

    /**
     * 刷新内容布局，目前通过切换语言触发
     */
    public void onContentViewLayoutUpdate() {

    }

    /*
     * 在标题栏中间的容器中加载默认的标题布局，如果需要显示其他内容，子类可以重写该方法
     */
    public void getTitleCenterView(ViewGroup centerCoutainer) {
        // The lookups below search the whole window, not just the container. A subclass override
        // that inflates something else can leave these fields null: setTitleText guards against
        // that, but setTitleTextWithLeftIcon and setTitleBtn do not.
        getLayoutInflater().inflate(R.layout.widget_default_title_text, centerCoutainer);
        mCenterTitleView = (TextView) findViewById(R.id.title_text);
        mCenterTitleImageBtn = (ImageView) findViewById(R.id.title_image);
        
        mTitleLoading = findViewById(R.id.lib_sync_loading);
        mLeftTitleIcon = (ImageView) findViewById(R.id.title_left_icon);
        mRightTitleIcon = (ImageView) findViewById(R.id.title_right_icon);
    }

    /*
     * 标题栏的左按钮 back按钮
     */
    protected View.OnClickListener onBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Routes through the overridable onBackBtnClick, which finishes the activity by
            // default without going through onBackPressed and its fragment back stack.
            onBackBtnClick();
        }
    };

    protected View.OnClickListener onCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The close button takes the onBackPressed path, unlike the back button, so a fragment
            // back stack is popped first.
            onBackPressed();
        }
    };
    

    @Override
    public void setContentView(View view) {
        // Plain view content always gets the custom title bar.
        setContentView(view, true);
        
        setStatusBarColor();
    }

    public void setContentView(View view, boolean hasTitle) {
        if (hasTitle) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            super.setContentView(view);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.widget_default_title_bar);
            initTitleBar();
        } else {
        	// Without a title no title views are bound, so title methods that dereference fields
        	// without a null check throw NullPointerException.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.setContentView(view);
        }
        setStatusBarColor();
    }

    public void setContentView(int resourceId, boolean hasTitle) {
        if (hasTitle) {
            // The titled resource path reuses setContentView(int), which requests the feature,
            // installs the title and colours the status bar.
            setContentView(resourceId);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.setContentView(resourceId);
        }
        setStatusBarColor();
    }



    public void setContentView(int resourceId, boolean hasTitle, boolean isFullScreen) {
        if (hasTitle) {
            // setContentView(int) has already applied the white status bar, and the full-screen
            // branch then replaces those window settings.
            setContentView(resourceId);
            if (isFullScreen) {
                setStatusBarFullScreen();
            } else {
                setStatusBarColor();
            }
        } else {
            setContentViewNoTitle(resourceId, isFullScreen);
        }
    }
    public void setContentViewNoRequestFeature(int resourceId) {
        // Requests no window feature, so the window keeps whatever was requested before and no
        // title views are bound.
        super.setContentView(resourceId);
        setStatusBarColor();
    }
    /**
     * 不带标题栏设置内容布局
     *
     * @param resourceId
     */
    public void setContentViewNoTitle(int resourceId) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(resourceId);
        setStatusBarColor();
    }

    public void setContentViewNoTitle(int resourceId, boolean isFullScreen) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(resourceId);
        if (isFullScreen) {
            setStatusBarFullScreen();
        } else {
            setStatusBarColor();
        }
    }



    private void initTitleBar() {
    	// Any view missing from the window surfaces as a NullPointerException here. The catch logs
    	// a dump of the view hierarchy and rethrows, so the crash still happens but with
    	// diagnostics.
    	try {
            FrameLayout content = (FrameLayout)findViewById(android.R.id.content);
            mLeftBtnText = (TextView) findViewById(R.id.title_btn_back);
            mLeftBtnText.setOnClickListener(onBackListener);

            mLeftCloseBtnText = (TextView) findViewById(R.id.title_btn_left_close);
            mLeftCloseBtnText.setOnClickListener(onCloseListener);
            
            mCenterContentContainer = (ViewGroup) findViewById(R.id.fw_title_text_container);

            mRightBtnMore = (ImageView) findViewById(R.id.title_btn_more);
            // Starting state: the "more" image is GONE, while the right text is INVISIBLE and
            // keeps its layout space.
            mRightBtnMore.setVisibility(View.GONE);

            mRightBtnText = (TextView) findViewById(R.id.title_btn_right);
            mRightBtnText.setVisibility(View.INVISIBLE);

			mTitleContainer = (RelativeLayout) findViewById(R.id.title_container);
			mRightBtnRedDot = (ImageView) findViewById(R.id.right_btn_red_dot);

            // Called last so the center container is already resolved. Subclasses override
            // getTitleCenterView to fill it with something else.
            getTitleCenterView(mCenterContentContainer);

        } catch (NullPointerException e) {
            String dump = ViewHierarchyDumper.dumpActivityHierarchy(this);
            LogUtils.logErrorThrowable(TAG, "initTitleBar failed, dump current activity.", e);
            LogUtils.logError(TAG, "DUMP: " + dump);

            // Rethrown so the activity fails instead of running with half-bound title fields.
            throw e;
        }
    }

    /**
     * Always finishes and reports true. Subclasses override it to intercept the title back button.
     */
    public boolean onBackBtnClick() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed can throw IllegalStateException from the fragment machinery. It is
        // logged and swallowed, so that back press simply does nothing.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            LogUtils.logErrorThrowable(TAG, "onBackPressed", e);
        }
    }

    /**
     * 隐藏关闭键
     */
    public void hideLeftCloseBtn() {
        // Like most title methods, this dereferences the field directly and only works after a
        // titled setContentView.
        mLeftCloseBtnText.setVisibility(View.GONE);
    }

    public void showLeftCloseBtn() {
        mLeftCloseBtnText.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏左按钮
     */
    public void hideLeftBtn() {
        // INVISIBLE keeps the button's space in the bar, while hideLeftAndRightBtn uses GONE and
        // lets it collapse.
        mLeftBtnText.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示左按钮
     */
    public void showLeftBtn() {
        mLeftBtnText.setVisibility(View.VISIBLE);
    }

    public void setLeftBtnText(String text) {
        mLeftBtnText.setText(text);
    }

    /**
     * 设置左按钮的文字和点击监听器
     */
    public void setLeftBtnText(String text, View.OnClickListener listener) {
        mLeftBtnText.setText(text);
        mLeftBtnText.setOnClickListener(listener);
    }

    /*
     * 隐藏左右按钮
     */
    public void hideLeftAndRightBtn() {
        // All three use GONE, so they take no space at all.
        mLeftBtnText.setVisibility(View.GONE);
        mRightBtnText.setVisibility(View.GONE);
        mRightBtnMore.setVisibility(View.GONE);
    }

    /*
     * 隐藏右按钮
     */
    public void hideRightBtn() {
        // The text button stays INVISIBLE but the image button goes GONE, the same state
        // initTitleBar sets up.
        mRightBtnText.setVisibility(View.INVISIBLE);
        mRightBtnMore.setVisibility(View.GONE);
    }

    /**
     * 设置右按钮禁用或可用
     */
    public void setRightTextBtnEnable(boolean enable) {
        mRightBtnText.setEnabled(enable);
    }

    /*
     * 使用图片设置右按钮
     */
    public void setRightImageBtn(int drawable, View.OnClickListener listener) {
        // The image and text buttons share one slot: showing one hides the other.
        mRightBtnMore.setOnClickListener(listener);
        mRightBtnMore.setImageResource(drawable);
        mRightBtnMore.setVisibility(View.VISIBLE);
        mRightBtnText.setVisibility(View.INVISIBLE);
    }

    /*
     * 使用文字设置右按钮
     */
    public void setRightTextBtn(int strId, View.OnClickListener listener) {
        // Mirror of setRightImageBtn: the text is shown and the image removed.
        mRightBtnMore.setVisibility(View.GONE);
        mRightBtnText.setVisibility(View.VISIBLE);
        mRightBtnText.setText(strId);
        mRightBtnText.setOnClickListener(listener);
    }

    /**
     * 设置右按钮背景和文字颜色
     *
     * @param drawable 右按钮背景
     * @param strId 文字
     * @param listener 点击件监听
     */
    public void setRightTextBtn(int drawable, int strId, View.OnClickListener listener) {
        // Background and white text are applied first, and the shared overload then sets text,
        // listener and visibility.
        mRightBtnText.setBackgroundResource(drawable);
        mRightBtnText.setTextColor(getResources().getColor(R.color.white));
        setRightTextBtn(strId, listener);
    }

    /*
     * 使用文字设置右按钮
     */
    public void setRightTextBtn(String str, View.OnClickListener listener) {
        // Same as the resource version, but the text is a plain string.
        mRightBtnText.setText(str);
        mRightBtnText.setVisibility(View.VISIBLE);
        mRightBtnMore.setVisibility(View.GONE);
        mRightBtnText.setOnClickListener(listener);
    }

    public void setRightTextBtnColor(int color){
        mRightBtnText.setTextColor(color);
    }

    /*
     * 使用文字设置右按钮
     */
    public void setRightTextBtn(String str) {
        // Keeps whatever click listener the text button already had.
        mRightBtnText.setText(str);
        mRightBtnText.setVisibility(View.VISIBLE);
        mRightBtnMore.setVisibility(View.GONE);
    }

    /**
     * 给右侧更多按钮设置监听器，并将右侧更多按钮设置为可见
     * @param listener 设置的监听器
     */
    public void setRightBtnAsMore(View.OnClickListener listener) {
        // Only the image button's listener changes, and the text button is hidden while keeping
        // its space.
        mRightBtnMore.setOnClickListener(listener);
        mRightBtnMore.setVisibility(View.VISIBLE);
        mRightBtnText.setVisibility(View.INVISIBLE);
    }

    public void setTitleClickListener(View.OnClickListener listener){
        // Both title views get the same listener. Either being null, for example with a custom
        // center view, throws here.
        mCenterTitleImageBtn.setOnClickListener(listener);
        mCenterTitleView.setOnClickListener(listener);
    }

    public void setTitleText(int strId) {
        // Quiet no-op on title-less screens or when an overridden center view has no title_text.
        if (mCenterTitleView == null) {
            return;
        }
        mCenterTitleView.setText(strId);
        mCenterTitleView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String str) {
        if (mCenterTitleView == null) {
            return;
        }
        mCenterTitleView.setText(str);
        mCenterTitleView.setVisibility(View.VISIBLE);
    }

    public void setTitleTextStyle(Typeface font) {
        if (mCenterTitleView == null) {
            return;
        }
        mCenterTitleView.setTypeface(font);
    }

    public void setTitleTextWithLeftIcon(String str, int leftIcon) {
        // No null guard, unlike setTitleText.
        mCenterTitleView.setText(str);

        Drawable drawable= getResources().getDrawable(leftIcon);
        //设置图片的边界，坐标原点是 TextView 的左上角
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // setCompoundDrawables draws with the bounds the drawable already has, which is why
        // setBounds must come first. Without it the icon has empty bounds and does not show.
        mCenterTitleView.setCompoundDrawables(drawable, null, null, null);

        mCenterTitleView.setVisibility(View.VISIBLE);
    }

    public void setTitleBtn(int resId) {
        // Changes the image only. Visibility is handled separately by setTitleBtnVisible.
        mCenterTitleImageBtn.setImageResource(resId);
    }

    public void setTitleBtnVisible(boolean isVisibility) {
        if (isVisibility) {
            mCenterTitleImageBtn.setVisibility(View.VISIBLE);
        }else{
            mCenterTitleImageBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏背景是否带底部边框
     */
    public void setTitleBarWithBorder(boolean withBorder) {
        // Silently skipped when no title container was bound.
        if (mTitleContainer != null) {
            if (withBorder) {
                mTitleContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_navbar_white_bottom_border));
            } else {
                mTitleContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_navbar));
            }
        }
    }

    /**
     * 给左侧返回按钮设置一个背景框
     *
     * @param drawable 左侧返回按钮显示的背景
     */
    public void setLeftBtnBg(int drawable) {
        mLeftBtnText.setBackgroundResource(drawable);
    }

    public void hideLeftBtnbg(){
        mLeftBtnText.setBackground(null);
        // Only the left padding is cleared, and the top, right and bottom padding stay as they
        // were.
        mLeftBtnText.setPadding(0,mLeftBtnText.getPaddingTop(),mLeftBtnText.getPaddingRight(),mLeftBtnText.getPaddingBottom());
    }

    public void setLeftCloseBtnBg(int drawable) {
        mLeftCloseBtnText.setBackgroundResource(drawable);
    }

    /**
     * 设置左侧标题栏文本的颜色
     * @param color 文本的颜色
     */
    public void setLeftBtnTextColor(int color){
        mLeftBtnText.setTextColor(color);
    }

    public void setLeftBtnListener(View.OnClickListener listener) {
        mLeftBtnText.setOnClickListener(listener);
    }


    /**
     * 显示菜单并设置标题
     * @param title 标题
     * @param iMenuDataProvider　菜单数据提供者
     */
    public void setRightBtnMenuStyle(String title, MenuGroupProvider iMenuDataProvider) {
    	// mIMenuDataProvider is one field shared with setLeftBtnMenuStyle, so the most recent
    	// provider feeds the menus of both buttons.
    	mRightBtnText.setText(title);
    	mIMenuDataProvider = iMenuDataProvider;
    	mRightBtnText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is anchored under the right text button with a 6dp gap, converted to
				// pixels for the current density.
				showMenuFragment(mRightBtnText, UIHelper2.dpToPx(BaseFragmentActivity.this, 6.0F));

			}
		});
        mRightBtnText.setVisibility(View.VISIBLE);
        mRightBtnMore.setVisibility(View.GONE);
    }
    /**
     * 显示菜单并设置标题
     * @param title 标题
     * @param iMenuDataProvider　菜单数据提供者
     */
    public void setLeftBtnMenuStyle(String title, MenuGroupProvider iMenuDataProvider) {
    	mLeftBtnText.setText(title);
    	// Overwrites the same provider that setRightBtnMenuStyle uses.
    	mIMenuDataProvider = iMenuDataProvider;
    	mLeftBtnText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenuFragmentLeft(mLeftBtnText, UIHelper2.dpToPx(BaseFragmentActivity.this, 6.0F));

			}
		});
    	mLeftBtnText.setVisibility(View.VISIBLE);
    	// Resource 0 removes the button's background.
    	mLeftBtnText.setBackgroundResource(0);
    }
    /**
     * 显示菜单的栏
     * @param source 菜单点击的视图
     */
    private void showMenuFragment(View source, int space) {
    	// With no provider, or with a null or empty group list, the click does nothing.
    	if(mIMenuDataProvider == null) return;
        List<MenuGroup> menuGroups = mIMenuDataProvider.getMenuGroups();
    	if(menuGroups != null && menuGroups.size() != 0) {
        	FragmentManager fm = getSupportFragmentManager();
        	FragmentTransaction ft = fm.beginTransaction();
        	// Any earlier popup tagged "menu" is removed in the same transaction that adds the new
        	// one, so only one menu exists at a time.
        	Fragment prev = fm.findFragmentByTag("menu");
            if (prev != null) {
                ft.remove(prev);
            }
        	PopupMenuDialog menuFragment = new PopupMenuDialog();
        	menuFragment.addMenuGroups(menuGroups);
        	// The transaction is handed to the dialog, which adds itself under the "menu" tag.
        	menuFragment.showAsAnchored(ft, "menu", source, space);
        }
    }

    /**
     * 向左侧显示菜单的栏
     * @param source 菜单点击的视图
     */
    private void showMenuFragmentLeft(View source, int space) {
    	if(mIMenuDataProvider == null) return;
        List<MenuGroup> menuGroups = mIMenuDataProvider.getMenuGroups();
    	if(menuGroups != null && menuGroups.size() != 0) {
        	FragmentManager fm = getSupportFragmentManager();
        	FragmentTransaction ft = fm.beginTransaction();
        	Fragment prev = fm.findFragmentByTag("menu");
            if (prev != null) {
                ft.remove(prev);
            }
        	PopupMenuDialog menuFragment = new PopupMenuDialog();
        	menuFragment.addMenuGroups(menuGroups);
        	// The only difference from showMenuFragment is this aligned call and its trailing true
        	// argument.
        	menuFragment.showAsAnchoredAligned(ft, "menu", source, space, true);
        }
    }

    public void setTitleLoadingVisibility(int visibility) {
        // The loading indicator is bound only by the default getTitleCenterView, hence the null
        // guards in these setters.
        if (mTitleLoading != null) {
            mTitleLoading.setVisibility(visibility);
        }
    }

    public void setTitleLoadingOnClickListener(View.OnClickListener listener) {
        if (mTitleLoading != null) {
            mTitleLoading.setOnClickListener(listener);
        }
    }

    public void setLeftTitleIconVisibility(int visibility) {
        if (mLeftTitleIcon != null) {
            mLeftTitleIcon.setVisibility(visibility);
        }
    }
    public void setRightTitleIconVisibility(int visibility) {
        if (mRightTitleIcon != null) {
            mRightTitleIcon.setVisibility(visibility);
        }
    }
    public void setLeftTitleIcon(int resId) {
        if (mLeftTitleIcon != null) {
            mLeftTitleIcon.setImageResource(resId);
        }
    }
    public void setRightTitleIcon(int resId) {
        if (mRightTitleIcon != null) {
            mRightTitleIcon.setImageResource(resId);
        }
    }
    public void setRightBtnRedDotVisible(boolean visible) {
        // No null guard: this needs the red-dot view from the default title layout.
        mRightBtnRedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        VisualAnalysisManager analysisManager = VisualAnalysisManager.getInstance();
        // Only ACTION_UP goes to the analysis manager. While analysis is enabled, the up event is
        // used to configure the touched view and is never dispatched, so views receive the down
        // event but no click.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (analysisManager.isEnabled()) {
                analysisManager.configureTouchedView(event);
                return false;
            }
            analysisManager.handleActivityTouch(event);
        }
        // An IndexOutOfBoundsException thrown during dispatch is logged and the event reported as
        // unhandled, so it does not crash the activity.
        try {
            return super.dispatchTouchEvent(event);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.logThrowable(TAG, e);
            return false;
        }
    }

    @Override
    public void onPause() {
        if (!mIsNoLockActivity) {
            // The lock helper is notified before super.onPause.
            mLockActHelper.onLockDismissed();
        }
        super.onPause();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy. The tracker entry pushed in onCreate or onRestart is
        // removed here.
        mHandlerHelper.release();

        VelneliaApplication.getInstance().getActivityTracker().remove(this);
    }
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// 解决 Android 8.0 上透明主题与固定屏幕方向同时使用时的问题
        fixOrientation(this);
        // On Android 8.0, Activity.onCreate rejects a fixed orientation on a translucent or
        // floating activity, so fixOrientation has to run before super.onCreate.
        super.onCreate(savedInstanceState);
        
        mApplication = VelneliaApplication.getInstance();
        // Pushed on every create, and again in onRestart, then removed only in onDestroy.
        mApplication.getActivityTracker().push(this);
        sTopActivityName = this.getClass().getName();
    }
   
    public static void fixOrientation(Activity activity) {
        // 只有 Android 8.0 需要处理此问题
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Reads the window's style attributes through the internal styleable array and asks
            // ActivityInfo's hidden isTranslucentOrFloating. A result that is not a Boolean is
            // treated as opaque, and opaque windows keep their orientation.
            try {
                // 通过反射获取 com.android.internal.R$styleable.Window
                Class<?> myClass =  Class
                        .forName("com.android.internal.R$styleable");
                Field filed = myClass.getField("Window");
                TypedArray typedArray = activity.obtainStyledAttributes((int[]) filed.get(null));
                Method isTranslucentOrFloating = ActivityInfo.class.getMethod
                        ("isTranslucentOrFloating", TypedArray.class);
                isTranslucentOrFloating.setAccessible(true);

                Object isTrue = ReflectInvoker.invoke(isTranslucentOrFloating, null, typedArray);
                boolean translucent = isTrue instanceof Boolean ? (Boolean) isTrue : false;
                isTranslucentOrFloating.setAccessible(false);

                // 只有透明或浮动窗口才需要取消固定方向
                if (!translucent) {
                    return;
                }

                // For translucent windows, this instance's ActivityInfo gets its screenOrientation
                // set to unspecified, so the framework check passes. The orientation from the
                // manifest is dropped for this instance only.
                @SuppressLint("PrivateApi") Field fieldActivityInfo = Activity
                        .class.getDeclaredField("mActivityInfo");

                fieldActivityInfo.setAccessible(true);

                ActivityInfo activityInfo = (ActivityInfo) fieldActivityInfo
                        .get(activity);

                activityInfo.screenOrientation = ActivityInfo
                        .SCREEN_ORIENTATION_UNSPECIFIED;
                fieldActivityInfo.setAccessible(false);
            } catch (Throwable t) {
                LogUtils.logErrorThrowable(TAG, "fixOrientation error", t);
            }
        }
    }


    @Override
	public void onResume() {
    	
    	// The lock check runs before super.onResume, ahead of anything subclasses do on resume.
    	if(!mIsNoLockActivity) {
    		mLockActHelper.checkLock(this);
    	}
        super.onResume();
        // Undoes the pause applied in onSaveInstanceState.
        mHandlerHelper.resume();
        JaldaRaHelper.maybeStartJaldaRa(this);

        // The simple class name is pushed on every resume, not once per instance.
        AppLaunchHelper.pushLaunchStack(getClass().getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Recorded before super so the name is set even if saving fails later.
        sLastSaveActivityName = this.getClass().getName();
        super.onSaveInstanceState(state);
        // Matched by resume() in onResume. After setShieldMessageWhenPaused(false), messages keep
        // being handled after the state is saved.
        if (mShieldMessageWhenPaused) {
            mHandlerHelper.pause();
        }
    }

	@Override
	protected void onStart() {
		super.onStart();

		// In pure mode neither the network tasks nor the splash timer hear about this activity.
		if (!mPureMode) {
            getApp().getNetworkTasks().onActivityStarted();
			SplashTimeManager.getInstance().onActivityStarted(this);
		}
	}

	@Override
	public void onStop() {
		// The lock helper is told of user interaction before super.onStop, unless the activity is
		// lock-exempt.
		if(!mIsNoLockActivity)
			mLockActHelper.onUserInteraction();
		super.onStop();

		if (!mPureMode) {
            getApp().getNetworkTasks().onActivityStopped();
			SplashTimeManager.getInstance().incrementMarkCount();
		}
	}

	/**
     * 处理对话框点击事件
     *
     * @return true 表示已处理
     */
    @Override
    public boolean onDialogClick(int dialogId, Bundle args) {
        // Default: the click is not handled. Subclasses return true once they consume it.
        return false;
    }


    /**
     * 处理Handler中的事件
     * 
     * @param msg
     *            UI传递消息事件
     */
    protected void handleMsg(Message msg) {
    }

    // Handler的msg回调
    @Override
    public final boolean handleMessage(Message msg) {
        // Final so subclasses override handleMsg instead. Every message is reported as handled.
        handleMsg(msg);
        return true;
    }

    public ProgressListener getAppService(String name) {
        // Looks the service up by name in the shared locator on every call.
        return ServiceLocator.getInstance().getService(name);
    }

    public VelneliaApplication getApp() {
        return VelneliaApplication.getInstance();
    }

    public long getUin() {
        return getApp().getUin();
    }


    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        // These helpers all go through mHandlerHelper, so whatever it does on pause and release
        // applies to them too.
        mHandlerHelper.sendMessage(what, arg1, arg2, obj);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj, long delayTime) {
        mHandlerHelper.sendMessageDelayed(what, arg1, arg2, obj, delayTime);
    }

    public void sendMessage(int what, Object obj) {
        mHandlerHelper.sendMessage(what, obj);
    }


    public void removeMessage(int what) {
        // Removes pending messages with this what code from the handler holder.
        mHandlerHelper.removeMessages2(what);
    }

    public void sendMessage(int what, int arg1, int arg2) {
        mHandlerHelper.sendMessage(what, arg1, arg2);
    }

    public Handler getHandler() {
        return mHandlerHelper.getHandler();
    }

    public void setHandlerSticky(boolean keepalive){
        // Passes the keep-alive flag to the handler holder.
        mHandlerHelper.setKeepAlive(keepalive);
    }

    /**
     * 创建并显示加载提示框
     *
     * @param message 提示内容
     */
    public void showLoadingDialog(String message) {
        // Defaults: cancelable, cancelId -1, no delay.
        showLoadingDialog(message, -1);
    }

    public void showLoadingDialog(String message, int cancelId) {
        showLoadingDialog(message, true, cancelId, 0);
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        showLoadingDialog(message, cancelable, -1, 0);
    }

    public void showLoadingDialog(String message, boolean cancelable, int cancelId, long delay) {
        showLoadingDialog(true, message, cancelable, cancelId, delay, null);
    }

    public void showLoadingDialog(boolean indeterminate, String message) {
        showLoadingDialog(indeterminate, message, true, -1, 0, null);
    }

    public void showLoadingDialog(boolean indeterminate, String message, boolean cancelable, int cancelId, long delay, DialogInterface dialog) {
        // Only the latest request is kept. A newer call drops a still-pending older show first,
        // so dismissLoadingDialog can cancel every pending delayed show.
        if (mLoadingDelayRunnable != null) {
            getHandler().removeCallbacks(mLoadingDelayRunnable);
        }
        // The lambda captures this call's arguments. With delay 0, runOnUiThread runs it at once
        // on the UI thread, or posts it from other threads. Example: showLoadingDialog("A", true,
        // -1, 500) followed by dismissLoadingDialog 200ms later removes the runnable, so no dialog
        // ever appears.
        mLoadingDelayRunnable = () -> createDialogLoadingFragment(indeterminate, message, cancelable, cancelId);
        if (delay == 0) {
            runOnUiThread(mLoadingDelayRunnable);
        } else {
            getHandler().postDelayed(mLoadingDelayRunnable, delay);
        }
    }

    private void createDialogLoadingFragment(boolean indeterminate, String message, boolean cancelable, int cancelId) {
        // The remembered dialog and any dialog found by tag are both dismissed, which also covers
        // a dialog left over from before recreation, so at most one loading dialog is kept.
        if (mLoadingBar != null) {
        	mLoadingBar.dismissAllowingStateLoss();
        }
        ProgressDialog loadingDlg = (ProgressDialog) getSupportFragmentManager().findFragmentByTag("base_loading");
        if(loadingDlg != null) {
            loadingDlg.dismissAllowingStateLoss();
        }
        loadingDlg= ProgressDialog.newInstance(indeterminate);
        loadingDlg.setMessage(message);
        loadingDlg.setCancelId(cancelId);
        loadingDlg.setCancelable(cancelable);
        // Shown under the same tag that createDialogLoadingFragment and dismissLoadingDialog
        // search for, then remembered in mLoadingBar.
        loadingDlg.show(getSupportFragmentManager(), "base_loading");
        mLoadingBar = loadingDlg;
    }

    /** Shows new text in the loading dialog that is up. */
    public void updateLoadingDialogMessage(String message) {
        if (mLoadingBar != null) {
            mLoadingBar.setMessage(message);
            // The visible text is changed only once the dialog's view exists.
            if (mLoadingBar.messageView != null) {
                mLoadingBar.messageView.setText(message);
            }
        }
    }

    /**
     * 取消加载提示框
     */
    public void dismissLoadingDialog() {
        // Cancels a delayed show that has not run yet. Without this, dismissing early would still
        // let the dialog appear later.
        if (mLoadingDelayRunnable != null) {
            getHandler().removeCallbacks(mLoadingDelayRunnable);
            mLoadingDelayRunnable = null;
        }
        if (mLoadingBar == null) {
            // Recovers a dialog shown before the activity was recreated, when the field is null
            // again.
            mLoadingBar = (ProgressDialog) getSupportFragmentManager().findFragmentByTag("base_loading");
        }
        if (mLoadingBar != null) {
            mLoadingBar.dismissAllowingStateLoss();
            mLoadingBar = null;
        }
    }

    public void dismissDialog(String tag) {
	    FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        // If no fragment has the tag, or it is not a dialog type, nothing happens.
        if (fragment != null && fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        } else if (fragment != null && fragment instanceof WyDialogFragment) {
            ((WyDialogFragment)fragment).dismissAllowingStateLoss();
        }
    }




    /**
     * 显示提示信息
     * @see #showBubbleFail(int)
     * @see #showBubbleSucc(int)
     * @param content 信息内容
     */
    public void showBubble(int content) {
        showBubble(getString(content));
    }


    @Override
    public void showBubbleFail(int content) {
        showBubbleFail(getString(content));
    }

    public void showBubbleSucc(int content) {
        showBubbleSucc(getString(content));
    }


    public boolean showCommonErrorCodeTips(int retCode) {
        return VelneliaErrorTips.showErrorBubble(retCode, this);
    }

    public void showBubble(String content) {
        // Null, empty and whitespace-only text is dropped without showing anything.
        if (content == null || TextUtils.isEmpty(content.trim())) {
            return;
        }
        ToastUtils.showTextToast(this, content);
    }

    /** The bubble is a top toast, which has a place of its own, so the offsets go unused. */
    public void showBubble(String content, int xOffset, int yOffset) {
        showBubble(content);
    }

    public void hideBubble() {
        // Dismisses the toast that ToastUtils returns for this context.
        ToastUtils.getToast(this).dismiss();
    }

    /**
     * 设置是否在 onSaveInstanceState 时暂停 Handler 消息
     * @param isShield
     */
    public void setShieldMessageWhenPaused(boolean isShield) {
        mShieldMessageWhenPaused = isShield;
    }

    /**
     * 设置是否禁用多点触摸
     * @param disableMultipleTouch
     */
    public void setDisableMultipleTouch(boolean disableMultipleTouch) {
        mDisableMultipleTouch = disableMultipleTouch;
    }

    public void setDisableShowLock(boolean disableShowLock) {
        // Writes the lock helper's flag directly, independent of mIsNoLockActivity.
        mLockActHelper.disableLock = disableShowLock;
    }

    public void setPureMode() {
        // One-way: nothing here turns pure mode back off.
        mPureMode = true;
    }

    public void showBubbleFail(String msg) {
        if (msg == null || TextUtils.isEmpty(msg.trim())) {
            return;
        }
		 ToastUtils.showTextToastTypeOnly(this, msg, TopToast.Type.ERROR);

    }

    public void showBubbleSucc(String msg) {
        if (msg == null || TextUtils.isEmpty(msg.trim())) {
            return;
        }
		ToastUtils.showTextToastTypeOnly(this, msg, TopToast.Type.SUCCEED);
    }

    // 检查网络，并弹出默认提示
    public boolean checkAndShowNetworkStatus() {
        // On a missing network this shows the failure bubble and returns false, and returns true
        // otherwise.
        if (NetworkUtils2.isNetworkAvailable(this)) {
            return true;
        }
        showBubbleFail(R.string.tips_network_unavailable);
        return false;
    }

    public boolean checkAndShowNetworkStatus(boolean showBubble) {
        // Same check, but the bubble is optional.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            if (showBubble) {
                showBubbleFail(R.string.tips_network_unavailable);
            }
            return false;
        } else {
            return true;
        }
    }

    /** toast显示的时间不由Toast类决定 */
    @SuppressLint("ShowToast")
    public void showBubble(String content, int durationMillis) {
        if (content == null || TextUtils.isEmpty(content.trim())) {
            return;
        }
        // The display time comes from durationMillis through ToastUtils.
        ToastUtils.showTextToastDuration(this, content, durationMillis);
    }

    public void showBubble(String content, boolean withExclamationMark) {
        if (content == null || TextUtils.isEmpty(content.trim())) {
            return;
        }
        // The flag is passed through to ToastUtils.
        ToastUtils.showTextToastWithFlag(this, content, withExclamationMark);
    }


	@Override
	public void attachBaseContext(Context newBase) {
		// The locale is applied to the base context before attaching, so every resource lookup in
		// this activity uses the chosen language.
		newBase = LocaleUtils.applyLocale(newBase);
		super.attachBaseContext(newBase);
	}

    private PermissionHelper getPermissionHelper() {
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionHelper(this);
        }
        return mPermissionHelper;
    }

    final public void requestPermissions(int requestCode, @NonNull String[] permissions, @Nullable String message){
        getPermissionHelper().requestPermissions(requestCode, permissions, message);
    }

    final public boolean checkPermission(String[] permissions){
        return getPermissionHelper().hasPermissions(permissions);
    }

    final public void setRequestPermissionsCallback(PermissionResultCallback callback){
        // Only a weak reference is kept. A callback that nothing else holds, such as an anonymous
        // instance, can be collected, and its result is then silently dropped.
        mPermissionCallbackWrf = new WeakReference<>(callback);
    }

    public void onRequestPermissionsHasGranted(int requestCode, @NonNull String[] permissions, @NonNull boolean[] result){
        // Forwards to the registered callback if it is still alive, and otherwise does nothing.
        PermissionResultCallback callback = mPermissionCallbackWrf == null ? null : mPermissionCallbackWrf.get();
        if (callback != null) {
            callback.onRequestPermissionsHasGranted(requestCode, permissions, result);
        }
    }

    public void onRequestPermissionsResultUnknown(int requestCode){
        PermissionResultCallback callback = mPermissionCallbackWrf == null ? null : mPermissionCallbackWrf.get();
        if (callback != null) {
            callback.onRequestPermissionsResultUnknown(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper gets the first chance. Request codes it does not claim go to the framework
        // and from there to fragments.
        if(!getPermissionHelper().handlePermissionResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 申请所需的存储权限，返回是否具有存储权限
     */
    public final boolean checkAndRequestStoragePermissions(boolean isDir, String path) {
        // The storage, location, camera and audio checks all delegate to the shared helper, whose
        // results come back through onRequestPermissionsResult.
        return getPermissionHelper().ensureStoragePermission(isDir, path);
    }
    /**
     * 申请位置信息相关权限，用于定位功能
     */
    public final boolean checkAndRequestLocationPermissions(int requestCode) {
        return getPermissionHelper().ensureLocationPermission(requestCode);
    }

    /**
     * 申请相机权限
     */
    public final boolean checkAndRequestCameraPermission(int requestCode, boolean justCheckPermission) {
        return getPermissionHelper().ensureCameraPermission(requestCode, justCheckPermission);
    }

    /**
     * 申请麦克风权限
     */
    public final boolean checkAndRequestAudioPermission(int requestCode) {
        return getPermissionHelper().ensureAudioPermission(requestCode);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-pushed on restart, to the same tracker that onDestroy removes from.
        VelneliaApplication.getInstance().getActivityTracker().push(this);
    }

    /**
     * 显示半透明黑色背景，用于弹框之后的动画效果背景
     */
    @Override
    public void showTransparentBackground(int resBeginAnim) {
        // The mask is created lazily, then shown with a fixed fade-in animation.
        initMaskLayer();
        this.mContentMaskLayer.setVisibility(View.VISIBLE);
        mContentMaskLayer.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.alpha_open_enter));
    }

    /**
     * 隐藏透明黑色背景
     */
    @Override
    public void hideTransparentBackground(int resEndAnim) {
        initMaskLayer();
        // The mask stays attached and is only made INVISIBLE, so later calls reuse it.
        mContentMaskLayer.setVisibility(View.INVISIBLE);
        mContentMaskLayer.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.alpha_close_exit));
    }

    /**
     * 初始化黑色显示的布局
     */
    private void initMaskLayer() {
        if (mContentMaskLayer == null) {
            mContentMaskLayer = new View(this);
            mContentMaskLayer.setBackgroundColor(getResources().getColor(R.color.black_translucent));
            FrameLayout contentLayout = (FrameLayout)findViewById(android.R.id.content);
            FrameLayout.LayoutParams rllp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Added as the last child of the content frame, so it is drawn above the existing
            // content and fills it.
            contentLayout.addView(mContentMaskLayer, rllp);
        }
    }
    /**
     * Android 6.0 及以上设置白色状态栏和深色图标
     */
    private void setStatusBarColor(){
        // The light status bar flag exists from API 23, so older versions keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void setStatusBarFullScreen(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clears translucent status so the transparent colour applies, and LAYOUT_FULLSCREEN
            // lets the content draw under the status bar while the icons stay dark.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /*
     * 空的点击处理，用于拦截点击事件
     */
    public void onClickDoNothing(View view) {
        // Only logs. Used as a click handler to swallow clicks.
        LogUtils.logDebug(TAG, "onClickDoNothing be called");
    }

    @Override
    public void startActivityFromFragment(@NonNull Fragment fragment, Intent intent, int requestCode) {
        ComponentName componentName = intent.getComponent();
        // Launches without an explicit component skip the login check. If LoginManager says the
        // target needs login, a relogin starts and the launch is dropped, so the fragment never
        // gets a result for this requestCode.
        if (componentName != null){
            if (LoginManager.needLoginFor(componentName.getClassName())){
                // 用户配置文件不存在，重新登录
                VelneliaApplication.getInstance().relogin(this);
                LogUtils.logInfo(TAG, "user config file not exist,relogin.");
                return;
            }
        }
        // Every launch that passes the check gets the current wall-clock time stamped under
        // ACTIVITY_START_TIME.
        intent.putExtra(ACTIVITY_START_TIME, System.currentTimeMillis());
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ComponentName componentName = intent.getComponent();
        if (componentName != null){
            // Same login gate as startActivityFromFragment. When it triggers, onActivityResult is
            // never called for this requestCode.
            if (LoginManager.needLoginFor(componentName.getClassName())){
                // 进行重新登陆
                VelneliaApplication.getInstance().relogin(this);
                LogUtils.logInfo(TAG, "user config file not exist,relogin.");
                return;
            }
        }
        intent.putExtra(ACTIVITY_START_TIME, System.currentTimeMillis());
        super.startActivityForResult(intent, requestCode);
    }
}
