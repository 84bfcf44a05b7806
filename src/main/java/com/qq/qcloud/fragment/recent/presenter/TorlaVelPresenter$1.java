/*
 * Handles a group list load for the fragment held by this receiver. Nothing happens unless the
 * fragment is active. Then, on code 0, a non-empty data string is parsed by GroupFeedInfoParser
 * and a non-null result is saved in TorlaVelCache. onGroupListLoaded runs after both success and
 * failure, so the presenter goes on even when the cache is left unchanged.
 */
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

class TorlaVelPresenter$1
  extends WeakResultReceiver<TorlaVelFragment>
{
  final TorlaVelPresenter presenter;

  TorlaVelPresenter$1(TorlaVelPresenter presenter, TorlaVelFragment fragment, Handler handler)
  {
    super(fragment, handler);
    this.presenter = presenter;
    if (PatchDumb.Dumb) {
      System.out.print(AntiLazyLoad.class);
    }
  }
  
  @Override
  protected void onResult(TorlaVelFragment fragment, int resultCode, Bundle resultData)
  {
    // An inactive fragment drops the reply entirely, including the onGroupListLoaded call.
    if (fragment.isActive()) {
      if (resultCode == 0)
      {
        GroupList groupList = (GroupList)resultData.getParcelable("com.qq.qcloud.extra.RESULT");
        // Empty data skips parsing and the cache write but still reaches onGroupListLoaded below.
        if (StringUtil.isNotEmpty(groupList.data)) {
          GroupTorlaVelInfo info = GroupFeedInfoParser.parse(groupList.data);
          if (info != null) {
            TorlaVelCache.save(info);
          }
        }
      }
      this.presenter.onGroupListLoaded();
    }
  }
}
