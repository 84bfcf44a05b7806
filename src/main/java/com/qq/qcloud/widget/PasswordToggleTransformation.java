/*
 * Text transformation whose password masking can be switched on or off.
 */
package com.qq.qcloud.widget;

import android.text.method.TransformationMethod;

public interface PasswordToggleTransformation extends TransformationMethod {
    public void setPasswordVisible(boolean visible);
}
