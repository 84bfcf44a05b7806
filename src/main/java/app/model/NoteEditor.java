/*
 * Saves editor changes to a locally stored note, and records scan results on it, through
 * NodeProviderHelper, then notifies the listeners in CallbackRegistry. updateNote derives a
 * summary and the referenced file sources from the HTML content. It makes sure a local row exists,
 * then copies fields onto noteRecord according to the content type. For types 2, 3 and 4 it also
 * reconciles the cover icon and thumb list in updateNoteFolders. Both update paths call snapshot2
 * before changing fields, mark the record dirty, and notify listeners only when the provider
 * update succeeds.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.meta.util.INodeUtils;
import com.qq.qcloud.meta.util.NoteHttpFileUtil;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import app.callback.CallbackRegistry;
import app.note.HtmlNoteUtils;
import app.note2.NoteParser;
import app.inode.NoteINode;

import java.util.Calendar;
import java.util.List;

public class NoteEditor extends NotePathBuilder{

	/**
	 * The same object the superclass stores as note. Every edit below changes it in place before
	 * the provider write.
	 */
	public NoteINode noteRecord;

    @Override
	public NoteINode getNote() {
		return noteRecord;
	}

	public NoteEditor(Context context,NoteINode noteRecord) {
		super(context,noteRecord);
		this.noteRecord = noteRecord;
	}

    public boolean updateNote(String name,String content) {
        int type = noteRecord.getContentType();
        // Type 7 takes the speech path: file sources are extracted as speech files rather than
        // images, and no local cover is set after saving.
        boolean speech = type == 7;

		String summary = NoteINode.buildSummary(type, name, content);
		List<String> fileSrcs = speech ? HtmlNoteUtils
				.extractSpeechFileSrcs(content) : HtmlNoteUtils
				.extractImageSrcs(content);
		// The string returned here becomes the note's comment in every branch below (types 1, 2,
		// 3, 4 and 7).
		String comment = NoteHttpFileUtil.updateNoteFiles(context, type,
				noteRecord.getId(), content, fileSrcs);
        boolean modified = false;
        // -1 means there is no usable local row; it survives only when insertRecord returns -1.
        long newId = -1;

        String cloudKey = noteRecord.getCloudKey();
        // When the cloud key is null or a row with that key already exists for this uin, nothing
        // is inserted and newId is set to 0 only so the check below passes. Otherwise
        // insertRecord's result decides whether the update goes ahead.
        if ((cloudKey == null)
                || INodeUtils.existsByCloudKey(cloudKey,noteRecord.getUin(), context.getContentResolver())) {
            newId = 0;
        } else {
            newId = noteRecord.insertRecord(context.getContentResolver());
        }
        if (newId != -1) {
            // Runs before the setters below, while the record still holds its pre-edit values.
            noteRecord.snapshot2();
            noteRecord.setDirty(1);
            // Type 1 changes only the comment. Types 2, 3 and 4 also set the name and summary and
            // refresh the cover and thumbs. Type 7 clears the icon URL and uses setCommentRequired
            // instead of setCommentSet. Any other type is saved with only the dirty flag changed.
            if (type == 1) {
                noteRecord.setContentSet(true);
                noteRecord.setCommentSet(true);
                noteRecord.setComment(comment);
            } else if (type == 2
                    || type == 4
                    || type == 3) {
                noteRecord.setName(name);
                noteRecord.setSummary(summary);
                noteRecord.setCommentSet(true);
                noteRecord.setComment(comment);
                updateNoteFolders(fileSrcs);
            } else if (type == 7) {
                noteRecord.setName(name);
                noteRecord.setSummary(summary);
                noteRecord.setCommentRequired(true);
                noteRecord.setComment(comment);
                noteRecord.setIconUrl(null);
            }
            // modified stays false if no row was usable (newId -1) or if updateNode reports
            // failure. That failure is logged just below.
            modified = new NodeProviderHelper().updateNode(noteRecord);
        }
        if (!modified) {
            LogUtils.logError("CloudNote", "failed to update the local note");
        }
        if (modified) {
            // For non-speech notes with at least one file, the first source becomes the local
            // cover. This is the same entry updateNoteFolders picks as iconUrl.
            if (!speech && fileSrcs.size() > 0) {
                NoteHttpFileUtil.setLocalCover(noteRecord.getId(),
                        fileSrcs.get(0));
            }
            CallbackRegistry.getInstance().notifyListeners();
        }
        return modified;
	}

    /**
     * Replaces the stored icon URL and thumb list only when the stored value is empty or the new
     * one does not start with it. Old local covers are deleted first. Example: stored icon "a.jpg"
     * with new first source "a.jpg?x" is kept; a new first source "b.jpg" deletes the "a.jpg"
     * cover and stores "b.jpg". An empty fileSrcs clears both.
     */
    public final void updateNoteFolders(List<String> fileSrcs) {
        String historyIconUrl = noteRecord.getIconUrl();
        String historyThumbList = noteRecord.getThumbList();
        List<String> historyThumbFileSrcs = NoteParser
                .parseThumbList(historyThumbList);
        if (fileSrcs.size() > 0) {
            String iconUrl = fileSrcs.get(0);
            // The empty check comes first, so a null or empty stored icon always leads to
            // replacement. deleteLocalCover is then called with that empty value.
            if (TextUtils.isEmpty(historyIconUrl)
                    || (historyIconUrl != null && !iconUrl
                    .startsWith(historyIconUrl))) {
                NoteHttpFileUtil.deleteLocalCover(noteRecord.getId(),
                        historyIconUrl);
                noteRecord.setIconUrl(iconUrl);
            }
            String thumbList = NoteParser.thumbListToJson(fileSrcs);
            // Compares the JSON form by prefix. Each previously listed thumb is deleted only when
            // the whole list is replaced.
            if (TextUtils.isEmpty(historyThumbList)
                    || (historyThumbList != null && !thumbList
                    .startsWith(historyThumbList))) {
                if (CollectionUtils.isNotEmpty(historyThumbFileSrcs)) {
                    for (String fileSrc : historyThumbFileSrcs) {
                        NoteHttpFileUtil.deleteLocalCover(noteRecord.getId(),
                                fileSrc);
                    }
                }
                noteRecord.setThumbList(thumbList);
            }
        } else {
            // With no referenced files left, every old cover and thumb file is deleted and both
            // fields are nulled.
            NoteHttpFileUtil.deleteLocalCover(noteRecord.getId(), historyIconUrl);
            noteRecord.setIconUrl(null);
            if (CollectionUtils.isNotEmpty(historyThumbFileSrcs)) {
                for (String fileSrc : historyThumbFileSrcs) {
                    NoteHttpFileUtil.deleteLocalCover(noteRecord.getId(), fileSrc);
                }
            }
            noteRecord.setThumbList(null);
        }
    }

    /**
     * Stores the encoded scan results as the note's comment, flags it pending and stamps the
     * modify time with the current clock. The outcome is only logged, not returned.
     */
    public void createScanNote(List<ScanResult> scanResultList) {
        boolean modified = false;
        long newId = -1;

        String commentPB64=NoteINode.encodeScanResults(scanResultList);

        String cloudKey = noteRecord.getCloudKey();
        if ((cloudKey == null)
                || INodeUtils.existsByCloudKey(cloudKey, noteRecord.getUin(), context.getContentResolver())) {
            newId = 0;
        } else {
            newId = noteRecord.insertRecord(context.getContentResolver());
        }

        if (newId != -1) {
            noteRecord.snapshot2();
            noteRecord.setComment(commentPB64);
            noteRecord.setCommentPending(true);
            noteRecord.setModifyTime(Calendar.getInstance().getTimeInMillis());
            noteRecord.setDirty(1);
            modified = new NodeProviderHelper().updateNode(noteRecord);
        }
        if (modified) {
            LogUtils.logInfo("CloudNote", "succeed createScanNote");
            CallbackRegistry.getInstance().notifyListeners();
        }
    }
}
