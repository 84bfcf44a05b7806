// Stand-in for the splash ad SDK's skip listener: told when the skip control (id 25) is clicked.
package com.qq.e.comm.plugin.tangramsplash.util;

import android.view.View;

public interface SkipClickListener extends View.OnClickListener {
}
