/*
 * Runs an image search for a tag word, passing the caller's local version and result limit, and
 * forwards the ImageSearchResult or the error to an optional ResultReceiver. The request is
 * asynchronous, so execute returns before either callback runs.
 */
package app.image3;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.channel.model.search.ImageSearchResult;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.channel.SearchChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class ImageSearchAction implements Action {
    @Override
    public void execute(PackMap pack) throws ProtoException {
        String tagWord = (String) pack.get("com.qq.qcloud.EXTRA_SEARCH_KEY");
        // The count is unboxed from Integer, so this extra must be present or a
        // NullPointerException is thrown before any request is made.
        int limit = (Integer) pack.get("com.qq.qcloud.EXTRA_COUNT");
        String localVersion = (String) pack.get("com.qq.qcloud.EXTRA_LOCAL_VERSION");
        final ResultReceiver receiver = (ResultReceiver) pack.get("com.qq.qcloud.extra.RECEIVER");

        new SearchChannel().getSearchResult(localVersion, tagWord, limit, new ProtoCallback<ImageSearchResult>() {
            @Override
            public void onError(int errorCode, String errorMsg, ImageSearchResult data) {
                // With no receiver, both outcomes are dropped silently.
                if (receiver != null) {
                    Bundle result = new Bundle();
                    result.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                    result.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                    // Code 1 marks a failure and carries both the message and the code. Success
                    // sends code 0 with the result stored as a Parcelable.
                    receiver.send(1, result);
                }
            }

            @Override
            public void onSuccess(ImageSearchResult data, CmdContext.CallbackInfo callbackInfo) {
                if (receiver != null) {
                    Bundle result = new Bundle();
                    result.putParcelable("com.qq.qcloud.extra.RESULT", data);
                    receiver.send(0, result);
                }
            }
        });
    }
}
