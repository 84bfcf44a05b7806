/*
 * Turns a share renewal reply into a RenewalShareResponse. Each scalar field is copied, the auth
 * info is converted with ShareAuthInfoConverter, and at most one directory entry and one file
 * entry are converted.
 */
package app.share.convert;

import com.qq.qcloud.channel.model.share.RenewalShareResponse;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

import converter.DirItemConverter;
import converter.FileItemConverter;

public class RenewalShareConverter implements Converter<RenewalShareResponse, VelneliaClient.VelneliaShareRenewalMsgRsp> {
    @Override
    public RenewalShareResponse convert(VelneliaClient.VelneliaShareRenewalMsgRsp rsp) {
        final RenewalShareResponse response = new RenewalShareResponse();
        response.fileName = rsp.filename.b();
        response.longUrl = rsp.long_url.b();
        response.type = rsp.type.b();
        response.remainTime = rsp.remain_time.b();
        response.shareKey = rsp.share_key.b();
        response.shortUrl = rsp.short_url.b();
        response.thumbUrl = rsp.thumb_url.b();
        response.shareName = rsp.share_name.b();
        response.title = rsp.title.b();
        // The auth info is passed on without a null check, and ShareAuthInfoConverter reads its
        // fields directly.
        response.authInfo = new ShareAuthInfoConverter().convert(rsp.velnelia_share_auth_info);
        response.rawUrl = rsp.raw_url.b();

        // Only index 0 is converted and any further entries are dropped; when the check fails,
        // dirItem keeps its default.
        if (rsp.dir_list.has() && !rsp.dir_list.f()) {
            DirItemConverter fileItemConverter = new DirItemConverter();
            response.dirItem = fileItemConverter.convert(rsp.dir_list.d(0));
        }

        // The file list follows the same rule, so one reply can fill both dirItem and fileItem.
        if (rsp.file_list.has() && !rsp.file_list.f()) {
            FileItemConverter fileItemConverter = new FileItemConverter();
            response.fileItem = fileItemConverter.convert(rsp.file_list.d(0));
        }


        return response;
    }
}
