package similarity;

import android.net.Uri;
import android.provider.BaseColumns;

import com.qq.qcloud.provider.FileSystemContract;

/**
 * Content URI and column names of the image_similarity table of the main provider: one row per
 * (uin, file_id) with the image's hash feature, its similarity group and its score.
 */
public class SimilarityColumns implements BaseColumns {

    public static final Uri contentUri = FileSystemContract.baseUri.buildUpon().
            appendPath("image_similarity").build();

    public static final String UIN = "uin";
    public static final String FILE_ID = "file_id";
    public static final String META_ID = "meta_id";
    /**
     * -1 for an item not matched yet, 0 for an item matched against the others without a group,
     * above 0 for the id of its group.
     */
    public static final String GROUP_ID = "group_id";
    public static final String SCORE = "score";
    public static final String FEATURE = "feature";

    public static Uri buildUri(long id) {
        return contentUri.buildUpon().appendPath(Long.toString(id)).build();
    }
}
