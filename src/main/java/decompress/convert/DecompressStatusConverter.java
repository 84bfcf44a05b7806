/*
 * Converts a decompress status query response into a FileListing, copying scalar response fields
 * into the listing's generic fields and rebuilding its lists. Status fields come from the top
 * level of the response, the directory and file listing from list_rsp, the extraction counts,
 * per-file results and destination keys from extract_rsp, and the preview URL from preview_rsp.
 * The converter keeps no state of its own, so one instance can serve repeated calls.
 */
package decompress.convert;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import app.note2.Converter;
import model2.FileEntry;
import model2.FileKey;
import model2.FileListing;

public class DecompressStatusConverter implements Converter<FileListing, VelneliaClient.DiskFileDecompressQueryExMsgRsp> {

    @Override
    public FileListing convert(VelneliaClient.DiskFileDecompressQueryExMsgRsp src) {
        FileListing dst = new FileListing();
        // Fields are reused under unrelated names: decompress type lands in offset, status in
        // limit, progress in total and the current directory path in keyword, so readers of the
        // result must follow this mapping.
        dst.offset = src.decompress_type.b();
        dst.limit = src.decompress_status.b();
        dst.total = src.decompress_progress.b();
        dst.keyword = src.cur_dir_file_path.b();
        // Each directory of the listing becomes a FileKey holding only its name; an empty dir_list
        // yields an empty tags list.
        List<VelneliaClient.DecompressDirItem> dir_list = src.list_rsp.get().dir_list.e();
        List<FileKey> files = new ArrayList<>();
        for (VelneliaClient.DecompressDirItem dirItem : dir_list) {
            FileKey entry = new FileKey();
            entry.key = dirItem.dir_name.b();
            files.add(entry);
        }
        dst.tags = files;
        List<VelneliaClient.DecompressFileItem> file_list = src.list_rsp.get().file_list.e();
        List<FileEntry> filelist = new ArrayList<>();
        for (VelneliaClient.DecompressFileItem fileItem : file_list) {
            FileEntry entry = new FileEntry();
            entry.name = fileItem.file_name.b();
            entry.path = fileItem.file_path.b();
            entry.size = fileItem.file_size.b();
            filelist.add(entry);
        }
        dst.items = filelist;
        // The total, succeeded and failed file counts of the extraction go into sortType,
        // sortOrder and status.
        dst.sortType = src.extract_rsp.get().total_file_num.b();
        dst.sortOrder = src.extract_rsp.get().succ_file_num.b();
        dst.status = src.extract_rsp.get().failed_file_num.b();
        // Succeeded files go to dirs and failed files to files, each entry copied with name, path
        // and size the same way as items.
        List<VelneliaClient.DecompressFileItem> succ_file_list = src.extract_rsp.get().succ_file_list.e();
        List<FileEntry> successFile = new ArrayList<>();
        for (VelneliaClient.DecompressFileItem fileItem : succ_file_list) {
            FileEntry entry = new FileEntry();
            entry.name = fileItem.file_name.b();
            entry.path = fileItem.file_path.b();
            entry.size = fileItem.file_size.b();
            successFile.add(entry);
        }
        dst.dirs = successFile;
        List<VelneliaClient.DecompressFileItem> failed_file_list = src.extract_rsp.get().failed_file_list.e();
        List<FileEntry> failFile = new ArrayList<>();
        for (VelneliaClient.DecompressFileItem fileItem : failed_file_list) {
            FileEntry entry = new FileEntry();
            entry.name = fileItem.file_name.b();
            entry.path = fileItem.file_path.b();
            entry.size = fileItem.file_size.b();
            failFile.add(entry);
        }
        dst.files = failFile;
        // Both destination keys pass through StringUtil.toKeyString, dst_ppdir_key into cursor and
        // dst_pdir_key into nextCursor.
        dst.cursor = StringUtil.toKeyString(src.extract_rsp.get().dst_ppdir_key.b());
        dst.nextCursor = StringUtil.toKeyString(src.extract_rsp.get().dst_pdir_key.b());
        dst.token = src.preview_rsp.get().preivew_url.b();
        return dst;
    }
}
