/*
 * Delivers a Group result to every listener through onGroupResult. On code 0 the group is read
 * from the bundle's RESULT key and passed on with a null message. Otherwise listeners get false, a
 * null group and the bundle's error message.
 */
package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.Iterator;

class FilePresenter$6
        extends WeakResultReceiver<FilePresenter>
{
    final FilePresenter presenter;

    FilePresenter$6(FilePresenter presenter, FilePresenter target, Handler handler)
    {
        super(target, handler);
        this.presenter = presenter;
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected void onResult(FilePresenter target, int resultCode, Bundle resultData)
    {
        if (resultCode == 0)
        {
            // The untyped get is cast to Group, so a value of another type under this key throws
            // ClassCastException before any listener is called.
            Group group = (Group)resultData.get("com.qq.qcloud.extra.RESULT");
            for (Iterator it = this.presenter.listeners.iterator(); it.hasNext();)
            {
                FileOperationListener listener = (FileOperationListener)it.next();
                // Success carries no message, so listeners must not expect a text when the flag is
                // true.
                listener.onGroupResult(true, group, null);
            }
        }
        else
        {
            String errorMessage = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
            for (Iterator it = this.presenter.listeners.iterator(); it.hasNext();)
            {
                FileOperationListener listener = (FileOperationListener)it.next();
                listener.onGroupResult(false, (Group) null, errorMessage);
            }
        }
    }
}
