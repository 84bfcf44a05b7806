package model;

import com.qq.qcloud.channel.model.meta.PictureDetailItem;

import java.util.ArrayList;

/**
 * The details of the safe box pictures asked for, and the safe token of the answer.
 */
public class SafeBoxPicFileDetailResult {
    public ArrayList<PictureDetailItem> pictureDetails;
    public String safeToken;
}
