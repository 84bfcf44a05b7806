package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.GroupFileList;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles the reply to a directory listing request for one group directory. Result code 0 means
 * success; any other code is treated as failure.
 */
class FilePresenter$1
        extends WeakResultReceiver<FilePresenter>
{
    final FilePresenter presenter;
    final DirItem dirItem;
    final Group group;

    FilePresenter$1(FilePresenter paramFilePresenter, FilePresenter paramFilePresenter1, Handler paramHandler, DirItem paramDirItem, Group paramGroup)
    {
        super(paramFilePresenter1, paramHandler);
        this.presenter = paramFilePresenter;
        this.dirItem = paramDirItem;
        this.group = paramGroup;
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected void onResult(FilePresenter paramFilePresenter, int paramInt, Bundle paramBundle)
    {
        ArrayList<ListItems.CommonItem> localArrayList1 = new ArrayList<>();
        ArrayList<ListItems.CommonItem> localArrayList2 = new ArrayList<>();
        // On success the Bundle must hold a GroupFileList under the RESULT key.
        if (paramInt == 0)
        {
            GroupFileList localGroupFileList = (GroupFileList)paramBundle.getParcelable("com.qq.qcloud.extra.RESULT");
            // Fills both lists from the reply before they are handed to the presenter, so the
            // update below never sees them half built.
            FilePresenter.collectItems(this.presenter, localGroupFileList, localArrayList1, localArrayList2);
            this.presenter.updateFileList(this.dirItem.mDirKey, localArrayList1, localArrayList2);
            // Clears the group's new-file counter only after the list is shown, then persists the
            // change with update().
            this.group.newCount = 0;
            this.group.update();
        }
        else
        {
            String localString = paramBundle.getString("com.qq.qcloud.extra.ERROR_MSG");
            // On failure the file list is left unchanged, and every listener receives
            // onLoad(false) with the server error text.
            for (Iterator localIterator = this.presenter.listeners.iterator(); localIterator.hasNext();)
            {
                FileOperationListener localListener = (FileOperationListener)localIterator.next();
                localListener.onLoad(false, localString);
            }
        }
    }
}
