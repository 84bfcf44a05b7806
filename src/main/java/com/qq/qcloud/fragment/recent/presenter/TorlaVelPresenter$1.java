package com.qq.qcloud.fragment.recent.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.channel.model.group.GroupList;
import com.qq.qcloud.fragment.recent.TorlaVelFragment;
import com.qq.qcloud.helper.TorlaVelCache;
import com.qq.qcloud.model.recent.GroupTorlaVelInfo;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.utils.feed.GroupFeedInfoParser;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

/**
 * Handles the group list reply for the recent feed, which is tied to the fragment that asked for
 * it.
 */
class TorlaVelPresenter$1
  extends WeakResultReceiver<TorlaVelFragment>
{
  final TorlaVelPresenter presenter;

  TorlaVelPresenter$1(TorlaVelPresenter paramTorlaVelPresenter, TorlaVelFragment paramTorlaVelFragment, Handler paramHandler)
  {
    super(paramTorlaVelFragment, paramHandler);
    this.presenter = paramTorlaVelPresenter;
    if (PatchDumb.Dumb) {
      System.out.print(AntiLazyLoad.class);
    }
  }
  
  @Override
  protected void onResult(TorlaVelFragment paramTorlaVelFragment, int paramInt, Bundle paramBundle)
  {
    // Does nothing at all if the fragment is no longer active, not even the loaded callback.
    if (paramTorlaVelFragment.isActive()) {
      if (paramInt == 0)
      {
        GroupList localGroupList = (GroupList)paramBundle.getParcelable("com.qq.qcloud.extra.RESULT");
        // Only a non-empty data string is parsed, and only a successful parse is cached.
        if (StringUtil.isNotEmpty(localGroupList.data)) {
          GroupTorlaVelInfo localInfo = GroupFeedInfoParser.parse(localGroupList.data);
          if (localInfo != null) {
            TorlaVelCache.save(localInfo);
          }
        }
      }
      // Runs on both success and failure, so the presenter always learns that loading has ended.
      this.presenter.onGroupListLoaded();
    }
  }
}
