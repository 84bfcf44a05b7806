/*
 * Copies taken time, file size and original size from a protocol picture/video item into a new
 * SimplePicVideoItem; LibPicVideoListConverter applies it to each listed item.
 */
package app.picvideo.convert;

import com.qq.qcloud.channel.model.simpleinfo.SimplePicVideoItem;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

public class PicVideoItemConverter implements Converter<SimplePicVideoItem, VelneliaClient.PicVideoItem> {

    @Override
    public SimplePicVideoItem convert(VelneliaClient.PicVideoItem picVideoItem) {
        SimplePicVideoItem item = new SimplePicVideoItem();
        item.dateTaken = picVideoItem.take_time.b();
        item.size = picVideoItem.file_size.b();
        item.originalSize = picVideoItem.org_file_size.b();
        return item;
    }
}
