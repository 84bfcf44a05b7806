package convert;

import app.note2.Converter;
import com.qq.qcloud.activity.group.photo.bean.TagBean;
import com.qq.qcloud.proto.VelneliaClient;

import filelist.ListItemConverter;

/**
 * One picture tag of the server's tag list: its id, name, picture count and cover picture (none
 * when the reply carries no cover).
 */
public class TagBeanConverter implements Converter<TagBean, VelneliaClient.TagInfo> {
    @Override
    public TagBean convert(VelneliaClient.TagInfo tag) {
        TagBean bean = new TagBean();
        bean.tagId = tag.tag_id.b();
        bean.tagName = tag.tag_name.b();
        bean.count = tag.pic_count.b();
        if (tag.cover_file.has()) {
            bean.coverItem = ListItemConverter.convertProtoFileItem(tag.cover_file);
        }
        return bean;
    }
}
