package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.Iterator;

/**
 * Handles the reply to a share request. On success every listener gets a fixed success message; on
 * failure it gets the server's error text.
 */
class FilePresenter$4
        extends WeakResultReceiver<FilePresenter>
{
    final FilePresenter presenter;

    FilePresenter$4(FilePresenter paramFilePresenter1, FilePresenter paramFilePresenter2, Handler paramHandler)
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
            for (Iterator localIterator = this.presenter.listeners.iterator(); localIterator.hasNext();)
            {
                FileOperationListener localListener = (FileOperationListener)localIterator.next();
                localListener.onShare(true, "文件共享成功");
            }
        }
        else
        {
            // ERROR_MSG is read only on failure. A success reply need not carry it.
            String localString = paramBundle.getString("com.qq.qcloud.extra.ERROR_MSG");
            for (Iterator localIterator1 = this.presenter.listeners.iterator(); localIterator1.hasNext();)
            {
                FileOperationListener localListener = (FileOperationListener)localIterator1.next();
                localListener.onShare(false, localString);
            }
        }
    }
}
