/*
 * Applies the result of renaming one list item. On code 0 the captured item takes the new name and
 * refreshes itself, and is then passed to FilePresenter.applyRename. On any other code each
 * listener gets onRename(false) with the unchanged item and the error message from the bundle.
 */
package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.Iterator;

class FilePresenter$3
        extends WeakResultReceiver<FilePresenter>
{
    final FilePresenter presenter;
    final ListItems.CommonItem item;
    final String newName;

    FilePresenter$3(FilePresenter presenter, FilePresenter target, Handler handler, ListItems.CommonItem item, String newName)
    {
        super(target, handler);
        this.presenter = presenter;
        this.item = item;
        this.newName = newName;
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected void onResult(FilePresenter target, int resultCode, Bundle resultData)
    {
        if (resultCode == 0)
        {
            // The name is set only after code 0 arrives, so a failed rename leaves the item as it
            // was.
            this.item.setName(this.newName);
            this.item.refresh();
            // refresh and the name change come first, so the item already carries the new name
            // when the presenter acts on it.
            FilePresenter.applyRename(this.presenter, this.item);
        }
        else
        {
            String errorMessage = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
            for (Iterator it = this.presenter.listeners.iterator(); it.hasNext();)
            {
                FileOperationListener listener = (FileOperationListener)it.next();
                listener.onRename(false, this.item, errorMessage);
            }
        }
    }
}
