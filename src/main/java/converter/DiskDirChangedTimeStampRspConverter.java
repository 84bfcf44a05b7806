package converter;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import listing.GroupListing;

import java.util.ArrayList;

public class DiskDirChangedTimeStampRspConverter implements Converter<GroupListing, VelneliaClient.DiskDirChangedTimeStampGetMsgRsp> {
    @Override
    public GroupListing convert(VelneliaClient.DiskDirChangedTimeStampGetMsgRsp rsp) {
        GroupListing dest = new GroupListing();
        // Dirs stay null when the server sends no directories, so callers must check for null
        // rather than an empty list.
        if (rsp.dir_list.i() > 0) {
            dest.dirs = new ArrayList<>(rsp.dir_list.i());
            // One converter instance is reused across the loop.
            DiskDirTimeStampConverter cachedConverter = new DiskDirTimeStampConverter();
            for (VelneliaClient.DiskDirTimeStamp src : rsp.dir_list.e()) {
                dest.dirs.add(cachedConverter.convert(src));
            }
        }
        dest.serverVersion = rsp.server_version.b();
        dest.needFullSync = rsp.need_full_sync.b();
        return dest;
    }
}
