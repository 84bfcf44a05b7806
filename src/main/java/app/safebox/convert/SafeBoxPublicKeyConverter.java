package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;

import model.SafeBoxPublicKeyResult;

public class SafeBoxPublicKeyConverter implements Converter<SafeBoxPublicKeyResult, VelneliaClient.SafeBoxPublicKeyGetMsgRsp> {
    @Override
    public SafeBoxPublicKeyResult convert(VelneliaClient.SafeBoxPublicKeyGetMsgRsp input) {
        // The public key is copied unconverted, keeping the response's own value type.
        SafeBoxPublicKeyResult result = new SafeBoxPublicKeyResult();
        if(input != null) {
            result.publicKey = input.public_key.getValue();
        }
        return result;
    }
}
