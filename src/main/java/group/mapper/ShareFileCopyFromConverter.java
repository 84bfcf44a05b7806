/*
 * Maps a copy-from response into a GroupFileCopyResult: first two header values, then a result for
 * each directory through DiskDirItemConverter and a result for each file through
 * DiskFileItemConverter. A converter for each list is created only when that list has entries.
 */
package group.mapper;

import com.qq.qcloud.channel.model.group.GroupFileCopyResult;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

import java.util.ArrayList;

import converter.DiskDirItemConverter;
import converter.DiskFileItemConverter;

/**
 * 共享目录从微云复制文件的响应转换器
 */
public class ShareFileCopyFromConverter implements Converter<GroupFileCopyResult, VelneliaClient.ShareDirDirFileCopyFromVelneliaMsgRsp> {

    /**
     * {@inheritDoc}
     */
    @Override
    public GroupFileCopyResult convert(VelneliaClient.ShareDirDirFileCopyFromVelneliaMsgRsp src) {
        GroupFileCopyResult fileCopyResult = new GroupFileCopyResult();
        fileCopyResult.opId = src.dst_pdir_mtime.b();
        fileCopyResult.taskId = src.src_pdir_mtime.b();
        // The count from i() gates each list, so with zero entries dirResults or fileResults stays
        // unset rather than empty. With a count of 3, the list is presized to 3 and entries are
        // appended in message order.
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
            for (VelneliaClient.DiskSimpleFileItemResult fileResult1 : src.file_list.e()) {
                fileCopyResult.fileResults.add(fileConverter.convert(fileResult1));
            }
        }
        return fileCopyResult;
    }
}
