/*
 * Activity that finishes as soon as it is created, so it shows nothing.
 */
package com.qq.qcloud.daemon;

import android.app.Activity;
import android.os.Bundle;

public class DaemonActivity3 extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
