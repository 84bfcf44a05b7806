/*
 * Handles the result of deleting items from a group directory. A reply is acted on only when no
 * directory is open or the current directory still has the key captured at request time. On
 * success the items are removed from the file view if one is attached; otherwise each listener
 * gets a success callback with the items and a text from the string resources. On failure each
 * listener gets the bundle's error message and a null item list.
 */
package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.Iterator;
import java.util.List;

class FilePresenter$2
        extends WeakResultReceiver<FilePresenter>
{
    final FilePresenter presenter;
    final String dirKey;
    final List items;

    FilePresenter$2(FilePresenter presenter, FilePresenter target, Handler handler, String dirKey, List items)
    {
        super(target, handler);
        this.presenter = presenter;
        this.dirKey = dirKey;
        this.items = items;
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected void onResult(FilePresenter target, int resultCode, Bundle resultData)
    {
        // For example, with isDirOpened true, a current key of "a" and a captured dirKey of "b",
        // nothing happens at all, not even an error report.
        if (!this.presenter.isDirOpened || this.presenter.getCurrentDir().mDirKey.equals(this.dirKey))
        {
            if (resultCode == 0)
            {
                // When the view is present and attached, listeners are not told of the success;
                // the success text is used only on the listener path.
                if (this.presenter.fileView != null && !this.presenter.fileView.isDetached())
                {
                    this.presenter.fileView.removeItems(this.items);
                }
                else
                {
                    for (Iterator it = this.presenter.listeners.iterator(); it.hasNext();)
                    {
                        FileOperationListener listener = (FileOperationListener)it.next();
                        listener.onDelete(true, this.items, VelneliaApplication.getInstance().getString(R.string.item_delete_success));
                    }
                }
            }
            else
            {
                String errorMessage = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
                for (Iterator it = this.presenter.listeners.iterator(); it.hasNext();)
                {
                    FileOperationListener listener = (FileOperationListener)it.next();
                    // The list is null on failure, so listeners must not read it when the flag is
                    // false.
                    listener.onDelete(false, (List) null, errorMessage);
                }
            }
        }
    }
}
