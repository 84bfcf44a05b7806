/*
 * Copies each field of a video play-info message into a new bean, one to one, with no checks or
 * defaults. This includes the return code, transcode status, storage path and host, bucket and
 * object names, the app and signing fields, and the file size. A non-zero retCode does not stop
 * the copy.
 */
package converter;

import app.note2.Converter;
import com.qq.qcloud.channel.model.disk.CosVideoPlayInfoBean;
import com.qq.qcloud.proto.VelneliaClient;

public class CosVideoPlayInfoConverter implements Converter<CosVideoPlayInfoBean, VelneliaClient.CosVideoPlayInfo> {

    @Override
    public CosVideoPlayInfoBean convert(VelneliaClient.CosVideoPlayInfo source) {
        CosVideoPlayInfoBean result = new CosVideoPlayInfoBean();
        result.retCode = source.retcode.b();
        result.transcodeStatus = source.transcode_status.b();
        result.retMsg = source.retmsg.b();
        result.cosPath = source.cos_path.b();
        result.httpsCosPath = source.https_cos_path.b();
        result.bucketName = source.bucket_name.b();
        result.objectName = source.object_name.b();
        result.cosHost = source.cos_host.b();
        result.cosAppId = source.cos_appid.b();
        result.cosSecretId = source.cos_secret_id.b();
        result.fileSize = source.file_size.b();
        result.keyTime = source.key_time.b();
        result.signTime = source.sign_time.b();
        result.signKey = source.sign_key.b();
        result.cosAuthorization = source.cos_authorization.b();
        return result;
    }
}
