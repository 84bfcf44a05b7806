/*
 * Alert dialog whose title, message or custom content, buttons and cancel behaviour all come from
 * an AlertDialogBuilder stored in the fragment arguments. onCreateView rebuilds the builder from
 * the arguments and configures the layout, tagging each button with its dialog id. Button clicks
 * and cancellation pass those ids to performClick.
 */
package com.qq.qcloud.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;

import ui.dialog.BaseDialogFragment;

public class DialogAlertFragment extends BaseDialogFragment implements View.OnClickListener {
  private AlertDialogBuilder params;

  public static DialogAlertFragment newInstance(AlertDialogBuilder builder) {
    final DialogAlertFragment alert = new DialogAlertFragment();
    // A null builder leaves the arguments unset, and onCreateView then passes null to fromBundle.
    if (builder != null) {
      alert.setArguments(builder.toBundle());
    }
    return alert;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    // init params
    params = new AlertDialogBuilder();
    params.fromBundle(getArguments());
    
    // init layout
    View alertView = inflater.inflate(R.layout.fragment_dialog_alert, container, false);
    TextView title = (TextView) alertView.findViewById(R.id.dlg_title);
    
    // When there is a title, the message divider is hidden; without one, the title and its divider
    // (dlg_tilte_divider) are hidden.
    if (params.hasTitle()) {
      title.setText(params.getTitle());
      title.setGravity(params.getTitleGravity());
      alertView.findViewById(R.id.dlg_message_divider).setVisibility(View.GONE);
    } else {
      title.setVisibility(View.GONE);
      alertView.findViewById(R.id.dlg_tilte_divider).setVisibility(View.GONE);
    }
    
    // A content layout id of -1 shows the plain message. Any other id inflates that layout and
    // replaces every child of content_container with it.
    if (params.getContentLayoutId() == -1) {
      TextView message = (TextView) alertView.findViewById(R.id.dlg_message);
      message.setText(params.getMessage());
      message.setGravity(params.getMessageGravity());
    } else {
      View contentView = inflater.inflate(params.getContentLayoutId(), null);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      LinearLayout container1 = (LinearLayout) alertView.findViewById(R.id.content_container);
      container1.removeAllViews();
      container1.addView(contentView, lp);
    }
    
    final Button negative = (Button) alertView.findViewById(R.id.dlg_btn_negative);
    final Button positive = (Button) alertView.findViewById(R.id.dlg_btn_positive);
    boolean hasNegative = (null != params.getNegativeText());
    boolean hasPositive = (null != params.getPositiveText());
    if (hasNegative) {
      negative.setText(params.getNegativeText());
    }
    if (hasPositive) {
      positive.setText(params.getPositiveText());
    }
    // A builder with only one button flag hides the other button and the divider. With both flags
    // or neither, both buttons stay visible.
    if (params.hasNegativeButton() && !params.hasPositiveButton()) {
      positive.setVisibility(View.GONE);
      alertView.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
    } else if (params.hasPositiveButton() && !params.hasNegativeButton()) {
      negative.setVisibility(View.GONE);
      alertView.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
    }
    negative.setOnClickListener(this);
    // The tag holds the dialog id that onClick reads back and casts to Integer.
    negative.setTag(params.getNegativeId());
    positive.setOnClickListener(this);
    positive.setTag(params.getPositiveId());
    // isCancelable controls both touch-outside and back-key cancellation.
    boolean canceledOnTouchOutside = params.isCancelable();
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
    getDialog().setCancelable(canceledOnTouchOutside);
    getDialog().getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    return alertView;
  }

  @Override
  public void onClick(View v) {
    final int dialogId = (Integer) v.getTag();
    // Button clicks pass true to performClick, while onCancel passes false.
    performClick(dialogId, true);
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
    // On cancel, the negative id and the cancel id are each reported when not -1, so both can fire
    // for a single cancel.
    if (-1 != params.getNegativeId()) {
      performClick(params.getNegativeId(), false);
    }
    if (-1 != params.getCancelId()) {
      performClick(params.getCancelId(), false);
    }
    super.onCancel(dialog);
  }
  
  @Override
  public void show(FragmentManager manager, String tag) {
    // Uses the same state-loss-tolerant commit as the other show overload.
    manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
  }
  
  @Override
  public int show(FragmentTransaction transaction, String tag) {
    return transaction.add(this, tag).commitAllowingStateLoss();
  }
}
