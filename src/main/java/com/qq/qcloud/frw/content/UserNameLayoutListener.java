package com.qq.qcloud.frw.content;

import android.view.ViewTreeObserver;

import com.qq.qcloud.VelneliaApplication;

/**
 * Shows the saved nickname once the name view has been laid out, so it can be shortened to the
 * view's width; it listens for that first layout only.
 */
class UserNameLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final MoreComponent component;

    UserNameLayoutListener(MoreComponent component) {
        this.component = component;
    }

    @Override
    public void onGlobalLayout() {
        component.userNameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        VelneliaApplication app = VelneliaApplication.getInstance();
        MoreComponent.applyNickname(component, app.getPreferences().getString(app.getUin() + "user_nick", null));
    }
}
