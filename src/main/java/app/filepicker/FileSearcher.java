/*
 * Sends file-by-extension lookups through one lazily created shared instance to a replaceable
 * FileSource delegate, which the constructor sets to a MediaStoreFileSource.
 */
package app.filepicker;

import android.content.Context;

import com.qq.qcloud.picker.FileInfo;

import java.util.List;

public class FileSearcher implements FileSource {

	public static FileSearcher instance = null;
	public FileSource delegate;
	
	public static FileSearcher getInstance() {
		if (instance == null) {
			instance = new FileSearcher();
		}
		return instance;
	}
	
	public FileSearcher() {
		delegate = new MediaStoreFileSource();
	}
	
	@Override
	public List<FileInfo> getFilesByExt(Context context, String fileExt) {
		// Gives back exactly what the current delegate returns, so assigning another delegate
		// changes where files are read from.
		return delegate.getFilesByExt(context, fileExt);
	}
}
