package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;

import model.SafeBoxPublicKeyResult;

public class SafeBoxPublicKeyConverter implements Converter<SafeBoxPublicKeyResult, VelneliaClient.SafeBoxPublicKeyGetMsgRsp> {
    @Override
    public SafeBoxPublicKeyResult convert(VelneliaClient.SafeBoxPublicKeyGetMsgRsp input) {
        // The public key bytes are kept as their text, the form TokenHelper stores and encrypts with.
        SafeBoxPublicKeyResult result = new SafeBoxPublicKeyResult();
        if(input != null) {
            result.value = input.public_key.toStringUtf8();
        }
        return result;
    }
}
