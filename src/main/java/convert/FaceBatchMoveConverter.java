package convert;

import app.note2.Converter;
import com.qq.qcloud.activity.group.photo.bean.FaceBatchRetBean;
import com.qq.qcloud.activity.group.photo.bean.FaceBeanConverter;
import com.qq.qcloud.activity.group.photo.bean.FaceFileBean;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply to moving faces to another group: the group as it is now, the group it was merged into if any, and
 * the faces the server handled.
 */
public class FaceBatchMoveConverter implements Converter<FaceBatchRetBean, VelneliaClient.FaceBatchMoveMsgRsp> {
    @Override
    public FaceBatchRetBean convert(VelneliaClient.FaceBatchMoveMsgRsp rsp) {
        FaceBatchRetBean ret = new FaceBatchRetBean();
        if (rsp.group_item.has()) {
            ret.group = FaceBeanConverter.fromGroupItem(rsp.group_item);
        }
        if (rsp.merged_group_item.has()) {
            ret.mergedGroup = FaceBeanConverter.fromGroupItem(rsp.merged_group_item);
        }
        List<FaceFileBean> files = new ArrayList<FaceFileBean>();
        for (VelneliaClient.FileFaceItem item : rsp.file_face_item_list.get()) {
            files.add(FaceBeanConverter.fromFileFaceItem(item));
        }
        ret.files = files;
        return ret;
    }
}
