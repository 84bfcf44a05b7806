/*
 * Maps a copy-to response into a GroupFileCopyResult in the same shape as the copy-from case: two
 * header values, then directory results through DiskDirItemConverter and file results through
 * DiskFileItemConverter.
 */
package group.mapper;

import com.qq.qcloud.channel.model.group.GroupFileCopyResult;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

import java.util.ArrayList;

import converter.DiskDirItemConverter;
import converter.DiskFileItemConverter;

/**
 * 共享目录复制文件到微云的响应转换器
 */
public class ShareFileCopyToConverter implements Converter<GroupFileCopyResult, VelneliaClient.ShareDirDirFileCopyToVelneliaMsgRsp> {
    

    /**
     * {@inheritDoc}
     */
    @Override
    public GroupFileCopyResult convert(VelneliaClient.ShareDirDirFileCopyToVelneliaMsgRsp src) {
        GroupFileCopyResult fileCopyResult = new GroupFileCopyResult();
        fileCopyResult.opId = src.dst_pdir_mtime.b();
        fileCopyResult.taskId = src.src_pdir_mtime.b();
        // A zero count from i() leaves dirResults unset instead of empty; the file list below
        // follows the same rule. A nonzero count presizes the list, and converted items keep the
        // order of the message.
        if (src.dir_list.i() > 0) {
            fileCopyResult.dirResults = new ArrayList<>(src.dir_list.i());
            DiskDirItemConverter dirConverter = new DiskDirItemConverter();
            for (VelneliaClient.DiskSimpleDirItemResult dirResult : src.dir_list.e()) {
                fileCopyResult.dirResults.add(dirConverter.convert(dirResult));
            }
        }
        if (src.file_list.i() > 0) {
            fileCopyResult.fileResults = new ArrayList<>(src.file_list.i());
            DiskFileItemConverter fileConverter = new DiskFileItemConverter();
            for (VelneliaClient.DiskSimpleFileItemResult fileResult : src.file_list.e()) {
                fileCopyResult.fileResults.add(fileConverter.convert(fileResult));
            }
        }
        return fileCopyResult;
    }
}
