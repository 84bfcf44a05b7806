/*
 * Builds a DirListing page from a directory listing response. It takes the finish and overflow
 * flags, stores the server version as the cursor for the next request, and converts the file and
 * directory entries with FileItemConverter and DirItemConverter. The lists are allocated only when
 * their counts are positive. The current directory entry is converted only when the response
 * carries one.
 */
package converter;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import listing.DirListing;

import java.util.ArrayList;

public class DiskDirFileInfoListRspConverter implements Converter<DirListing, VelneliaClient.DiskDirFileInfoListMsgRsp> {
    @Override
    public DirListing convert(VelneliaClient.DiskDirFileInfoListMsgRsp rsp) {
        DirListing dest = new DirListing();
        dest.isFinished = rsp.finish_flag.b();
        dest.overflow = rsp.overflow_flag.b();
        // server_version becomes the listing's cursor, so the next page request can continue from
        // where this one ended.
        dest.cursor = rsp.server_version.b();
        if (rsp.FileItem_items.i() > 0) {
            dest.files = new ArrayList<>(rsp.FileItem_items.i());
            FileItemConverter cachedConverter = new FileItemConverter();
            for (VelneliaClient.FileItem src : rsp.FileItem_items.e()) {
                dest.files.add(cachedConverter.convert(src));
            }
        }
        if (rsp.DirItem_items.i() > 0) {
            dest.dirs = new ArrayList<>(rsp.DirItem_items.i());
            DirItemConverter cachedConverter = new DirItemConverter();
            for (VelneliaClient.DirItem src : rsp.DirItem_items.e()) {
                dest.dirs.add(cachedConverter.convert(src));
            }
        }
        // Optional fields
        if (rsp.cur_dir_item.has()) {
            // A fresh DirItemConverter is used here because the one from the directory loop is out
            // of scope; when the field is absent, parentDir keeps the listing's own default.
            dest.parentDir = new DirItemConverter().convert(rsp.cur_dir_item.get());
        }
        return dest;
    }
}
