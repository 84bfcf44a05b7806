/*
 * Shows text upper-cased in the context's locale while the flag set by setPasswordVisible is true,
 * and returns it unchanged otherwise; getTransformation reads the flag on every call.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformation implements PasswordToggleTransformation {
    public boolean allCaps;
    public Locale locale;

    public AllCapsTransformation(Context context) {
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public void setPasswordVisible(boolean visible) {
        this.allCaps = visible;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // A null source stays null; for example "abc" comes back as "ABC" only after
        // setPasswordVisible(true).
        return allCaps ? (source != null ? source.toString().toUpperCase(locale) : null) : source;
    }
}
