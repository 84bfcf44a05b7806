/*
 * Converts a safe box picture-detail response. The picture detail list inside safe_rsp goes
 * through PicDetailListConverter into pictureDetails, and the safe token bytes become a string.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import converter.PicDetailListConverter;
import model.SafeBoxPicFileDetailResult;

public class SafeBoxPicFileDetailConverter implements Converter<SafeBoxPicFileDetailResult, VelneliaClient.SafeBoxPicFileDetailMsgRsp> {
    @Override
    public SafeBoxPicFileDetailResult convert(VelneliaClient.SafeBoxPicFileDetailMsgRsp input) {
        SafeBoxPicFileDetailResult result = new SafeBoxPicFileDetailResult();
        // A null response gives the empty result object rather than null.
        if(input != null){
            result.pictureDetails = new PicDetailListConverter().convert(input.safe_rsp.picture_detail_list.getList());
            result.safeToken = StringUtil.bytesToString(input.safe_token.getValue());
        }

        return result;
    }
}
