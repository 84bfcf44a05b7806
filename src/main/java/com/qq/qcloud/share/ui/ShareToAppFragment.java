/*
 * Lists the installed activities that can receive a pending share intent and launches the one the
 * user taps. Title, intent and type live in the arguments under "title", "pedding_intent" and
 * "type". onSaveInstanceState copies them into the saved state, and restoreArgs puts them back
 * when the arguments are missing. onActivityCreated chooses the candidate list by type or by
 * intent and fills the list through AppListAdapter. onItemClick points the intent at the chosen
 * activity, starts it, reports onFinish and closes the dialog.
 */
package com.qq.qcloud.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.share5.ShareAppFilter;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.LogUtils;
import ui.dialog.BaseDialogFragment;
import jaldara.JaldaRaHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareToAppFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Optional. A tap calls onFinish, and the dismissal that follows goes through onDismiss, which
     * calls onCancel as well.
     */
    public ShareToAppListener listener;

    public static Bundle createArgs(String title, Intent intent, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putParcelable("pedding_intent", intent);
        bundle.putString("type",type);
        return bundle;
    }

    public static ShareToAppFragment newInstance(String title, Intent intent,String type) {
        ShareToAppFragment fragment = new ShareToAppFragment();
        fragment.setArguments(createArgs(title, intent, type));
        return fragment;
    }

    /**
     * Acts only when the arguments are null: existing arguments return at once, and a null saved
     * state leaves nothing to restore. Arguments are rebuilt only when both title and intent were
     * saved; type may be null.
     */
    public final void restoreArgs(Bundle savedInstanceState) {
        String title;
        String type;
        Intent intent;
        Bundle arg = getArguments();
        if (arg != null) {
            LogUtils.logDebug("ShareToAppFragment","arg not null.");
            return;
        }

        if (savedInstanceState == null){
            LogUtils.logDebug("ShareToAppFragment","savedInstanceState  null.");
            return;
        }

        title = savedInstanceState.getString("title");
        type = savedInstanceState.getString("type");
        intent = savedInstanceState.getParcelable("pedding_intent");

        if (title != null && intent != null) {
            setArguments(createArgs(title, intent,type));
            LogUtils.logInfo("ShareToAppFragment", "restore args.");
        }
    }

    public final void setupWindow() {
        // Gives the dialog a transparent background, closes it on an outside touch, wraps its
        // width and fills its height, and hides the title bar.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public final void startActivitySafely(Intent intent, ResolveInfo resolveInfo, String type) {
        // Points the intent at one activity by package and class name. The Intent from the
        // arguments is changed in place.
        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

        // A null or empty type leaves the intent's own type untouched.
        if (null != type && !type.equals("")) {
            intent.setType(type);
        }

        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        // Catches any Throwable from startActivity. The fail bubble is skipped while the activity
        // is finishing, and the error is always logged.
        try {
            activity.startActivity(intent);
        } catch (Throwable error) {
            if (!activity.isFinishing()) {
                showBubbleFail(R.string.share_action_failed);
            }
            LogUtils.logErrorThrowable("ShareToAppFragment", "startActivitySafely error", error);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getView().findViewById(R.id.dlg_title)).setText(
                getArguments().getString("title")
        );

        String type;
        List<ResolveInfo> availableActivits =  null;
        ListView listView = (ListView) getView().findViewById(R.id.list_view);

        type = getArguments().getString("type");

        // A non-empty type queries by that type; otherwise the stored intent itself is used for
        // the query.
        if (null != type && !type.equals("")) {
            availableActivits = ShareAppFilter.queryShareActivities(type);
        }else {
            availableActivits= ShareAppFilter.queryFilteredActivities((Intent) getArguments().getParcelable("pedding_intent"));
        }

        // With no candidates, the dialog shows a bubble and closes instead of showing an empty
        // list.
        if (availableActivits.size() == 0) {
            showBubble(R.string.share_app_not_found_text);
            dismiss();
            return;
        }

        listView.setAdapter(new AppListAdapter(getApp(), availableActivits));
        listView.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the arguments before inflating, so onActivityCreated and later callbacks can
        // read them.
        restoreArgs(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_dialog_share_app_list, container, false);
        setupWindow();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != listener) {
            listener.onCancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at this position is the ResolveInfo that was listed.
        ResolveInfo resolveInfo = (ResolveInfo) parent.getAdapter().getItem(position);
        Intent intent = getArguments().getParcelable("pedding_intent");
        String type = getArguments().getString("type");

        if (null != resolveInfo && null != intent) {
            // For this one package, when the intent carries a stream extra, the subject and text
            // extras are removed before launch.
            if (resolveInfo.activityInfo.packageName.equalsIgnoreCase("com.tencent.mm") && null != intent.getParcelableExtra(Intent.EXTRA_STREAM)) {
                //微信分享带有 Stream 时，去掉主题和正文。
                intent.removeExtra(Intent.EXTRA_SUBJECT);
                intent.removeExtra(Intent.EXTRA_TEXT);
            }
            if( getActivity() instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity)getActivity()).setDisableShowLock(true); // 跳转前打开的页面设置该开关避免弹锁屏
            }
            // Adds FLAG_ACTIVITY_NEW_TASK to the intent before it is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(intent, resolveInfo, type);
            // Runs after the start attempt whether or not it succeeded, because
            // startActivitySafely catches its own errors.
            JaldaRaHelper.setRewardPending();
        }
        // onFinish is reported even when the item or the intent was null and nothing was launched.
        if (null != listener) {
            listener.onFinish();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes title, intent and type under the same keys that restoreArgs reads back.
        Bundle bundle = getArguments();
        if (null != bundle) {
            String title = bundle.getString("title");
            String type = bundle.getString("type");
            Intent intent = bundle.getParcelable("pedding_intent");
            outState.putString("title", title);
            outState.putParcelable("pedding_intent", intent);
            outState.putString("type",type);
            LogUtils.logInfo("ShareToAppFragment", "save args.");
        }
        super.onSaveInstanceState(outState);
    }

    public static class AppListAdapter extends BaseAdapter {

        /**
         * The constructor replaces this with the caller's list, which is used as is rather than
         * copied.
         */
        public List<ResolveInfo> items = new ArrayList<>();

        public Context context;

        public AppListAdapter(Context context, List<ResolveInfo> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row passed in along with the ViewHolder stored in its tag, and inflates a new
         * row only when none is given.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.listview_item_share_to_app, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.share_to_app_icon);
                holder.label = (TextView) convertView.findViewById(R.id.share_to_app_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ResolveInfo resolveInfo = (ResolveInfo) getItem(position);
            // Loads the icon and label through the application's package manager each time a row
            // is bound.
            holder.icon.setImageDrawable(resolveInfo.loadIcon(VelneliaApplication.getInstance().getPackageManager()));
            holder.label.setText(resolveInfo.loadLabel(VelneliaApplication.getInstance().getPackageManager()));
            return convertView;
        }

        public static class ViewHolder {
            public ImageView icon;
            public TextView label;
        }
    }

    /**
     * Lets the owner learn whether the dialog ended by a pick (onFinish) or by dismissal
     * (onCancel).
     */
    public interface ShareToAppListener {

        void onCancel();

        void onFinish();
    }
}
