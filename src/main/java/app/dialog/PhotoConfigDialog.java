/*
 * Shows a bottom popup for photo-album settings where the user picks a sort order, picks one of
 * three layout types, or opens HidePhotosActivity. onCreateDialog builds a DialogPopupController,
 * inflates the layout, binds the views in initView and draws the saved state read from
 * PathSettings. Each option click writes its new value to PathSettings, tells the optional
 * listener with an event code and dismisses. The hide-photos option instead waits for
 * onActivityResult, which compares the returned initial settings with the current ones. onShow and
 * onDismiss toggle the host activity's transparent background when the activity implements
 * TransparentBackgroundCallback.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.photos.HidePhotosActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.DialogPopupController;
import app.menu.TransparentBackgroundCallback;
import app.settings.PathSettings;
import ui.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoConfigDialog extends BaseDialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {
    /**
     * onConfigChanged gets 1 after a sort change, 2 after a layout change, and 3 when the
     * hidden-content settings differ after HidePhotosActivity returns; onDismissed runs on every
     * dismissal.
     */
    public interface OnConfigChangeListener{
        void onConfigChanged(int event);
        void onDismissed();
    }
    public TextView btnCancel;
    public TextView btnHidePhotos;
    public View layoutLeft;
    public View layoutMiddle;
    public View layoutRight;
    public ImageView selectorTakenTime;
    public ImageView selectorUploadTime;
    public ImageView iconLeft;
    public ImageView iconMiddle;
    public ImageView iconRight;
    public TextView efficiencyTv;//效率模式view
    public TextView standardTv;//普通模式view
    public TextView bigTv;//大图视觉--普通模式view

    /**
     * May stay null; every call site checks it before notifying.
     */
    public OnConfigChangeListener listener;
    public DialogPopupController popupWindow = null;
    /**
     * Zero means showPopup falls back to R.dimen.window_menu_width, so setPopupWidth only takes
     * effect if called before the dialog is created.
     */
    public int popupWidth = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogContent = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cloud_album_config, null, false);
        // showPopup must run first because the method returns popupWindow.getDialog(); initView
        // then binds the views and applies the saved state.
        showPopup(dialogContent);
        initView(dialogContent);
        return popupWindow.getDialog();
    }

    public final void showPopup(View contentView) {
        popupWindow = new DialogPopupController(getActivity());
        if (popupWidth != 0) {
            popupWindow.createPopup(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.createPopup(contentView, getActivity().getResources().getDimensionPixelSize(R.dimen.window_menu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Registering this class as the show listener is what makes onShow display the activity's
        // transparent background.
        popupWindow.getDialog().setOnShowListener(this);
        popupWindow.updatePosition(Gravity.BOTTOM, 0, 0);
        popupWindow.setShowAnimation(R.anim.alpha_open_enter);
        popupWindow.setHideAnimation(R.anim.alpha_close_exit);
    }

    //判读隐藏标签目录是否发生变化
    public final boolean isDirListChanged(List<String> initDirList) {
        // Reports a change when exactly one of the two lists is empty or their sizes differ;
        // otherwise it sorts both and compares them position by position.
        List<String> recentPathList = PathSettings.getInstance().getRecentPaths();
        if (CollectionUtils.isEmpty(recentPathList) &&
                CollectionUtils.isNotEmpty(initDirList)) {
            return true;
        } else if (CollectionUtils.isNotEmpty(recentPathList) &&
                CollectionUtils.isEmpty(initDirList)) {
            return true;
        } else if (recentPathList.size() != initDirList.size()) {
            return true;
        } else {
            // Equal strings share a hash code, so for strings with distinct hash codes this puts
            // equal entries at matching positions; for example, [x, y] and [y, x] compare as
            // unchanged.
            Comparator<String> comparatorPaths = new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return Integer.compare(o1.hashCode(), o2.hashCode());
                }
            };
            // Both lists are sorted in place, so the caller's list and the list returned by
            // getRecentPaths are reordered.
            Collections.sort(recentPathList, comparatorPaths);
            Collections.sort(initDirList, comparatorPaths);
            for (int i = 0; i < recentPathList.size(); i++) {
                if (!(recentPathList.get(i).equals(initDirList.get(i)))) {
                    return true;
                }
            }
            return false;
        }
    }

    public final boolean isHideDirChanged(boolean isInitHideDir, List<String> initDirList) {
        // True only when the thumbnail setting differs from the initial flag and the initial
        // directory list is empty; with a non-empty list this returns false and isDirListChanged
        // decides.
        return PathSettings.getInstance().isShowThumbnail() != isInitHideDir && CollectionUtils.isEmpty(initDirList);
    }

    public final boolean isHideVideoChanged(boolean isInitHideVideo) {
        return PathSettings.getInstance().isShowHidden() != isInitHideVideo;
    }

    public void setPopupWidth(int popupWidth) {
        this.popupWidth = popupWidth;
    }

    public void setListener(OnConfigChangeListener listener) {
        this.listener = listener;
    }

    //刷新界面状态【布局方式、排序方式】
    public final void refreshViewModeState() {
        // Exactly one of the two sort selectors is visible; INVISIBLE keeps the hidden one's
        // layout space.
        boolean isViewModeDefault = PathSettings.getInstance().isViewModeDefault();
        selectorTakenTime.setVisibility(isViewModeDefault?View.VISIBLE:View.INVISIBLE);
        selectorUploadTime.setVisibility(isViewModeDefault?View.INVISIBLE:View.VISIBLE);

        // Type 2 highlights the middle option, 1 the right and 3 the left; any other value leaves
        // the backgrounds and icons as inflated. Each case recolors only the chosen option's
        // label.
        int viewModeId = PathSettings.getInstance().getLayoutType();
        switch (viewModeId) {
            case 2:
                layoutLeft.setBackgroundResource(R.drawable.view_mode_foreground);
                layoutMiddle.setBackgroundResource(R.drawable.view_mode_foreground_selected);
                layoutRight.setBackgroundResource(R.drawable.view_mode_foreground);
                iconLeft.setImageResource(R.drawable.ic_efficiency);
                iconMiddle.setImageResource(R.drawable.ic_standard_check);
                iconRight.setImageResource(R.drawable.ic_bigpicture);
                standardTv.setTextColor(0xFF3b97f5);
                break;
            case 1:
                layoutLeft.setBackgroundResource(R.drawable.view_mode_foreground);
                layoutMiddle.setBackgroundResource(R.drawable.view_mode_foreground);
                layoutRight.setBackgroundResource(R.drawable.view_mode_foreground_selected);
                iconLeft.setImageResource(R.drawable.ic_efficiency);
                iconMiddle.setImageResource(R.drawable.ic_standard);
                iconRight.setImageResource(R.drawable.ic_bigpicture_check);
                bigTv.setTextColor(0xFF3b97f5);
                break;
            case 3:
                layoutLeft.setBackgroundResource(R.drawable.view_mode_foreground_selected);
                layoutMiddle.setBackgroundResource(R.drawable.view_mode_foreground);
                layoutRight.setBackgroundResource(R.drawable.view_mode_foreground);
                iconLeft.setImageResource(R.drawable.ic_efficiency_check);
                iconMiddle.setImageResource(R.drawable.ic_standard);
                iconRight.setImageResource(R.drawable.ic_bigpicture);
                efficiencyTv.setTextColor(0xFF3b97f5);
                break;
        }
    }

    public final void initView(View view) {
        // Every field used by refreshViewModeState is assigned here, which is why the call to it
        // comes last.
        layoutLeft = view.findViewById(R.id.layout_left);
        layoutMiddle = view.findViewById(R.id.layout_middle);
        layoutRight = view.findViewById(R.id.layout_right);
        iconLeft = (ImageView) view.findViewById(R.id.icon_left);
        iconMiddle = (ImageView) view.findViewById(R.id.icon_middle);
        iconRight = (ImageView) view.findViewById(R.id.icon_right);
        btnCancel = (TextView) view.findViewById(R.id.btn_dialog_cancel);
        efficiencyTv  = (TextView) view.findViewById(R.id.efficiency_tv);
        standardTv  = (TextView) view.findViewById(R.id.standard_tv);//标准模式
        bigTv  = (TextView) view.findViewById(R.id.big_tv);
        layoutLeft.setOnClickListener(this);
        layoutMiddle.setOnClickListener(this);
        layoutRight.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        selectorTakenTime = (ImageView) view.findViewById(R.id.selector_taken_time);
        selectorUploadTime = (ImageView) view.findViewById(R.id.selector_upload_time);
        // The two sort rows are not kept as fields; they only need click handling, and their state
        // is shown through the selector images.
        view.findViewById(R.id.layout_taken_time_sort).setOnClickListener(this);
        view.findViewById(R.id.layout_create_time_sort).setOnClickListener(this);
        btnHidePhotos = (TextView) view.findViewById(R.id.btn_hide_photos);
        btnHidePhotos.setOnClickListener(this);

        refreshViewModeState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in onClick; other codes, non-OK
        // results or null data leave the dialog open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                boolean isInitHideVideo = data.getBooleanExtra("init_hide_video", false);
                boolean isInitHideDir = data.getBooleanExtra("init_hide_dir", false);
                ArrayList<String> initDirList = data.getStringArrayListExtra("init_dir_list");
                // The checks short-circuit, so isDirListChanged and its in-place sorting run only
                // when the first two report no change; the listener gets event 3 at most once.
                if (isHideVideoChanged(isInitHideVideo) || isHideDirChanged(isInitHideDir, initDirList) || isDirListChanged(initDirList)) {
                    if(listener!=null){
                        listener.onConfigChanged(3);
                    }
                }
                if (getActivity() instanceof TransparentBackgroundCallback) {
                    ((TransparentBackgroundCallback) getActivity()).hideTransparentBackground(0);
                }
                // dismissAllowingStateLoss lets the dialog close even when this callback arrives
                // after the fragment state was saved.
                dismissAllowingStateLoss();
            }
        }

    }
    @Override
    public void onClick(View v) {
        // Each option saves to PathSettings before notifying, so a listener reading the settings
        // sees the new value.
        switch (v.getId()) {
            case R.id.layout_create_time_sort://点击上传时间
                PathSettings.getInstance().setViewMode(1);
                if(listener!=null){
                    listener.onConfigChanged(1);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.layout_taken_time_sort://点击拍摄时间
                PathSettings.getInstance().setViewMode(0);
                if(listener!=null){
                    listener.onConfigChanged(1);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.btn_hide_photos:
                ReportDispatcher.reportById(32020);
                Intent intent = new Intent(getActivity(), HidePhotosActivity.class);
                // The dialog stays open here; onActivityResult dismisses it after the activity
                // returns.
                startActivityForResult(intent, 1);
                break;
            case R.id.layout_right:
                ReportDispatcher.reportById(32019);
                PathSettings.getInstance().setLayoutType(1);
                if(listener!=null){
                    listener.onConfigChanged(2);
                }
                // Redraws the highlight from the value just saved before the dialog closes.
                refreshViewModeState();
                dismissAllowingStateLoss();
                break;
            case R.id.layout_middle:
                ReportDispatcher.reportById(32018);
                PathSettings.getInstance().setLayoutType(2);
                if(listener!=null){
                    listener.onConfigChanged(2);
                }
                refreshViewModeState();
                dismissAllowingStateLoss();
                break;
            case R.id.layout_left:
                ReportDispatcher.reportById(32017);
                PathSettings.getInstance().setLayoutType(3);
                if(listener!=null){
                    listener.onConfigChanged(2);
                }
                refreshViewModeState();
                dismissAllowingStateLoss();
                break;
            case R.id.btn_dialog_cancel:
                dismissAllowingStateLoss();
                break;

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path, including cancel and the result handler.
        if(listener!=null){
            listener.onDismissed();
        }
        if(!(getActivity() instanceof TransparentBackgroundCallback)){
            return;
        }
        ((TransparentBackgroundCallback) getActivity()).hideTransparentBackground(0);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

	@Override
	public void onShow(DialogInterface dialog) {
        // Called through the listener set in showPopup; activities without the callback get no
        // background.
        if(!(getActivity() instanceof TransparentBackgroundCallback)){
            return;
        }
        ((TransparentBackgroundCallback) getActivity()).showTransparentBackground(0);
	}
}
