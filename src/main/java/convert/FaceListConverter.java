package convert;

import app.note2.Converter;
import app.photo.bean.FaceVersionResult;
import com.qq.qcloud.activity.group.photo.bean.FaceBeanConverter;
import com.qq.qcloud.activity.group.photo.bean.FaceFileBean;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a face group's pictures: where the page starts, how many the group holds, and the
 * faces on the page.
 */
public class FaceListConverter implements Converter<FaceVersionResult, VelneliaClient.FaceListGetMsgRsp> {
    @Override
    public FaceVersionResult convert(VelneliaClient.FaceListGetMsgRsp rsp) {
        FaceVersionResult result = new FaceVersionResult();
        result.index = rsp.offset.b();
        result.size = rsp.total.b();
        List<FaceFileBean> faces = new ArrayList<FaceFileBean>();
        for (VelneliaClient.FileFaceItem item : rsp.file_face_item_list.get()) {
            faces.add(FaceBeanConverter.fromFileFaceItem(item));
        }
        result.faces = faces;
        return result;
    }
}
