/*
 * Dialog that lists the apps able to take a share of a given MIME type and sends a prepared intent
 * to the one the user picks. newInstance packs the title, the pending intent and the type into the
 * arguments. onSaveInstanceState copies them into the saved state, and onCreateView puts them back
 * as arguments when none are present. onActivityCreated queries matching activities and fills the
 * list, or dismisses at once if none match. onItemClick aims the pending intent at the chosen
 * activity and starts it.
 */
package com.qq.qcloud.activity.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import app.share5.ShareAppFilter;
import ui.dialog.BaseDialogFragment;
import com.qq.qcloud.share.ui.ShareToAppFragment.AppListAdapter;
import com.qq.qcloud.utils.Logger;

import java.util.List;

public class ShareToAppFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    /**
     * These argument keys, including the spelling pedding_intent, must match the ones read in
     * onSaveInstanceState, onCreateView and onItemClick.
     */
    public static ShareToAppFragment newInstance(String title, Intent pedingIntent, String type) {
        final ShareToAppFragment share = new ShareToAppFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putParcelable("pedding_intent", pedingIntent);
        args.putString("type", type);
        share.setArguments(args);
        return share;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        final Bundle args = getArguments();
        if (args != null) {
            String title = args.getString("title");
            String type = args.getString("type");

            Intent intent = (Intent) args.getParcelable("pedding_intent");

            outState.putString("title", title);
            outState.putParcelable("pedding_intent", intent);
            outState.putString("type", type);
            Logger.i("ShareToAppFragment", "save args.");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Existing arguments take priority over saved state. Saved values are restored only when
        // title, type and intent are all non-null. The later methods read getArguments() without a
        // null check, so arguments must exist by the time onActivityCreated runs.
        if (getArguments() != null) {
            Logger.d("ShareToAppFragment", "arg not null.");
        } else if (savedInstanceState == null) {
            Logger.d("ShareToAppFragment", "savedInstanceState  null.");
        } else {
            String title = savedInstanceState.getString("title");
            String type = savedInstanceState.getString("type");

            Intent intent = (Intent) savedInstanceState.getParcelable("pedding_intent");
            if (title != null && type != null && intent != null) {
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putParcelable("pedding_intent", intent);
                bundle.putString("type", type);
                setArguments(bundle);
                Logger.i("ShareToAppFragment", "restore args.");
            }
        }

        View view = inflater.inflate(R.layout.fragment_dialog_share_app_list, container, false);
        // Transparent background (color 0) and no title bar; the width wraps the content and the
        // height fills the parent.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView dlgTitle = (TextView) getView().findViewById(R.id.dlg_title);
        dlgTitle.setText(getArguments().getString("title"));
        ListView appListView = (ListView) getView().findViewById(R.id.list_view);

        // An empty query result shows the not-found bubble and dismisses the dialog before any
        // list is set up.
        List<ResolveInfo> infos = ShareAppFilter.queryShareActivities(getArguments().getString("type"));
        if (infos.size() == 0) {
            showBubble(getString(R.string.share_app_not_found_text));
            dismiss();
        } else {
            // The adapter is built with the application instance, not the hosting activity.
            appListView.setAdapter(new AppListAdapter(VelneliaApplication.getInstance(), infos));
            appListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo info = (ResolveInfo) parent.getAdapter().getItem(position);
        Intent pedingIntent = getArguments().getParcelable("pedding_intent");
        String type = getArguments().getString("type");
        if (info != null && null != pedingIntent) {
            // For this one target package, when the intent carries an EXTRA_STREAM attachment, the
            // subject and text extras are removed so only the stream goes through.
            if (info.activityInfo.packageName.equalsIgnoreCase("com.tencent.mm")) {
                if (pedingIntent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                    pedingIntent.removeExtra(Intent.EXTRA_SUBJECT);
                    pedingIntent.removeExtra(Intent.EXTRA_TEXT);
                }
            }

            final FragmentActivity ctx = getActivity();
            // The host activity gets setDisableShowLock(true) before control passes to the share
            // target.
            if (ctx instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) ctx).setDisableShowLock(true);
            }

            if (type == null || type.equals("")) {
                type = "*/*";
            }

            // The intent read from the arguments gets ACTION_SEND, an explicit component from the
            // chosen ResolveInfo's package and activity name, and the resolved type.
            pedingIntent.setAction(Intent.ACTION_SEND);
            pedingIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            pedingIntent.setType(type);
            getActivity().startActivity(pedingIntent);
        }
        // The dialog dismisses after every click, even when the item or the pending intent is null
        // and nothing was started.
        dismiss();

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state. The trade-off is that the transaction can be lost if that state is later
        // restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return transaction.add(this, tag).commitAllowingStateLoss();
    }

}
