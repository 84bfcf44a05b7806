/*
 * Passcode lock settings screen. It shows either the "open" option or the "close" and "change"
 * options, depending on LockManager.isLockOn, and refreshes this on create and on every resume. If
 * the lock is off when the screen is created, it starts InputCodeActivity in mode 0 and finishes
 * at once. onOpenCode, onCloseCode and onChgCode pass mode_value 0, 1 and 2; their View parameter
 * is never read, which is why onCreate can call onOpenCode with null.
 */
package com.qq.qcloud.pref;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.lock.InputCodeActivity;
import com.qq.qcloud.lock.LockManager;

public class SetCodePref extends BaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_code_pref);

        refreshCodeOptions();

        if (!LockManager.getInstance(this).isLockOn()) {
            onOpenCode(null);

            // Finishing here means this screen never stays up with the lock off; the code entry
            // screen started just above stays on top.
            finish();
        }
    }

    @Override
    protected void onResume() {
        refreshCodeOptions();

        super.onResume();
    }

    public void onOpenCode(final View view) {
        Intent i = new Intent(this, InputCodeActivity.class);
        i.putExtra("mode_value", 0);
        // Request code 1000 is the one onActivityResult checks, so on return this screen closes if
        // the lock is still off.
        startActivityForResult(i, 1000);
    }

    public void onCloseCode(final View view) {
        Intent i = new Intent(this, InputCodeActivity.class);
        i.putExtra("mode_value", 1);
        startActivityForResult(i, 1000);
    }

    public void onChgCode(final View view) {
        Intent i = new Intent(this, InputCodeActivity.class);
        i.putExtra("mode_value", 2);
        // This is started without a result request, so returning from it does not run the lock
        // check in onActivityResult; onResume refreshes the options instead.
        startActivity(i);
    }

    private void refreshCodeOptions() {
        if (LockManager.getInstance(this).isLockOn()) {
            findViewById(R.id.open_code).setVisibility(View.GONE);
            findViewById(R.id.close_code).setVisibility(View.VISIBLE);
            findViewById(R.id.chg_code).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.open_code).setVisibility(View.VISIBLE);
            findViewById(R.id.close_code).setVisibility(View.GONE);
            findViewById(R.id.chg_code).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 1000:
                // resultCode is ignored and only the current lock state decides. A cancelled entry
                // and a successful close both end with the screen finishing whenever the lock is
                // off.
                if (!LockManager.getInstance(this).isLockOn()) {
                    // 密码锁未开启，退出
                    finish();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
