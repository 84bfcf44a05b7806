package com.qq.qcloud.fragment.group;

import com.qq.qcloud.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

/**
 * Result of sharing a group link to QQ: a failure shows a bubble on the member page; success and
 * cancel show nothing.
 */
public class GroupShareListener implements IUiListener {
    public final GetShareLinkReceiver receiver;
    public final WeakReference<MemberFragment> fragmentRef;

    public GroupShareListener(GetShareLinkReceiver receiver, MemberFragment fragment) {
        this.receiver = receiver;
        this.fragmentRef = new WeakReference<MemberFragment>(fragment);
    }

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
        MemberFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.getActivity() != null) {
            fragment.showBubbleFail(R.string.share_to_qq_fail);
        }
    }

    @Override
    public void onCancel() {
    }
}
