package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.Iterator;

/**
 * Handles a reply that returns a Group. On success the group is passed on with a null message; on
 * failure the group is null and the error text is passed instead.
 */
class FilePresenter$6
        extends WeakResultReceiver<FilePresenter>
{
    final FilePresenter presenter;

    FilePresenter$6(FilePresenter paramFilePresenter1, FilePresenter paramFilePresenter2, Handler paramHandler)
    {
        super(paramFilePresenter2, paramHandler);
        this.presenter = paramFilePresenter1;
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected void onResult(FilePresenter paramFilePresenter, int paramInt, Bundle paramBundle)
    {
        if (paramInt == 0)
        {
            // The result is read with a plain get() and cast, so a value of another type under
            // RESULT throws ClassCastException.
            Group localGroup = (Group)paramBundle.get("com.qq.qcloud.extra.RESULT");
            for (Iterator localIterator = this.presenter.listeners.iterator(); localIterator.hasNext();)
            {
                FileOperationListener localListener = (FileOperationListener)localIterator.next();
                localListener.onGroupResult(true, localGroup, null);
            }
        }
        else
        {
            String localString = paramBundle.getString("com.qq.qcloud.extra.ERROR_MSG");
            for (Iterator localIterator1 = this.presenter.listeners.iterator(); localIterator1.hasNext();)
            {
                FileOperationListener localListener = (FileOperationListener)localIterator1.next();
                localListener.onGroupResult(false, (Group) null, localString);
            }
        }
    }
}
