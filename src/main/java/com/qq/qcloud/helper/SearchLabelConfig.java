/*
 * Holds static resource tables for the search screen's category labels and their subtitles. The
 * four label tables are parallel, so position i in each describes the same label, from documents
 * at 0 to other at 5. The subtitle lists give each category's sub-filters in display order.
 */
package com.qq.qcloud.helper;

import com.qq.qcloud.R;

import java.util.ArrayList;
import java.util.List;

public class SearchLabelConfig {

    //通用部分的label名字(在做国际化时，可能需要考虑是否设置成可配置的)
    public static int[] labelNameResIds = new int[]{
                    R.string.search_lable_doc,R.string.search_lable_photo,
                    R.string.search_lable_vedio,R.string.search_lable_note,
                    R.string.search_lable_music,R.string.search_lable_other
    };
    //通用部分的label图标id
    public static int[] labelIconResIds = new int[]{
            R.drawable.ic_lable_document,R.drawable.ic_lable_photo,
            R.drawable.ic_lable_movie,R.drawable.ic_lable_note,
            R.drawable.ic_lable_music,R.drawable.ic_lable_other
    };
    //通用部分的label类型id
    public static ArrayList<Integer> labelTypes = new ArrayList<Integer>();
    static {
        // Each add(i, v) runs in index order, so it simply appends; reordering these lines without
        // also reordering the name and icon arrays misaligns the tables.
        labelTypes.add(0, 8);
        labelTypes.add(1, 10);
        labelTypes.add(2, 6);
        labelTypes.add(3, 5);
        labelTypes.add(4, 7);
        labelTypes.add(5, 9);
    }

    /**
     * Size type per label position; positions 2 and 3 share 300, and positions 4 and 5 share 400.
     */
    public static ArrayList<Integer> labelSizeTypes = new ArrayList<Integer>();
    //通用部分的label尺寸类型
    static {
        labelSizeTypes.add(0,100);
        labelSizeTypes.add(1,200);
        labelSizeTypes.add(2,300);
        labelSizeTypes.add(3,300);
        labelSizeTypes.add(4,400);
        labelSizeTypes.add(5,400);
    }

    /**
     * Document subtitles in display order with the all entry first; these lists are public and
     * mutable, so any change affects every reader.
     */
    public static List<Integer> docSubtitleResIds = new ArrayList<Integer>();
    //文档副标题
    static {
        docSubtitleResIds.add(R.string.search_subtitle_doc_all);
        docSubtitleResIds.add(R.string.search_subtitle_doc_doc);
        docSubtitleResIds.add(R.string.search_subtitle_doc_xls);
        docSubtitleResIds.add(R.string.search_subtitle_doc_ppt);
        docSubtitleResIds.add(R.string.search_subtitle_doc_pdf);
        docSubtitleResIds.add(R.string.search_subtitle_doc_other);
    }
    //音频副标题
    public static List<Integer> audioSubtitleResIds = new ArrayList<Integer>();
    static {
        // Three audio subtitles: time, singer and album; unlike the others, this list has no all
        // entry.
        audioSubtitleResIds.add(R.string.search_subtitle_audio_time);
        audioSubtitleResIds.add(R.string.search_subtitle_audio_singer);
        audioSubtitleResIds.add(R.string.search_subtitle_audio_album);
    }
    //图像副标题
    public static List<Integer> photoSubtitleResIds = new ArrayList<Integer>();
    static {
        // Photo subtitles: all, then one per image format.
        photoSubtitleResIds.add(R.string.search_subtitle_photo_all);
        photoSubtitleResIds.add(R.string.search_subtitle_photo_jpg);
        photoSubtitleResIds.add(R.string.search_subtitle_photo_png);
        photoSubtitleResIds.add(R.string.search_subtitle_photo_gif);
    }
    //视频副标题
    public static List<Integer> videoSubtitleResIds = new ArrayList<Integer>();
    static {
        // Video subtitles: all, then mini, mid and big.
        videoSubtitleResIds.add(R.string.search_subtitle_video_all);
        videoSubtitleResIds.add(R.string.search_subtitle_video_mini);
        videoSubtitleResIds.add(R.string.search_subtitle_video_mid);
        videoSubtitleResIds.add(R.string.search_subtitle_video_big);
    }
    //其他
    public static List<Integer> otherSubtitleResIds = new ArrayList<Integer>();
    static {
        // Other subtitles: all, then zip and apk.
        otherSubtitleResIds.add(R.string.search_subtitle_other_all);
        otherSubtitleResIds.add(R.string.search_subtitle_other_zip);
        otherSubtitleResIds.add(R.string.search_subtitle_other_apk);
    }
}
