/*
 * Converts one page of a group folder listing into a GroupFileList holding paging state, files and
 * subfolders. The group key given to the constructor is stamped onto every converted file, so one
 * converter instance serves one group.
 */
package group.mapper;

import com.qq.qcloud.channel.model.group.GroupFileList;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

import java.util.ArrayList;

import converter.DirItemConverter;
import converter.FileItemConverter;

/**
 * 共享目录文件列表响应转换器
 */
public class ShareFileListConverter implements Converter<GroupFileList, VelneliaClient.ShareDirFileListMsgRsp> {

    /**
     * Copied into each converted file's mExtInfo.groupKey; a null key is stored as it is.
     */
    public String groupKey;
    
    public ShareFileListConverter(String groupKey) {
        this.groupKey = groupKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GroupFileList convert(VelneliaClient.ShareDirFileListMsgRsp src) {
        GroupFileList groupFileList = new GroupFileList();
        // hasMore is set while finish_flag is unset; server_version is copied into the cursor as it comes.
        groupFileList.hasMore = src.finish_flag.b() == 0;
        groupFileList.cursor = String.valueOf(src.server_version.b());
        if (src.file_list.e() != null) {
            groupFileList.files = new ArrayList<FileBean>(src.file_list.e().size());
            FileItemConverter converter = new FileItemConverter();
            FileBean bean;
            for (VelneliaClient.FileItem item : src.file_list.e()) {
               bean = converter.convert(item);
               // Assumes FileItemConverter returns a bean whose mExtInfo is already set, because
               // the key is written straight into it.
               bean.mExtInfo.groupKey = groupKey;
               groupFileList.files.add(bean);
            }
        }
        // Directories get no group key, unlike files; a missing dir_list leaves dirs unset, and a
        // missing file_list leaves files unset.
        if (src.dir_list.e() != null) {
            groupFileList.dirs = new ArrayList<>(src.dir_list.e().size());
            DirItemConverter converter = new DirItemConverter();
            for (VelneliaClient.DirItem item : src.dir_list.e()) {
                groupFileList.dirs.add(converter.convert(item));
            }
        }
        return groupFileList;
    }
}
