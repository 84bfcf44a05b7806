/*
 * Receives the result of loading a group directory's file list and hands it to FilePresenter. On
 * code 0 it reads the GroupFileList from the result bundle and lets FilePresenter.collectItems
 * sort its entries into two lists, items and removed. It then passes both lists to updateFileList
 * under the captured directory key, and afterwards clears the group's newCount and calls update.
 * Any other code forwards the bundle's error message to every registered listener as a failed
 * load.
 */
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

class FilePresenter$1
        extends WeakResultReceiver<FilePresenter>
{
    final FilePresenter presenter;
    final DirItem dirItem;
    final Group group;

    FilePresenter$1(FilePresenter presenter, FilePresenter target, Handler handler, DirItem dirItem, Group group)
    {
        super(target, handler);
        this.presenter = presenter;
        this.dirItem = dirItem;
        this.group = group;
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected void onResult(FilePresenter target, int resultCode, Bundle resultData)
    {
        ArrayList<ListItems.CommonItem> items = new ArrayList<>();
        // Both lists start empty and are filled in place by collectItems, so they exist even when
        // the result holds no entries.
        ArrayList<ListItems.CommonItem> removed = new ArrayList<>();
        if (resultCode == 0)
        {
            GroupFileList fileList = (GroupFileList)resultData.getParcelable("com.qq.qcloud.extra.RESULT");
            FilePresenter.collectItems(this.presenter, fileList, items, removed);
            // The directory key comes from the DirItem captured when the request was made, not
            // from the presenter's current directory at reply time.
            this.presenter.updateFileList(this.dirItem.mDirKey, items, removed);
            // newCount is cleared only on success, so a failed load leaves the group's count as it
            // was.
            this.group.newCount = 0;
            this.group.update();
        }
        else
        {
            String errorMessage = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
            // The target argument is not used; listeners come from the presenter held in this
            // receiver.
            for (Iterator it = this.presenter.listeners.iterator(); it.hasNext();)
            {
                FileOperationListener listener = (FileOperationListener)it.next();
                listener.onLoad(false, errorMessage);
            }
        }
    }
}
