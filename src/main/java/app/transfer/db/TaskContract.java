/*
 * Builds and parses the content URIs for transfer task rows, all rooted under an "upload_download"
 * child of the file-system provider's base URI, and holds small predicates over integer type and
 * status codes. URIs that list tasks pass through UriParams.withUid together with the user id.
 * URIs for a single task put the id in the path and, for status, add a "status" query parameter.
 * The get...FromUri helpers read fixed path-segment positions, so they only return the wanted
 * value for URIs whose layout puts it at that index.
 */
package app.transfer.db;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.config.UriParams;
import com.qq.qcloud.provider.FileSystemContract;

import java.util.List;

public class TaskContract implements BaseColumns {
    /**
     * Built once when the class loads, from FileSystemContract.baseUri; every URI below starts
     * from it with buildUpon, so the base itself is never changed.
     */
    public static final Uri baseUri = FileSystemContract.baseUri.buildUpon().appendPath("upload_download").build();

    public static Uri allCommonTasksUri(long userId) {
        return UriParams.withUid(
                baseUri.buildUpon().appendPath("all_tasks").appendPath("common_tasks").build(), userId);
    }

    public static Uri allGroupTasksUri(long userId) {
        return UriParams.withUid(
                baseUri.buildUpon().appendPath("all_tasks").appendPath("group_tasks").build(), userId);
    }

    public static Uri allSecretTasksUri(long userId) {
        return UriParams.withUid(
                baseUri.buildUpon().appendPath("all_tasks").appendPath("secret_tasks").build(), userId);
    }

    public static Uri taskUri(long taskId) {
        return baseUri.buildUpon().appendPath(String.valueOf(taskId)).build();
    }

    /**
     * Example: taskStatusUri(42, 1) gives baseUri plus "/42?status=1"; the status sits in the
     * query string, not the path, so the path-segment readers below do not see it.
     */
    public static Uri taskStatusUri(long taskId, int status) {
        return baseUri.buildUpon().appendPath(String.valueOf(taskId)).appendQueryParameter("status", String.valueOf(status)).build();
    }

    public static Uri rootTasksUri(long userId) {
        return UriParams.withUid(baseUri.buildUpon().build(), userId);
    }

    public static Uri allTeamTasksUri(long userId) {
        return UriParams.withUid(
                baseUri.buildUpon().appendPath("all_tasks").appendPath("team_tasks").build(), userId);
    }

    public static Uri allUploadTasksUri(long userId) {
        return UriParams.withUid(
                baseUri.buildUpon().appendPath("all_tasks").appendPath("upload").build(), userId);
    }

    public static Uri allTasksUri(long userId) {
        return UriParams.withUid(baseUri.buildUpon().appendPath("all_tasks").build(), userId);
    }

    /**
     * Unlike the all...TasksUri builders, this one adds no user id through UriParams; the id
     * becomes the last path segment after "all_tasks/upload".
     */
    public static Uri uploadTaskUri(long taskId) {
        return baseUri.buildUpon().appendPath("all_tasks").appendPath("upload")
                .appendPath(String.valueOf(taskId)).build();
    }

    /**
     * Reads index 2 of the path segments; List.get throws IndexOutOfBoundsException when the URI
     * has fewer than three segments.
     */
    public static String getTypeSegment(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    public static String getSubSegment(Uri uri) {
        return uri.getPathSegments().get(5);
    }

    /**
     * Returns -1 only for a null URI; otherwise it parses the fourth segment (index 3) with
     * Long.parseLong, which throws NumberFormatException on a non-numeric segment.
     */
    public static long getTaskIdFromUri(Uri uri) {
        if (uri == null)
            return -1;
        List<String> pathSegments = uri.getPathSegments();
        return Long.parseLong(pathSegments.get(3));
    }

    public static String getSegmentFour(Uri uri) {
        if (uri == null)
            return null;
        List<String> pathSegments = uri.getPathSegments();
        return pathSegments.get(4);
    }

    /**
     * Parses the second path segment (index 1); a null URI gives -1, and a missing or non-numeric
     * segment throws as in getTaskIdFromUri.
     */
    public static long getUserIdFromUri(Uri uri) {
        if (uri == null)
            return -1;
        List<String> pathSegments = uri.getPathSegments();
        return Long.parseLong(pathSegments.get(1));
    }


    /**
     * Reads and parses the same segment as getTaskIdFromUri, so the two return the same value for
     * any URI.
     */
    public static long getPathIdFromUri(Uri uri) {
        if (uri == null)
            return -1;
        List<String> pathSegments = uri.getPathSegments();
        return Long.parseLong(pathSegments.get(3));
    }

    public static boolean isTeamType(int type) {
        return 3 == type;
    }

    public static boolean isDownloadType(int type) {
        return 0 == type;
    }

    public static boolean isRunningStatus(int status) {
        return status == 1;
    }

    public static boolean isWaitingStatus(int status) {
        return status == 0;
    }

    /**
     * True for null, for "" and for the four-character text "null"; any other string, including
     * one made only of spaces, gives false.
     */
    public static boolean isEmptyOrNull(String str) {
        return TextUtils.isEmpty(str) || str.equals("null");
    }

    public static boolean isCommonType(int type) {
        return 1 == type;
    }
}
