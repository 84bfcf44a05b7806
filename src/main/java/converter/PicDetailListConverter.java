/*
 * Maps each PictureDetail of a reply onto a new PictureDetailItem. It copies the cloud key, the
 * camera settings (aperture, exposure, focal length, ISO, model), the dimension, place and POI id,
 * the taking time, the coordinates and the size one to one.
 */
package converter;

import app.note2.Converter;
import com.qq.qcloud.channel.model.meta.PictureDetailItem;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture details of a reply, one item per picture, in the reply's order; a null list gives
 * an empty one.
 */
public class PicDetailListConverter implements Converter<ArrayList<PictureDetailItem>, List<VelneliaClient.PictureDetail>> {
    @Override
    public ArrayList<PictureDetailItem> convert(List<VelneliaClient.PictureDetail> src) {
        ArrayList<PictureDetailItem> dest = new ArrayList<PictureDetailItem>();
        // A null input gives an empty, non-null list, so callers can iterate the result without a
        // null check.
        if (src == null) {
            return dest;
        }
        for (VelneliaClient.PictureDetail detail : src) {
            // Each detail gets its own item, so no two results share state.
            PictureDetailItem item = new PictureDetailItem();
            // Values are copied as the reply gives them, with no change of unit or format.
            item.cloudKey = detail.cloud_key.b();
            item.apertureValue = detail.aperture_value.b();
            item.exposureTime = detail.exposure_time.b();
            item.focalLength = detail.focal_length.b();
            item.iso = detail.iso.b();
            item.model = detail.model.b();
            item.dimension = detail.dimension.b();
            item.location = detail.location.b();
            item.poiId = detail.poi_id.b();
            item.takenTime = detail.taken_time.b();
            item.latitude = detail.latitude.b();
            item.longitude = detail.longitude.b();
            item.size = detail.size.b();
            dest.add(item);
        }
        return dest;
    }
}
