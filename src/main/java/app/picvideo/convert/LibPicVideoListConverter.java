package app.picvideo.convert;

import com.qq.qcloud.channel.model.simpleinfo.SimpleItemList;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;

import app.note2.Converter;

public class LibPicVideoListConverter implements Converter<SimpleItemList, VelneliaClient.LibPicVideoInfoListGetMsgRsp> {

    @Override
    public SimpleItemList convert(VelneliaClient.LibPicVideoInfoListGetMsgRsp rsp) {
        SimpleItemList list = new SimpleItemList();
        // When the response carries no item list, the result keeps its default items, version and
        // finished, since all three are set only inside this branch.
        if (rsp.items.e() != null) {
            list.items = new ArrayList<>(rsp.items.e().size());
            PicVideoItemConverter converter = new PicVideoItemConverter();
            for (VelneliaClient.PicVideoItem picVideoItem : rsp.items.e()) {
                list.items.add(converter.convert(picVideoItem));
            }
            list.version = rsp.server_version.b();
            // Any non-zero finish_flag sets finished.
            list.finished = rsp.finish_flag.b() != 0;
        }
        return list;
    }
}
