/*
 * Loads a note by id and delivers it to the activity's handler as a message with the given what.
 * The activity is held weakly, so a collected or finishing activity gets nothing. The local
 * database is read first. For a server note with network available, the detail is also requested,
 * and its callback cancels the pending delayed message and posts a fresh query result, so the
 * delayed local copy acts as a timeout fallback. Offline, or for LOCAL_ ids, the local copy is
 * posted after 500 ms.
 */
package app.note;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.NetworkUtils2;

import java.lang.ref.WeakReference;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;

public class NoteLoadTask implements Runnable {

    public final WeakReference<BaseFragmentActivity> activityRef;
    public final String noteId;
    public final long localId;
    public final int msgWhat;

    public NoteLoadTask(BaseFragmentActivity activity, String noteId, int msgWhat) {
        this.activityRef = new WeakReference<>(activity);
        this.noteId = noteId;
        // -1 means no local id to fall back on
        this.localId = -1L;
        this.msgWhat = msgWhat;
    }

    public NoteLoadTask(BaseFragmentActivity activity, String noteId, long localId, int msgWhat) {
        this.activityRef = new WeakReference<>(activity);
        this.noteId = noteId;
        this.localId = localId;
        this.msgWhat = msgWhat;
    }

    /**
     * Drops the message when the activity is gone or finishing; otherwise posts the note, possibly
     * null, after the delay.
     */
    public final void sendNoteDelayed(NoteItem note, long delay) {
        BaseFragmentActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = msgWhat;
        msg.obj = note;
        activity.getHandler().sendMessageDelayed(msg, delay);
    }

    @Override
    public void run() {
        BaseFragmentActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An empty id posts an empty message at once, so the receiver sees no note.
        if (TextUtils.isEmpty(noteId)) {
            activity.getHandler().sendEmptyMessage(msgWhat);
            return;
        }
        NoteItem noteItem = MetaItemQuery.getNoteItem(noteId);
        boolean isLocalId = noteId.startsWith("LOCAL_");
        // Only LOCAL_ ids missing from the id lookup fall back to the local row id, and only when
        // that row is a note.
        if (null == noteItem && isLocalId && localId != -1L) {
            CommonItem item = MetaItemQuery.getItemById(localId);
            if (item instanceof NoteItem) {
                noteItem = (NoteItem) item;
            }
        }

        if (NetworkUtils2.isNetworkAvailable(VelneliaApplication.getInstance()) && !isLocalId) {
            // 网络好的
            sendNoteDelayed(noteItem,
                    (noteItem == null || noteItem.syncState == 1 || TextUtils.isEmpty(noteItem.content)) ? 15000 : 5000);
            BaseFragmentActivity act = activityRef.get();
            if (act == null || act.isFinishing()) {
                return;
            } else {
                FileSystemServiceHelper.getNoteDetail(noteId, new NoteFetchCallback(act, noteId, msgWhat));
            }
        } else {
            sendNoteDelayed(noteItem, 500L);
        }
    }

    public static class NoteFetchCallback extends WeakResultCallback<BaseFragmentActivity> {
        public final String noteId;
        public final int msgWhat;

        public NoteFetchCallback(BaseFragmentActivity contextRef, String noteId, int msgWhat) {
            super(contextRef);
            this.noteId = noteId;
            this.msgWhat = msgWhat;
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity context, int resultCode, PackMap resultData) {
            if (context.isFinishing()) {
                return;
            }
            Handler handler = context.getHandler();
            // Removing queued messages cancels the delayed local copy if it has not fired. The
            // result code is not checked, so the note is re-read from the database either way.
            handler.removeMessages(msgWhat);
            NoteItem fetchedItem = MetaItemQuery.getNoteItem(noteId);
            Message.obtain(handler, msgWhat, fetchedItem).sendToTarget();
        }
    }
}
