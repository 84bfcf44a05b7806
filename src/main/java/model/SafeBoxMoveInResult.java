/*
 * Holds the file and directory entries of a move-in answer; both lists start null.
 */
package model;

import com.qq.qcloud.channel.model.group.DiskSimpleDirItemResult;
import com.qq.qcloud.channel.model.group.DiskSimpleFileItemResult;

import java.util.List;

public class SafeBoxMoveInResult {
	public List<DiskSimpleFileItemResult> fileList;
	public List<DiskSimpleDirItemResult> dirList;
}
