/*
 * Input dialog built from an InputDialogBuilder stored in the arguments. It has an optional title,
 * an edit field with an optional length limit and prefilled text, and buttons tagged with dialog
 * ids. Clicks and cancellation send those ids through handleDialogResult. The soft keyboard is
 * requested shortly after the view is built and hidden on cancel and on dismiss. inputField is
 * public and holds the entered text.
 */
package com.qq.qcloud.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qq.qcloud.R;

public class DialogInputFragment extends BaseDialogFragment implements View.OnClickListener {
  private InputDialogBuilder params;
  public EditText inputField;
  public static DialogInputFragment newInstance(InputDialogBuilder builder) {
    final DialogInputFragment input = new DialogInputFragment();
    if (builder != null) {
      input.setArguments(builder.toBundle());
    }
    return input;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    // init params
    params = new InputDialogBuilder();
    params.fromBundle(getArguments());
    
    // init layout
    View alertView = inflater.inflate(R.layout.fragment_dialog_input, container, false);
    TextView title = (TextView) alertView.findViewById(R.id.dlg_title);
    
    if (params.hasTitle()) {
      title.setText(params.getTitle());
      title.setGravity(params.getTitleGravity());
    } else {
      title.setVisibility(View.GONE);
      alertView.findViewById(R.id.dlg_tilte_divider).setVisibility(View.GONE);
    }
    
    inputField = (EditText) alertView.findViewById(R.id.dlg_input);
    // maxLength -1 installs no filter. A value such as 20 installs a LengthFilter that keeps the
    // text to at most 20 characters.
    if(params.maxLength != -1) {
    	InputFilter[] filterArray = new InputFilter[1];
    	filterArray[0] = new InputFilter.LengthFilter(params.maxLength);
    	inputField.setFilters(filterArray);
    }
    inputField.setText(params.getInputText());
    // Puts the cursor after the prefilled text.
    inputField.setSelection(inputField.getText().toString().length());
    inputField.setGravity(params.getInputGravity());
    // ShowKeyboardTask runs on the field's message queue 100 ms later, not immediately.
    inputField.postDelayed(new ShowKeyboardTask(this), 100);
    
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
    // A builder with only one button flag hides the other button and the divider.
    if (params.hasNegativeButton() && !params.hasPositiveButton()) {
      positive.setVisibility(View.GONE);
      alertView.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
    } else if (params.hasPositiveButton() && !params.hasNegativeButton()) {
      negative.setVisibility(View.GONE);
      alertView.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
    }
    negative.setOnClickListener(this);
    negative.setTag(params.getNegativeId());
    positive.setOnClickListener(this);
    positive.setTag(params.getPositiveId());
    
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getDialog().setCanceledOnTouchOutside(true);
    getDialog().getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    return alertView;
  }

  @Override
  public void onClick(View v) {
    final int dialogId = (Integer) v.getTag();
    // needDismiss is true only for the negative button. After a positive click the dialog stays
    // open unless a listener closes it.
    handleDialogResult(dialogId, (v.getId() == R.id.dlg_btn_negative));
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
    // Cancelling reports the negative id with needDismiss false, because the dialog is already
    // closing.
    hideKeyboard();
    if (-1 != params.getNegativeId() ) {
      handleDialogResult(params.getNegativeId(), false);
    }
    super.onCancel(dialog);
  }

  private void hideKeyboard() {
    // Skipped when the fragment is detached. inputField has to be set already, so this depends on
    // onCreateView having run.
    if (getActivity() != null) {
      final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
  
  @Override
  public void onDismiss(DialogInterface dialog) {
    hideKeyboard();
    super.onDismiss(dialog);
  }
  
  public final void setDialogTitle(String title) {
    // Updates both the stored params and the visible title, so it needs the view and must be
    // called after onCreateView.
    params.setTitle(title);
    ((TextView) getView().findViewById(R.id.dlg_title)).setText(title);
  }
  
}
