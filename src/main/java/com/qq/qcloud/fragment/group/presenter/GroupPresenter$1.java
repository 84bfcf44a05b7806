/*
 * Turns the result of a presenter request into one success-or-failure callback on the presenter's
 * view. WeakResultReceiver delivers onResult with the held target, a result code and a Bundle.
 * Code 0 counts as success and any other code as failure.
 */
package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

class GroupPresenter$1 extends WeakResultReceiver<GroupPresenter> {
    final GroupPresenter presenter;

	GroupPresenter$1(GroupPresenter groupPresenter, GroupPresenter target, Handler handler) {
		super(target, handler);
        this.presenter = groupPresenter;
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
	}

	@Override
	protected void onResult(GroupPresenter groupPresenter, int resultCode, Bundle data) {
		if (resultCode != 0) {
			// On failure the text comes from the ERROR_MSG extra, and a null or empty value falls
			// back to the network time-out string, so the view still gets a readable message.
			String errorMsg = data.getString("com.qq.qcloud.extra.ERROR_MSG");
			if (TextUtils.isEmpty(errorMsg)) {
				errorMsg = VelneliaApplication.getInstance().getString(R.string.network_time_out);
			}
			// The view is read from the presenter when the result arrives and may be null by then,
			// in which case the result is dropped without any callback.
			if (this.presenter.view != null) {
				this.presenter.view.onRequestFinished(false, errorMsg);
			}
		} else if (this.presenter.view != null) {
			this.presenter.view.onRequestFinished(true, null);
		}
	}
}
