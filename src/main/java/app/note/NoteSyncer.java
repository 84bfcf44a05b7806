/*
 * Starts note operations through FileSystemServiceHelper and turns their results into calls on a
 * NoteSyncCallback. fetchNote creates the note as a speech or rich-text note, uploadNote passes
 * the item to deleteFileItem, and updateModifyTime calls updateNote and reports the returned
 * modification time. Each operation's result callback is built once and reused. Before reporting,
 * each one checks for a missing syncer and for a callback that is finishing.
 */
package app.note;

import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.service.PackMap;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;

public final class NoteSyncer {
    public final NoteSyncCallback callback;
    /**
     * Result callbacks are created on first use and then reused for every later call of the same
     * operation.
     */
    public WeakResultCallback<NoteSyncer> fetchCallback;
    public WeakResultCallback<NoteSyncer> uploadCallback;
    public WeakResultCallback<NoteSyncer> modifyTimeCallback;

    public interface NoteSyncCallback {
        boolean isFinishing();

        void onFetchResult(boolean success, NoteItem item, String msg);

        void onUploadResult(boolean success, String msg);

        void onModifyTimeLoaded(long lastModifyTime);
    }

    public NoteSyncer(NoteSyncCallback callback) {
        this.callback = callback;
    }

    /**
     * Speech notes and rich-text notes go through different create calls. Both pass the note's
     * title, content and group.
     */
    public void fetchNote(NoteItem noteItem) {
        String title = noteItem.getTitle();
        String content = noteItem.content;
        if (fetchCallback == null) {
            fetchCallback = new FetchResultCallback(this);
        }
        if (noteItem.isVoiceNote()) {
            // The group id is narrowed to int for both create calls.
            FileSystemServiceHelper.createSpeechNote(title, content, (int) noteItem.groupId, fetchCallback);
        } else {
            FileSystemServiceHelper.createRichTextNoteInGroup(title, content, (int) noteItem.groupId, fetchCallback);
        }
    }

    public void uploadNote(NoteItem noteItem) {
        if (uploadCallback == null) {
            uploadCallback = new UploadResultCallback(this);
        }
        FileSystemServiceHelper.deleteFileItem(noteItem, false, uploadCallback);
    }

    public void updateModifyTime(NoteItem noteItem) {
        long localId = noteItem.id;
        String content = noteItem.content;
        String title = noteItem.getTitle();
        if (modifyTimeCallback == null) {
            modifyTimeCallback = new ModifyTimeCallback(this);
        }
        FileSystemServiceHelper.updateNote(localId, title, content, modifyTimeCallback);
    }

    /**
     * Lets the nested result callbacks reach the listener through the syncer they receive.
     */
    public static NoteSyncCallback getCallback(NoteSyncer syncer) {
        return syncer.callback;
    }

    public static final class FetchResultCallback extends WeakResultCallback<NoteSyncer> {
        public FetchResultCallback(NoteSyncer syncer) {
            super(syncer);
        }

        @Override
        public void onReceiveResult(NoteSyncer syncer, int resultCode, PackMap resultData) {
            if (null == syncer) {
                return;
            }
            NoteSyncCallback callback = NoteSyncer.getCallback(syncer);
            if (null == callback || callback.isFinishing()) {
                return;
            }
            // Result code 0 is success; anything else is reported as failure with an error string.
            boolean success = resultCode == 0;
            NoteItem fetchedItem = null;
            String msg = "";
            if (success) {
                // Success requires a Long under the META_ID key and a stored item that is a
                // NoteItem; the casts unbox and downcast without checks.
                long fetchedMetaId = (long) resultData.get("com.qq.qcloud.filesystem.META_ID ");
                fetchedItem = (NoteItem) MetaItemQuery.getItemById(fetchedMetaId);
            } else {
                int errorCode = (int) resultData.get("com.qq.qcloud.extra.ERROR_CODE");
                // The message is the error code followed directly by the error text; for example,
                // code 1001 and "timeout" give "1001timeout".
                msg = errorCode + (String) resultData.get("com.qq.qcloud.extra.ERROR_MSG");
            }
            callback.onFetchResult(success, fetchedItem, msg);
        }
    }

    public static final class UploadResultCallback extends WeakResultCallback<NoteSyncer> {
        public UploadResultCallback(NoteSyncer syncer) {
            super(syncer);
        }

        @Override
        public void onReceiveResult(NoteSyncer syncer, int resultCode, PackMap resultData) {
            if (null == syncer) {
                return;
            }
            NoteSyncCallback callback = NoteSyncer.getCallback(syncer);
            if (null == callback || callback.isFinishing()) {
                return;
            }
            boolean success = resultCode == 0;
            // Unlike the fetch result, a successful upload reports a null message rather than an
            // empty one.
            String msg = null;
            if (!success) {
                int errorCode = (int) resultData.get("com.qq.qcloud.extra.ERROR_CODE");
                msg = errorCode + (String) resultData.get("com.qq.qcloud.extra.ERROR_MSG");
            }
            callback.onUploadResult(success, msg);
        }
    }

    public static final class ModifyTimeCallback extends WeakResultCallback<NoteSyncer> {
        public ModifyTimeCallback(NoteSyncer syncer) {
            super(syncer);
        }

        @Override
        public void onReceiveResult(NoteSyncer syncer, int resultCode, PackMap resultData) {
            if (null == syncer) {
                return;
            }
            NoteSyncCallback callback = NoteSyncer.getCallback(syncer);
            if (null == callback || callback.isFinishing()) {
                return;
            }
            // Failures and non-positive times are not reported, so the callback only hears about a
            // usable modification time.
            if (resultCode == 0) {
                long lastModifyTime = (long) resultData.get("com.qq.qcloud.filesystem.NOTEMODIFYTIME ");
                if (lastModifyTime > 0L) {
                    callback.onModifyTimeLoaded(lastModifyTime);
                }
            }
        }
    }

    public static final class NotePair {
        public final String key, value;

        public NotePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
