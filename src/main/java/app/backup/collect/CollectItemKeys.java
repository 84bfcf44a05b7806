/*
 * Joins path, size and modify time with '|', for example "/a/b.jpg|2048|99", so any change to size
 * or time gives a different key.
 */
package app.backup.collect;

import com.qq.qcloud.plugin.backup.model.CollectItem;

/**
 * 备份过滤记录中的 file_mark：由路径、大小与修改时间组成，文件内容变化后得到新的键，会被重新备份。
 */
public class CollectItemKeys {

    public static String buildKey(CollectItem item) {
        return item.path + "|" + item.size + "|" + item.modifyTime;
    }
}
