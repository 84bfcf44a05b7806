/*
 * Declares onLoaded, which receives a note id, a list of local files and an upload listener.
 */
package app.l2c;

import java.util.List;

/**
 * 云笔记callback接口
 *  
 */
public interface NoteListCallback {

	public void onLoaded(long noteId, List<String> localFiles,
			NoteUploadListener listener);
}
