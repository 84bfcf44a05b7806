/*
 * Pairs a FaceGroupBean with an int index; the constructor sets both public fields.
 */
package app.photo;

import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;

public class FaceGroupItem {
    public int index;
    public FaceGroupBean faceGroup;

    public FaceGroupItem(int index, FaceGroupBean faceGroup) {
        this.index = index;
        this.faceGroup = faceGroup;
    }
}
