/*
 * Mutable holder pairing an index and a size with a list of face file beans.
 */
package app.photo.bean;

import com.qq.qcloud.activity.group.photo.bean.FaceFileBean;

import java.util.List;

public class FaceVersionResult {
    public int index;
    public int size;
    public List<FaceFileBean> faces;
}
