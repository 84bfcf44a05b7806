/*
 * Copies each folder field of the reply into a new DirItem. The folder key arrives as bytes and
 * becomes text through StringUtil.bytesToString, while the parent key is copied as the reply gives
 * it.
 */
package converter;

import com.qq.qcloud.utils.StringUtil;

import app.note2.Converter;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.proto.VelneliaClient;

/**
 * A folder of a listing reply as the app keeps it.
 */
public class DirItemConverter implements Converter<DirItem, VelneliaClient.DirItem> {
    @Override
    public DirItem convert(VelneliaClient.DirItem src) {
        DirItem dest = new DirItem();
        dest.mDirKey = StringUtil.bytesToString(src.dir_key.b());
        dest.mDirName = src.dir_name.b();
        dest.mDirCtime = src.dir_ctime.b();
        dest.mDirMtime = src.dir_mtime.b();
        dest.mDirStatus = src.dir_status.b();
        dest.mPdirKey = src.pdir_key.b();
        return dest;
    }
}
