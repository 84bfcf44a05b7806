package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.Iterator;

/**
 * Handles the reply to a rename request for one list item.
 */
class FilePresenter$3
        extends WeakResultReceiver<FilePresenter>
{
    final FilePresenter presenter;
    final ListItems.CommonItem item;
    final String newName;

    FilePresenter$3(FilePresenter paramFilePresenter, FilePresenter paramFilePresenter1, Handler paramHandler, ListItems.CommonItem paramCommonItem, String paramString)
    {
        super(paramFilePresenter1, paramHandler);
        this.presenter = paramFilePresenter;
        this.item = paramCommonItem;
        this.newName = paramString;
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected void onResult(FilePresenter paramFilePresenter, int paramInt, Bundle paramBundle)
    {
        // The local name changes only after the server confirms it, so a failed rename leaves the
        // old name showing.
        if (paramInt == 0)
        {
            this.item.setName(this.newName);
            this.item.refresh();
            // Runs after setName and refresh, so it sees the item with its new name.
            FilePresenter.applyRename(this.presenter, this.item);
        }
        else
        {
            String localString = paramBundle.getString("com.qq.qcloud.extra.ERROR_MSG");
            // Failure is reported per listener together with the unchanged item and the server's
            // error text.
            for (Iterator localIterator = this.presenter.listeners.iterator(); localIterator.hasNext();)
            {
                FileOperationListener localListener = (FileOperationListener)localIterator.next();
                localListener.onRename(false, this.item, localString);
            }
        }
    }
}
