/*
 * Turns thumbnail-save requests into Intents and routes them through one shared dispatcher.
 * saveImageThumb and saveVideoThumb each build an Intent with their own action plus the file path
 * and file id extras, then sendIntent lazily creates the static instance and passes it the action
 * name and the Intent. createHandler maps each of the two action names to a handler object.
 */
package app.media;

import android.content.Context;
import android.content.Intent;

import app.action.IntentDispatcher;
import intent.action.FileCacheAction;
import intent.action.FileRemoveAction;
import intent.action.IntentHandler;

/**
 * 分发保存图片、视频缩略图的请求
 */
public class ThumbSaveDispatcher extends IntentDispatcher {

    private static final String ACTION_SAVE_IMAGE_THUMB = "com.qq.qcloud.ACTION_SAVE_IMAGE_THUMB";

    private static final String ACTION_SAVE_VIDEO_THUMB = "com.qq.qcloud.ACTION_SAVE_VIDEO_THUMB";

    /**
     * Created on the first sendIntent call and reused afterwards; it is public and static, so any
     * caller can replace or clear it.
     */
    public static ThumbSaveDispatcher instance;

    /**
     * @param context  上下文
     * @param fileId   文件ID
     * @param filePath 本地文件路径
     */
    public static void saveImageThumb(Context context, String fileId, String filePath) {
        sendIntent(context, new Intent().setAction(ACTION_SAVE_IMAGE_THUMB)
            .putExtra("com.qq.qcloud.EXTRA_FILE_PATH", filePath)
            .putExtra("com.qq.qcloud.EXTRA_FILE_ID", fileId));
    }

    /**
     * @param context  上下文
     * @param fileId   文件ID
     * @param filePath 本地文件路径
     */
    public static void saveVideoThumb(Context context, String fileId, String filePath) {
        sendIntent(context, new Intent().setAction(ACTION_SAVE_VIDEO_THUMB)
            .putExtra("com.qq.qcloud.EXTRA_FILE_PATH", filePath)
            .putExtra("com.qq.qcloud.EXTRA_FILE_ID", fileId));
    }

    public static void sendIntent(Context context, Intent intent) {
        if (instance == null) {
            instance = new ThumbSaveDispatcher();
        }
        instance.dispatch(intent.getAction(), intent);
    }

    @Override
    public IntentHandler createHandler(String actionName) {
        // The comparison starts from the constant, so a null action name falls through to the null
        // return instead of throwing.
        if (ACTION_SAVE_IMAGE_THUMB.equals(actionName)) {
            return new FileCacheAction();
        } else if (ACTION_SAVE_VIDEO_THUMB.equals(actionName)) {
            return new FileRemoveAction();
        }
        return null;
    }
}
