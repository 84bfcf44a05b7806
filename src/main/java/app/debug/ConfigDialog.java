/*
 * Builds a cancelable AlertDialog from an inflated layout holding a text field and two buttons,
 * and reports which button was pressed as a result code through ResultListener. The constructor
 * wires both buttons to this object's onClick, and show displays the dialog. Each button click
 * reports its code and then dismisses the dialog, while getConfigText reads the field on demand.
 */
package app.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qq.qcloud.R;

public class ConfigDialog implements View.OnClickListener {

    public AlertDialog dialog;
    public EditText configInput;
    public Button confirmButton;
    public Button keepOriginalButton;
    public ResultListener listener;

    public ConfigDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the view's own layout params are not applied until the
        // dialog hosts it.
        View view = inflater.inflate(R.layout.dialog_event_config, null);
        configInput = (EditText) view.findViewById(R.id.config_et);
        confirmButton = (Button) view.findViewById(R.id.confirm_config_btn);
        keepOriginalButton = (Button) view.findViewById(R.id.keep_original_op_btn);

        confirmButton.setOnClickListener(this);
        keepOriginalButton.setOnClickListener(this);

        builder.setView(view).setCancelable(true);

        dialog = builder.create();
    }

    public String getConfigText() {
        String config = configInput.getText().toString();
        // Empty input is returned as null rather than an empty string, so callers test for null.
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        return config;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the references taken in the constructor.
        if (v == keepOriginalButton) {
            if (this.listener != null) {
                this.listener.onResult(ResultListener.RESULT_KEEP_ORIGINAL_OPERATE);
            }
        } else if (v == confirmButton) {
            if (this.listener != null) {
                this.listener.onResult(ResultListener.RESULT_CONFIG_EVENT_CONF);
            }
        }
        // Runs after onResult returns, and also when no listener is set.
        dialog.dismiss();
    }

    /**
     * The two codes are only compared for equality; 0x02 means keep the original action and 0x01
     * means apply the typed config.
     */
    public static interface ResultListener {
        int RESULT_KEEP_ORIGINAL_OPERATE = 0x02;
        int RESULT_CONFIG_EVENT_CONF = 0x01;

        void onResult(int result);
    }

}
