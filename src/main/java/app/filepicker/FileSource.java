package app.filepicker;

import android.content.Context;

import com.qq.qcloud.picker.FileInfo;

import java.util.List;

/**
 * The file lookup strategy behind FileSearcher; the extension is passed without a dot.
 */
public interface FileSource {
	/**
	 * 根据自定的规则从不同的数据源读取以 fileExt 为后缀名的文件
	 * @param fileExt 文件后缀名，不带点, 如"dat"
	 * @return 返回找到的 fileExt 后缀名的文件
	 */
	public List<FileInfo> getFilesByExt(Context context, String fileExt);
}
