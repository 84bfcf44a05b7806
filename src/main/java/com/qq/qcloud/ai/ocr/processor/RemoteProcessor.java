/*
 * Sends OCR jobs to the server and turns the replies into results. recognizePath and recognizeFile
 * fill OcrCommands.OcrParams from a local path or from a cloud FileItem, and both go through
 * doRecognize. doRecognize hands type 3 to a new FaceProcessorRemoteHelper and posts every other
 * type over the shared HttpCmdChannel. For types 1 and 2, a successful reply is parsed into text
 * lines, or into key-value boxes when resultType is 2. A success that yields no data becomes error
 * 1810024. cancel and updateParams pass straight through to the channel, with cancel keyed by the
 * request id.
 */
package com.qq.qcloud.ai.ocr.processor;

import android.graphics.Rect;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpCmdChannel;
import app.net.OcrCommands;

import errors.ErrorCodeMapper;

import textlayout.TextBox;
import textlayout.TextLine;

public class RemoteProcessor {
    /**
     * errorCode 0 means success; data is a list of TextLine or TextBox, an ImageSearchResult for
     * type 3, or null.
     */
    public static class OcrResult {

        public int errorCode;
        public String errorMessage;

        public int resultType;
        public Object data;

        public OcrResult(int code, String message) {
            errorCode = code;
            errorMessage = message;
        }

    }

    public final HttpCmdChannel remoteClient;

    public RemoteProcessor() {
        remoteClient = new HttpCmdChannel(VelneliaApplication.getInstance());
    }

    public void updateParams(Map<String, Map<String, Object>> params) {
        remoteClient.updateServerIps(params);
    }

    public void cancel(long rand) {
        remoteClient.cancel(rand);
    }

    public OcrResult recognizePath(long rand, int type, String path, OcrManager.OcrCallback callback) {
        if (TextUtils.isEmpty(path)) {
            // An empty path becomes error 1810001 with its mapped message instead of being sent.
            return new OcrResult(1810001, ErrorCodeMapper.getErrorMessage(1810001));
        }

        OcrCommands.OcrParams params = new OcrCommands.OcrParams(false/*file code. */);
        params.imgType = type;
        params.path = path;

        return doRecognize(rand, params, callback);
    }

    public OcrResult recognizeFile(long rand, int type, ListItems.FileItem fileItem, OcrManager.OcrCallback callback) {
        if (fileItem == null) {
            return new OcrResult(1810001, ErrorCodeMapper.getErrorMessage(1810001));
        }
        OcrCommands.OcrParams params = new OcrCommands.OcrParams(true/* File code. */);
        params.imgType = type;

        params.fileId = fileItem.getFileId();
        params.filename = fileItem.getFileName();
        params.fileSize = fileItem.getFileSize();
        params.pdirKey = fileItem.getPdirKey();
        params.ppdirKey = fileItem.getPpdirKey();

        return doRecognize(rand, params, callback);
    }

    public final OcrResult doRecognize(long rand, OcrCommands.OcrParams params, OcrManager.OcrCallback callback) {
        OcrResult result;
        // Type 3 gets a fresh helper per call, so the helper's result fields start empty each
        // time; the helper uses only params.path.
        if (params.imgType == 3) {
            FaceProcessorRemoteHelper helper = new FaceProcessorRemoteHelper();
            result = helper.recognize(params.path, callback);
        } else {
            HttpCmdChannel.HttpRequest2 request = OcrCommands.buildOcrRequest(rand, params);
            // Runs on OcrManager's worker thread, and the reply is handed straight to
            // parseOcrResponse.
            OcrCommands.OcrResult r = OcrCommands.parseOcrResponse(params, remoteClient.post(request));

            result = new OcrResult(r.retCode, r.message);
            if (r.retCode == 0) {
                result.resultType = r.resultType;
                // Other types leave data null, so a success for them ends as error 1810024 below.
                if (params.imgType == 1 || params.imgType == 2) {
                    if (r.resultType == 2) {
                        result.data = parseCards(r.data);
                    } else {
                        result.data = parseTexts(r.data);
                    }
                }

                // The parsers return null for an empty payload or malformed JSON, so a reply whose
                // data is "" becomes error 1810024 with the unrecognizable-image message; a valid
                // empty array still counts as success.
                if (result.data == null) {
                    result.errorCode = 1810024;
                    result.errorMessage = VelneliaApplication.getInstance().getString(R.string.image_cannot_recongnize);
                }
            }
        }

        return result;
    }

    public final List<TextLine> parseTexts(final String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONArray jsLines = new JSONArray(json);
            int lineCount = jsLines.length();
            List<TextLine> result = new ArrayList<>(lineCount);
            // The same list object is passed to every TextLine constructor, and it grows by one
            // content length for each line added.
            List<Integer> cornerSize = new ArrayList<>(lineCount);

            // Group以服务器返回为准.
            boolean hasGroupInfo = false;
            // Counts only the lines actually added, so skipped entries leave no gap; entries
            // [object, null, object] get indices 0 and 1.
            int index = 0;
            for (int i = 0; i < lineCount; ++i) {
                JSONObject jsLine = jsLines.optJSONObject(i);
                if (jsLine == null) {
                    continue;
                }

                int x = jsLine.optInt("x");
                int y = jsLine.optInt("y");
                int w = jsLine.optInt("w");
                int h = jsLine.optInt("h");
                int size = jsLine.optInt("word_size");

                // Group info counts as present if any line has a parag_no key; lines without that
                // key get group 0 from optInt.
                if (!hasGroupInfo) {
                    hasGroupInfo = jsLine.has("parag_no");
                }
                int group = jsLine.optInt("parag_no");
                // Built from the corner plus the size, so x 10, y 20, w 30, h 5 gives left 10, top
                // 20, right 40 and bottom 25.
                Rect frame = new Rect(x, y, x + w, y + h);

                String content = OcrCommands.toUtf8(jsLine.optString("content"));
                cornerSize.add(content.length());
                TextLine line = new TextLine(frame, content, cornerSize, index++, size, group);
                result.add(line);
            }
            // arrangeLines is told to use the server's paragraph groups only when some line had
            // parag_no and the channel is in test mode.
            TextLine.arrangeLines(hasGroupInfo && HttpCmdChannel.isTestMode(), result);
            return result;
        } catch (JSONException e) {
            LogUtils.logErrorThrowable("ProcessorRemote", "parseText error ", e);
        }

        return null;
    }

    public final List<TextBox> parseCards(final String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONArray jsArray = new JSONArray(json);
            int length = jsArray.length();
            ArrayList<TextBox> result = new ArrayList<>(length);
            for (int i = 0; i < length; ++i) {
                JSONObject jsItem = jsArray.optJSONObject(i);
                if (jsItem == null) {
                    continue;
                }

                String key = OcrCommands.toUtf8(jsItem.optString("field_key"));
                // Entries without a field_key are skipped, while the field value may be empty; the
                // box rect is built the same way as in parseTexts.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = OcrCommands.toUtf8(jsItem.optString("field_value"));
                int x = jsItem.optInt("x");
                int y = jsItem.optInt("y");
                int w = jsItem.optInt("w");
                int h = jsItem.optInt("h");
                Rect frame = new Rect(x, y, x + w, y + h);
                TextBox item = new TextBox(frame, key, value);
                result.add(item);
            }

            return result;
        } catch (JSONException e) {
            LogUtils.logErrorThrowable("ProcessorRemote", "parseCard error ", e);
        }

        return null;
    }
}
