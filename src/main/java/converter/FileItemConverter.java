/*
 * Builds a new FileBean from one file entry of a listing reply, field by field, with a fresh
 * FileExtInfo for the thumbnail url and times.
 */
package converter;

import com.qq.qcloud.channel.model.meta.FileExtInfo;

import app.gather.HexUtil;
import app.note2.Converter;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

/**
 * A file of a listing reply as the app keeps it, with its extra facts; the hashes become hex text.
 */
public class FileItemConverter implements Converter<FileBean, VelneliaClient.FileItem> {
    @Override
    public FileBean convert(VelneliaClient.FileItem src) {
        FileBean dest = new FileBean();
        dest.mFileId = src.file_id.b();
        dest.mFileName = src.filename.b();
        // The parent folder key is turned into text by StringUtil.keyToString, not stored as the
        // raw reply value.
        dest.mPdirKey = StringUtil.keyToString(src.pdir_key.b());
        dest.mFileCtime = src.file_ctime.b();
        dest.mFileMtime = src.file_mtime.b();
        dest.mFileSize = src.file_size.b();
        // The SHA and MD5 digests arrive as byte strings and are kept as hex text produced by
        // HexUtil.toHex.
        dest.mFileSha = HexUtil.toHex(src.file_sha.b().toByteArray());
        dest.mFfileMd5 = HexUtil.toHex(src.file_md5.b().toByteArray());
        dest.mFileStatus = src.file_status.b();
        // The file type is filled from the reply's lib_id field.
        dest.mFileType = src.lib_id.b();
        dest.mDiffVersion = src.diff_version.b();
        dest.mStarTime = src.star_time.b();
        // The extension object is always created here, so mExtInfo is never null on a bean built
        // by this converter.
        dest.mExtInfo = new FileExtInfo();
        dest.mExtInfo.mThumbUrl = src.ext_info.thumb_url.b();
        dest.mExtInfo.mTakeTime = src.ext_info.take_time.b();
        dest.mExtInfo.mLongTime = src.ext_info.long_time.b();
        return dest;
    }
}
