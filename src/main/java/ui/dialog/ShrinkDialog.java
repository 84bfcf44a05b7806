package ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;

import app.res.ResourceIds;
import app.space.SpaceLackDialogs;

/**
 * Tells the user once that the disk space changed. "Got it" closes it; the pay button closes it
 * and opens the upgrade page.
 */
public class ShrinkDialog extends TouchInterceptDialog {

    public final FragmentActivity activity;

    public ShrinkDialog(FragmentActivity activity) {
        super(activity, true, null);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shrink);
        findViewById(ResourceIds.btn_shrink_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(ResourceIds.btn_shrink_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SpaceLackDialogs.openUpgrade(activity, "an_plus_shrink");
            }
        });
    }
}
