/*
 * Pairs one FileInfo with an optional list of child FileInfo entries that starts null, and
 * toString reports the entry together with its child count.
 */
package com.qq.qcloud.disk.core;

import com.qq.qcloud.api.FileInfo;

import java.io.Serializable;
import java.util.List;

public class FileEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public FileEntry() {
	}

	public FileEntry(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
		setChildren(null);
	}

	List<FileInfo> getChildren() {
		return children;
	}

	void setChildren(List<FileInfo> children) {
		this.children = children;
	}

	public String toString() {
		int num = 0;
		// A null children list counts as zero children.
		if (children != null) {
			num = children.size();
		}

		return fileInfo + "#childnum=" + num;
	}

	List<FileInfo> children;
	FileInfo fileInfo;
}
