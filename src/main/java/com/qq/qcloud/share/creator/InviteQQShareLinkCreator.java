/*
 * Requests a share link for one ShareItemArgs through
 * FileSystemServiceHelper.getShareLinkDeprecated and receives the answer through a ResultReceiver.
 * onReceiveResult reads a ShareResponse from the bundle. On result code 0, type 2 reports shortUrl
 * and type 0 reports shareUrl. Any other code reports a ShareException with the Weixin or QQ
 * failure string and withStatus true. The branch uses the shareType given to the constructor, not
 * init's type argument, and any other type gets no callback.
 */
package com.qq.qcloud.share.creator;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.qq.qcloud.R;
import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;
import com.qq.qcloud.share.ShareException;

import app.action.FileSystemServiceHelper;

import app.share4.LinkShareCreator;
import app.share4.ShareListener;

import java.util.ArrayList;
import java.util.List;

public class InviteQQShareLinkCreator extends LinkShareCreator {

    public ShareItemArgs shareItem;
    public int shareType;
    public int shareMode;
    public String extraText;
    public ResultReceiver resultReceiver;

    public InviteQQShareLinkCreator(ShareItemArgs item, int type, int mode, String extra) {
        shareItem = item;
        shareType = type;
        shareMode = mode;
        extraText = extra;
        // new Handler() binds to the looper of the constructing thread, so results are delivered
        // there and that thread must have a Looper.
        resultReceiver = new InternalResultReceiver(new Handler());
    }

    public class InternalResultReceiver extends ResultReceiver {

        public InternalResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            ShareResponse response = resultData.getParcelable("com.qq.qcloud.extra.RESULT");
            // A missing response returns silently, so the listener is not notified, even for a
            // failure code.
            if (response == null) {
                return;
            }

            // share type 2 is Weixin, 0 is QQ
            if (resultCode == 0) {
                if (getShareType() == 2) {
                    notifyLinkSuccess(response.shortUrl);
                } else if (getShareType() == 0) {
                    notifyLinkResult(response.shareUrl);
                }
                return;
            }

            if (getShareType() == 2) {
                notifyLinkError(new ShareException(ShareException.MSG_DEFAULT, ShareException.ERROR_NORMAL, R.string.share_to_weixin_result_fail), true);
            } else if (getShareType() == 0) {
                notifyLinkFailure(new ShareException(ShareException.MSG_DEFAULT, ShareException.ERROR_NORMAL, R.string.share_to_qq_fail), true);
            }
        }
    }

    /**
     * Comes from the constructor; init's type argument does not influence the branch taken in
     * onReceiveResult.
     */
    private int getShareType() {
        return shareType;
    }

    private void notifyLinkSuccess(String link) {
        notifySuccess(link);
    }

    private void notifyLinkResult(String link) {
        notifySuccess(link);
    }

    private void notifyLinkError(ShareException e, boolean withStatus) {
        notifyError(e, withStatus);
    }

    private void notifyLinkFailure(ShareException e, boolean withStatus) {
        notifyError(e, withStatus);
    }


    @Override
    public void init(int type, ShareListener<String> listener) {
        super.init(type, listener);
        // The single item is wrapped in a list for the helper; the first two arguments are passed
        // as null.
        List<ShareItemArgs> shareItems = new ArrayList<>();
        shareItems.add(shareItem);
        FileSystemServiceHelper.getShareLinkDeprecated(null, null, shareItems, shareMode, extraText, resultReceiver);
    }
}
