/*
 * Saves the user's file name display choice as a per-user preference flag.
 */
package filestyle;

import com.qq.qcloud.utils.PreferenceUtil;

/**
 * 文件名显示方式的设置：单行显示时为 true；文件名视图创建时读取它
 */
public class FileNameStyleConfig {

    private FileNameStyleConfig() {
    }

    public static void setSingleLine(boolean singleLine) {
        PreferenceUtil.setUserFlag("tools_file_name_single_line", singleLine);
    }
}
