/*
 * Builds a slash-separated path for a cloud node. It walks parent keys upward through INodeFactory
 * and prepends each name. Holds the context and node shared with subclasses such as the note
 * editor.
 */
package app.model;

import android.content.Context;

import app.inode.CloudNode;
import app.inode.INodeFactory;

import java.util.LinkedList;
import java.util.List;

public class NotePathBuilder {

	public Context context;
	public CloudNode note;

	public NotePathBuilder(Context context, CloudNode note){
		this.context = context;
		this.note = note;
	}

	public CloudNode getNote() {
		return note;
	}

	public CloudNode getNode() {
		return note;
	}

	/**
	 * The walk stops when a parent cannot be loaded or when the parent's getNote() is "root", and
	 * that root's name is left out. Example: "Docs" under "Work" under root gives "/Work/Docs". A
	 * name equal to "/" adds only the separator.
	 */
	public String buildPath() {
		List<String> result = new LinkedList<String>();
		INodeFactory factory = INodeFactory.getInstance(context);
		long uin = note.getUin();
		CloudNode trace = note;
		while(trace != null) {
			result.add(0, trace.getName());
			trace = factory.loadByCloudKey(uin, trace.getParentKey());
			if (trace != null && trace.getNote() != null
					&& trace.getNote().equals("root")) {
				break;
			}
		}
		StringBuilder builder = new StringBuilder();
		for(String folder:result) {
			builder.append("/");
			if (!folder.equals("/")) {
				builder.append(folder);
			}
		}
		return builder.toString();
	}
}
