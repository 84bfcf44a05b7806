/*
 * Reports the outcome of a share request to every FilePresenter listener through onShare. Code 0
 * sends true with a fixed success text written in the code. Any other code sends false with the
 * error message read from the result bundle.
 */
package com.qq.qcloud.fragment.group.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.Iterator;

class FilePresenter$4
        extends WeakResultReceiver<FilePresenter>
{
    final FilePresenter presenter;

    FilePresenter$4(FilePresenter presenter, FilePresenter target, Handler handler)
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
            for (Iterator it = this.presenter.listeners.iterator(); it.hasNext();)
            {
                FileOperationListener listener = (FileOperationListener)it.next();
                // The success text is a literal, not a string resource as in the delete receiver,
                // so it does not follow the app's locale.
                listener.onShare(true, "文件共享成功");
            }
        }
        else
        {
            // If the bundle holds no message under this key, getString returns null and listeners
            // receive null.
            String errorMessage = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
            for (Iterator it = this.presenter.listeners.iterator(); it.hasNext();)
            {
                FileOperationListener listener = (FileOperationListener)it.next();
                listener.onShare(false, errorMessage);
            }
        }
    }
}
