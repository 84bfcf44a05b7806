/*
 * Converts a face group reply by handing its group list to FaceBeanConverter.fromGroupItems, the
 * same bean mapping the face batch converters use for single groups.
 */
package convert;

import app.note2.Converter;
import com.qq.qcloud.activity.group.photo.bean.FaceBeanConverter;
import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.List;

/**
 * The face groups of a reply, in the reply's order.
 */
public class FaceGroupListConverter implements Converter<List<FaceGroupBean>, VelneliaClient.FaceGroupGetMsgRsp> {
    @Override
    public List<FaceGroupBean> convert(VelneliaClient.FaceGroupGetMsgRsp rsp) {
        return FaceBeanConverter.fromGroupItems(rsp.group_list.get());
    }
}
