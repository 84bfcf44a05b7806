/*
 * Copies two numeric fields of a modify response into a new SizeInfo; a null response gives a
 * SizeInfo with default field values instead of throwing.
 */
package group.mapper;

import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;
import model.SizeInfo;

/**
 * 共享目录文件修改响应转换器
 */
public class ShareModifyConverter implements Converter<SizeInfo, VelneliaClient.ShareDirFileModifyMsgRsp> {

    /**
     * {@inheritDoc}
     */
    @Override
    public SizeInfo convert(VelneliaClient.ShareDirFileModifyMsgRsp src) {
        SizeInfo  sizeInfo = new SizeInfo();
        if (src != null) {
            sizeInfo.fileCount = src.lib_id.b();
            sizeInfo.totalBytes = src.modify_time.b();
        }
        return sizeInfo;
    }

}
