/*
 * Keeps per-user preference flags that record whether each category's first library sync has
 * completed, and announces completions. setFirstLibSynced stores the flag for the matching
 * category. For photo and video it also checks whether both are now done, and if so marks the
 * first sync finished and broadcasts it. For every matched category it posts a
 * CategorySyncFinishEvent. The static getters read the same flags with a default of false, and
 * clearFirstLibFlag resets them to false.
 */
package app.data;

import android.content.Intent;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.event.EventDispatcher;
import cache.category.CacheManager;

public class CategoryConfig {
    private static final String KEY_FIRST_LIB_PHOTO = "first_lib_photo";
    private static final String KEY_FIRST_LIB_VIDEO = "first_lib_video";
    private static final String KEY_FIRST_LIB_DOC = "first_lib_doc";
    private static final String KEY_FIRST_LIB_AUDIO = "first_lib_audio";
    private static final String KEY_FIRST_LIB_NOTE = "first_lib_note";

    public static CategoryConfig instance;

    /**
     * Lazily created on the first call and reused afterwards.
     */
    public static CategoryConfig getInstance() {
        if (instance == null) {
            instance = new CategoryConfig();
        }

        return instance;
    }

    /**
     * The stored flag is the cache-enabled state, so with the cache disabled the category stays
     * recorded as not synced. An id that matches none of the five categories writes nothing and
     * posts no event.
     */
    public void setFirstLibSynced(long categoryId) {
        boolean isCacheEnabled = CacheManager.getInstance().isEnabled();
        if (categoryId == Category.CategoryKey.PHOTO.getKey()) {
            PreferenceUtil.setUserFlag(KEY_FIRST_LIB_PHOTO, isCacheEnabled);
            notifyFirstSyncFinish();
            postCategorySyncFinish(categoryId);
        } else if (categoryId == Category.CategoryKey.VIDEO.getKey()) {
            PreferenceUtil.setUserFlag(KEY_FIRST_LIB_VIDEO, isCacheEnabled);
            notifyFirstSyncFinish();
            postCategorySyncFinish(categoryId);
        } else if (categoryId == Category.CategoryKey.DOC.getKey()) {
            PreferenceUtil.setUserFlag(KEY_FIRST_LIB_DOC, isCacheEnabled);
            postCategorySyncFinish(categoryId);
        } else if (categoryId == Category.CategoryKey.AUDIO.getKey()) {
            PreferenceUtil.setUserFlag(KEY_FIRST_LIB_AUDIO, isCacheEnabled);
            postCategorySyncFinish(categoryId);
        } else if (categoryId == Category.CategoryKey.NOTE.getKey()){
            PreferenceUtil.setUserFlag(KEY_FIRST_LIB_NOTE, isCacheEnabled);
            postCategorySyncFinish(categoryId);
        }
    }

    /**
     * Maps a numeric cloud key to its flag exactly as the cases read: 1 doc, 2 photo, 3 audio, 4
     * video, 7 note. Any other key returns true, so it counts as already synced.
     */
    public static boolean isFirstLibSyncedById(int categoryCloudKey) {
        switch (categoryCloudKey) {
            case 1:
                return isDocFirstLibSynced();
            case 2:
                return isPhotoFirstLibSynced();
            case 7:
                return isNoteFirstLibSynced();
            case 4:
                return isVideoFirstLibSynced();
            case 3:
                return isAudioFirstLibSynced();
        }
        return true;
    }

    /**
     * Enum keys without a flag of their own fall to the default and count as synced.
     */
    public static boolean isFirstLibSynced(Category.CategoryKey key) {
        switch (key) {
            case PHOTO:
                return isPhotoFirstLibSynced();
            case DOC:
                return isDocFirstLibSynced();
            case NOTE:
                return isNoteFirstLibSynced();
            case VIDEO:
                return isVideoFirstLibSynced();
            case AUDIO:
                return isAudioFirstLibSynced();
            default:
                return true;
        }
    }

    /**
     * The note flag is not part of this check, so the allSynced value in posted events ignores
     * notes.
     */
    public static boolean isAllFirstLibSynced() {
        return isPhotoFirstLibSynced() &&
                isVideoFirstLibSynced() &&
                isDocFirstLibSynced() &&
                isAudioFirstLibSynced();
    }

    public static boolean isPhotoFirstLibSynced() {
        return PreferenceUtil.getUserFlag(KEY_FIRST_LIB_PHOTO, false);
    }

    public static boolean isVideoFirstLibSynced() {
        return PreferenceUtil.getUserFlag(KEY_FIRST_LIB_VIDEO, false);
    }

    public static boolean isDocFirstLibSynced() {
        return PreferenceUtil.getUserFlag(KEY_FIRST_LIB_DOC, false);
    }

    public static boolean isNoteFirstLibSynced(){
        return PreferenceUtil.getUserFlag(KEY_FIRST_LIB_NOTE, false);
    }

    public static boolean isAudioFirstLibSynced() {
        return PreferenceUtil.getUserFlag(KEY_FIRST_LIB_AUDIO, false);
    }

    /**
     * Only resets the flag. Unlike setFirstLibSynced, it posts no event and sends no broadcast.
     */
    public static void clearFirstLibFlag(long categoryId) {
        if (categoryId == Category.CategoryKey.PHOTO.getKey()) {
            PreferenceUtil.setUserFlag(KEY_FIRST_LIB_PHOTO, false);
        } else if (categoryId == Category.CategoryKey.VIDEO.getKey()) {
            PreferenceUtil.setUserFlag(KEY_FIRST_LIB_VIDEO, false);
        } else if (categoryId == Category.CategoryKey.AUDIO.getKey()) {
            PreferenceUtil.setUserFlag(KEY_FIRST_LIB_AUDIO, false);
        } else if (categoryId == Category.CategoryKey.DOC.getKey()) {
            PreferenceUtil.setUserFlag(KEY_FIRST_LIB_DOC, false);
        } else if (categoryId == Category.CategoryKey.NOTE.getKey()) {
            PreferenceUtil.setUserFlag(KEY_FIRST_LIB_NOTE, false);
        }
    }

    /**
     * Runs after every photo or video flag write. Once both flags are true, each later write sets
     * the preference again, clears NetworkStateEvent.enabled again and sends the
     * "key_first_sync_finish_flag" broadcast again.
     */
    public final void notifyFirstSyncFinish() {
        // Only photo and video are checked here.
        if (isPhotoFirstLibSynced() && isVideoFirstLibSynced()) {
            PreferenceUtil.setFirstSyncFinished(true);

            NetworkStateEvent.enabled = false;

            VelneliaApplication.getInstance().getBroadcastManager().sendBroadcast(new Intent("key_first_sync_finish_flag"));

            LogUtils.logInfo("CategoryConfig", "send qu chong boardcast.");
        }

    }

    public final void postCategorySyncFinish(long categoryId) {
        // allSynced is computed after setFirstLibSynced has written its flag, so it already
        // includes the category just stored.
        CategorySyncFinishEvent event = new CategorySyncFinishEvent(categoryId, isAllFirstLibSynced());
        EventDispatcher.getInstance().post(event);
        LogUtils.logInfo("CategoryConfig", "sentCategoyrSyncFinishEvent catgoryid:" + categoryId);
    }
}
