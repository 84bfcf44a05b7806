/*
 * Holds one note's metadata and content (name, size, times, star state, type, text, pictures and
 * attachments) for Java serialization only, since the class is not Parcelable. isStarred and
 * getStatus derive the star state from mStarFlag, as a boolean and as a 0/1 status.
 */
package com.qq.qcloud.channel.model.meta;

import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.meta.util.NoteAttachFileUtil.NoteAttachItem;

import java.io.Serializable;
import java.util.List;

public class NoteItem implements Serializable {

	private static final long serialVersionUID = 1142676554475839829L;

	public String mFileName;
	public long mFileSize;
	public long mFileCtime;
	public long mFileMtime;
	public long mFileAttrMtime;
	public String mFileId;
	public long mLocalId;
	public boolean isDeleted;
	/**
	 * Defaults to the NOTE category key, so a new item belongs to the note library unless this
	 * field is set to something else.
	 */
	public long mLibId = Category.CategoryKey.NOTE.getKey();

	public long mAppId;
	public long mStarFlag;
	public long mStarTime;
	public String mAppName;
	public long expiredTime;

	public String summary;

	public int noteType;//notecontenttype
	public int noteSubType;//NoteIconType
	public int noteGroupId;

	public String content;
	public String thumbnail;

	public String iconUrl;

	public String comment;
	public boolean hasComment;


	public long version;

	public List<String> pics;

	public List<NoteAttachItem> attachs;
	public int has_attach;

	public String sourceUrl;
	public String serverUrl;

	/**
	 * Only a flag of exactly 1 counts as starred; 0, 2 or -1 all give false.
	 */
	public boolean isStarred() {
		return mStarFlag == 1;
	}

	/** The note's status as the list items keep it (noteStatus): 1 when starred to the top, else 0. */
	public int getStatus() {
		return isStarred() ? 1 : 0;
	}
}
