package model;

import com.qq.qcloud.channel.model.meta.PictureDetailItem;

import java.util.ArrayList;

/**
 * Holds a cursor string and a picture list, both null until set.
 */
public class SafeBoxPicFileDetailResult {
    public String cursor;
    public ArrayList<PictureDetailItem> pictures;
}
