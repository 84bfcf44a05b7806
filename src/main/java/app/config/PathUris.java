/*
 * Holds fixed content URIs for the file-system provider's data sources and workbase paths. Each
 * one is the shared provider base URI with one distinct path segment added. All of them are built
 * once, in the static initializer, when the class is first used. Callers can then add query
 * parameters to them, for example through UriParams.
 */
package app.config;

import android.net.Uri;

import com.qq.qcloud.provider.FileSystemContract;

/**
 * Every field is static final and is assigned only in the static block below, so the values never
 * change during the process.
 */
public class PathUris {

    /**
     * Each constant's path segment differs from every other, so no two constants here are equal
     * URIs.
     */
    public static final Uri favoriteUri;

    public static final Uri recentUri;

    public static final Uri searchUri;

    public static final Uri categoryDocUri;

    public static final Uri categoryPhotoUri;

    public static final Uri categoryVideoUri;

    public static final Uri categoryAudioUri;

    public static final Uri categoryPhotoVideoUri;

    /**
     * The only difference from categoryPhotoVideoUri is the "_fast" suffix on the segment, which
     * makes it a separate URI that can be matched on its own.
     */
    public static final Uri categoryPhotoVideoFastUri;

    public static final Uri categoryNoteUri;

    public static final Uri dirNameUri;

    public static final Uri photoGroupUri;

    public static final Uri photoGroupCoverUri;

    public static final Uri workbaseDirPathUri;

    public static final Uri workbaseFilePathUri;

    public static final Uri workbasePhotoPathUri;

    public static final Uri workbaseVideoPathUri;

    public static final Uri workbaseAudioPathUri;

    public static final Uri workbaseNotePathUri;

    public static final Uri workbaseNoteGroupPathUri;

    public static final Uri udWorkbasePathUri;

    public static final Uri workbaseTaskPathUri;

    public static final Uri noteWorkBasePathUri;

    public static final Uri baseWorkPathUri;

    /**
     * Uses the segment "data_source_scan_similarity", which is distinct from the
     * "image_similarity" segment of IMAGE_SIMILARITY_URI below.
     */
    public static final Uri dataSourceScanSimilarityUri;

    /**
     * The image_similarity table itself, one row per hashed image.
     */
    public static final Uri IMAGE_SIMILARITY_URI;

    static {
        // Reading FileSystemContract.baseUri here starts that class's static initialization. Its
        // value is read once, and every URI below is fixed from that snapshot.
        Uri baseUri = FileSystemContract.baseUri;
        favoriteUri = baseUri.buildUpon().appendPath("datasource_favorite").build();
        recentUri = baseUri.buildUpon().appendPath("datasource_recent").build();
        searchUri = baseUri.buildUpon().appendPath("datasource_search").build();
        categoryDocUri = baseUri.buildUpon().appendPath("datasource_category_doc").build();
        categoryPhotoUri = baseUri.buildUpon().appendPath("datasource_category_photo").build();
        categoryVideoUri = baseUri.buildUpon().appendPath("datasource_category_video").build();
        categoryAudioUri = baseUri.buildUpon().appendPath("datasource_category_audio").build();
        // The photo-and-video URI and its "_fast" variant are two separate endpoints, not one
        // endpoint with a flag.
        categoryPhotoVideoUri = baseUri.buildUpon().appendPath("datasource_category_photovideo")
                .build();
        categoryPhotoVideoFastUri = baseUri.buildUpon()
                .appendPath("datasource_category_photovideo_fast").build();
        categoryNoteUri = baseUri.buildUpon().appendPath("datasource_category_note").build();
        dirNameUri = baseUri.buildUpon().appendPath("datasource_dir_name").build();
        photoGroupUri = baseUri.buildUpon().appendPath("datasource_photogroup").build();
        photoGroupCoverUri = baseUri.buildUpon().appendPath("datasource_photogroup_cover").build();
        workbaseDirPathUri = baseUri.buildUpon().appendPath("workbase_dir_path").build();
        workbaseFilePathUri = baseUri.buildUpon().appendPath("workbase_file_path").build();
        workbasePhotoPathUri = baseUri.buildUpon().appendPath("workbase_photo_path").build();
        workbaseVideoPathUri = baseUri.buildUpon().appendPath("workbase_video_path").build();
        workbaseAudioPathUri = baseUri.buildUpon().appendPath("workbase_audio_path").build();
        workbaseNotePathUri = baseUri.buildUpon().appendPath("workbase_note_path").build();
        workbaseNoteGroupPathUri =
                baseUri.buildUpon().appendPath("workbase_note_group_path").build();
        // The "ud_" prefix gives this URI a segment distinct from workbaseDirPathUri and the other
        // workbase paths.
        udWorkbasePathUri = baseUri.buildUpon().appendPath("ud_workbase_path").build();
        workbaseTaskPathUri = baseUri.buildUpon().appendPath("workbase_task_path").build();
        noteWorkBasePathUri = baseUri.buildUpon().appendPath("note_work_base_path").build();
        baseWorkPathUri = baseUri.buildUpon().appendPath("base_work_path").build();
        dataSourceScanSimilarityUri =
                baseUri.buildUpon().appendPath("data_source_scan_similarity").build();
        // Built from the same base as the others, so it shares the provider authority with them.
        IMAGE_SIMILARITY_URI = baseUri.buildUpon().appendPath("image_similarity").build();
    }
}
