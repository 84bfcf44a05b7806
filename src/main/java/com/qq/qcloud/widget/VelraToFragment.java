/*
 * Shows a dismissible notice bar driven by a VelraToInfo. setInfo stores the info and binds it at
 * once if the fragment is attached. onResume looks up the bar's container in the host activity by
 * the fragment's own id and binds the stored info again. bindInfo sets texts, colors, icon and
 * background, then applies the warn, alert and info styles in that order, so later flags override
 * earlier ones. When an image URL is given, the container stays invisible until
 * VelraToImageObserver reports the load complete on the main thread. Clicks on the content or the
 * close button go to VelraToListener, which decides whether the bar hides.
 */
package com.qq.qcloud.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.LogUtils;

import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;
import corona.graffito.visual.Scale;

import app.thread.ThreadUtil2;

import java.lang.ref.WeakReference;

/**
 * 黄条的Fragment实现。
 *
 * 接口为主要使用变量barInfo，使用setInfo进行设置，并使用listener进行黄条点击的监听
 *
 */
public class VelraToFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The container the fragment was placed into, found in onResume from the activity rather than
     * from the inflated layout. It can be null, so it is null-checked before each visibility
     * change.
     */
    public View velraToView;
    public TextView notifyText;
    public ImageBox warningImage;
    public ImageBox contentImage;
    public View closeButton;
    public TextView rightText;
    /**
     * Holds this fragment only weakly, so a pending image load does not keep the fragment
     * reachable.
     */
    public VelraToImageObserver imageObserver = new VelraToImageObserver(this);
    /**
     * Last info given to setInfo, read again by onResume and onClick; null hides the bar.
     */
    public VelraToInfo barInfo;
    public VelraToListener barListener;

    public interface VelraToListener {
        /**
         * 点击黄条内容的情况下触发。
         * @param info 黄条的内容。
         * @return 黄条的显示状态。true为隐藏黄条，false为显示黄条
         */
        boolean onContentClick(VelraToInfo info);

        /**
         * 关闭黄条
         */
        void onClose(VelraToInfo info);
    }

    /**
     * Plain data for one bar; bindInfo reads only the fields it needs, and the warn, alert and
     * info flags replace the background and icon chosen from the other fields.
     */
    public static class VelraToInfo {
        public long barId;
        public String text;
        public String imageUrl;
        public int textColor;
        public String iconUrl;
        public int extraValue;
        /**
         * -1 makes bindInfo fall back to the default gray background drawable.
         */
        public int iconRes = -1;
        public boolean warn = false;
        public boolean alert = false;
        public boolean info = false;
        public String rightText;
        public int rightTextColor;
        /**
         * Drives only the close button: false makes it INVISIBLE, so it still takes its space.
         */
        public boolean visible = true;
        public boolean pinned;
        public String detail;
    }

    public static class VelraToImageObserver implements LoadObserver {
        public WeakReference<VelraToFragment> owner;

        public VelraToImageObserver(VelraToFragment owner) {
            this.owner = new WeakReference<VelraToFragment>(owner);
        }

        @Override
        public void onLoadStarted(long id, Object key) {

        }

        @Override
        public void onLoadProgress(long id, Object key, Object fingerprint, float progress,
                float total, DataUnit dataUnit) {

        }

        /**
         * Load callbacks may come off the main thread, so view work is posted there; isAdded is
         * checked inside the task because the fragment may be detached before it runs.
         */
        @Override
        public void onLoadCompleted(long id, Object key, final Image<?> image, DataFrom loadType) {
            final VelraToFragment owner = this.owner.get();
            if (owner != null) {
                ThreadUtil2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (owner.isAdded()) {
                            // Replaces the FIT_XY scaling set in bindInfo with center crop, then
                            // reveals the container that bindInfo hid while the image loaded.
                            getContentImage(owner).setScaleType(ImageView.ScaleType.CENTER_CROP);
                            if(getVelraToView(owner)!=null)
                                getVelraToView(owner).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        @Override
        public void onLoadFailed(long id, Object key, Throwable throwable) {

        }

        @Override
        public void onLoadCancelled(long id, Object key) {

        }

    }

    // 没有 alpha 通道的颜色补全为不透明
    public int resolveColor(int argb){
        // Values from 0 to 0xFFFFFF carry no alpha byte; subtracting 2^24 wraps the top byte to
        // 0xFF, e.g. 0x00FF0000 (16711680) becomes -65536, which is 0xFFFF0000.
        if(argb<0x1000000){
            return argb-0x1000000;
        }
        return argb;
    }

    /**
     * Needs the child views set by onCreateView; setInfo and onResume call it only while the
     * fragment is added. A null info hides the container and leaves the children as they were.
     */
    public final void bindInfo(VelraToInfo newInfo) {
        if(newInfo ==  null) {
            if (velraToView != null)
                velraToView.setVisibility(View.GONE);
            return;
        }

        closeButton.setVisibility(newInfo.visible ? View.VISIBLE : View.INVISIBLE);
        rightText.setText(newInfo.rightText);
        rightText.setTextColor(resolveColor(newInfo.rightTextColor));
        notifyText.setText(newInfo.text);
        notifyText.setTextColor(resolveColor(newInfo.textColor));

        // Sets the background first so the URL load and the flag styles below can replace it.
        int iconRes = newInfo.iconRes==-1 ? R.drawable.tips_bg_gray : newInfo.iconRes;
        contentImage.setImageResource(iconRes);
        contentImage.setScaleAs(Scale.FIT_XY);
        if (!TextUtils.isEmpty(newInfo.iconUrl)) {
            warningImage.setPlaceholder(null);
            warningImage.setImageUrl(newInfo.iconUrl);
            warningImage.setVisibility(View.VISIBLE);
        } else {
            warningImage.setVisibility(View.GONE);
        }
        // A URL hides the container until the observer shows it; with neither URL nor text the
        // container's visibility is left unchanged.
        if(!TextUtils.isEmpty(newInfo.imageUrl)) {
            if(velraToView!=null) velraToView.setVisibility(View.INVISIBLE);
            contentImage.setObserver(imageObserver);
            contentImage.setImageUrl(newInfo.imageUrl);
        } else if(!TextUtils.isEmpty(newInfo.text)){
            if(velraToView!=null) velraToView.setVisibility(View.VISIBLE);
        }
        // If several flags are set, the last applied one wins for background and icon; alert also
        // overrides the text colors set from resolveColor.
        if (newInfo.warn) {
            warningImage.setImageResource(R.drawable.yellow_bar_warn);
            warningImage.setVisibility(View.VISIBLE);
            contentImage.setImageDrawable(getResources().getDrawable(R.drawable.tips_bg_error));
        }
        if (newInfo.alert) {
            warningImage.setImageResource(R.drawable.yellow_bar_warn_white);
            warningImage.setVisibility(View.VISIBLE);
            contentImage.setImageResource(R.color.yellow_bar_bg_alert_red);
            notifyText.setTextColor(Color.WHITE);
            rightText.setTextColor(Color.WHITE);
            rightText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (newInfo.info) {
            warningImage.setVisibility(View.VISIBLE);
            warningImage.setImageResource(R.drawable.common_tips_icon_info);
            contentImage.setImageResource(R.drawable.blue_bar_bg);
        }
    }

    /**
     * 设置需要的信息
     */
    public void setInfo(VelraToInfo info) {
        // The info is kept even while detached, so the next onResume binds it.
        barInfo = info;
        if(isAdded() && !isDetached() && !isRemoving())
            bindInfo(barInfo);
    }

	/**
     * 设置Listener。
     */
    public void setListener(VelraToListener listener){
        barListener = listener;
    }

    @Override
    public void onClick(View v){
        // Copies the fields to locals so the whole click uses one consistent pair.
        final VelraToInfo info = barInfo;
        final VelraToListener listener = barListener;
        if(info == null || listener==null) return;

        int id = v.getId();
        if(id == R.id.btn_close) {
            if (velraToView != null)
                velraToView.setVisibility(View.GONE);
            // The bar is hidden before the listener runs, whatever the listener does.
            listener.onClose(info);
        }
        else if (id == R.id.yellow_bar_content) {
            if (velraToView == null)
                return;
            // A true result hides the bar; false leaves it shown.
            if (listener.onContentClick(info)) {
                velraToView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_velrato, container, false);
        notifyText = (TextView) rootView.findViewById(R.id.notify_text);
        warningImage = (ImageBox) rootView.findViewById(R.id.warning);
        contentImage = (ImageBox) rootView.findViewById(R.id.yellow_bar_content);
        closeButton = rootView.findViewById(R.id.btn_close);
        rightText = (TextView) rootView.findViewById(R.id.yellow_bar_right_text_content);

        contentImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Clears the click listeners so the destroyed views no longer point back to this fragment.
        contentImage.setOnClickListener(null);
        closeButton.setOnClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getId is the id of the container the fragment was added into, which is why the activity,
        // not rootView, is searched.
        int viewId = getId();
        LogUtils.logDebug("VelraToFragment", "View Id:" + viewId);
        Activity activity = getActivity();
        if(activity != null)
            velraToView = activity.findViewById(viewId);
        else
            LogUtils.logWarn("VelraToFragment", "Activity is null.");
        if(velraToView == null)
            LogUtils.logWarn("VelraToFragment", "VelraToView is null.");
        // Rebinds on every resume, so changes made by setInfo while detached appear now.
        bindInfo(barInfo);
    }

    public static ImageBox getContentImage(VelraToFragment owner) {
        return owner.contentImage;
    }

    public static View getVelraToView(VelraToFragment owner) {
        return owner.velraToView;
    }
}
