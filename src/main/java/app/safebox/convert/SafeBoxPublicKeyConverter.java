package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import model.SafeBoxPublicKeyResult;

public class SafeBoxPublicKeyConverter implements Converter<SafeBoxPublicKeyResult, VelneliaClient.SafeBoxPublicKeyGetMsgRsp> {
    @Override
    public SafeBoxPublicKeyResult convert(VelneliaClient.SafeBoxPublicKeyGetMsgRsp input) {
        // The public key bytes are kept as their text, the form TokenHelper stores and encrypts with.
        SafeBoxPublicKeyResult result = new SafeBoxPublicKeyResult();
        if(input != null) {
            result.value = StringUtil.bytesToString(input.public_key.getValue());
        }
        return result;
    }
}
