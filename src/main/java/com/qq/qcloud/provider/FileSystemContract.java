/*
 * Defines the content URIs a content provider answers to: one base URI and, per table, a nested
 * class holding its contentUri plus static helpers that build item URIs and parse them back.
 * Builders append path segments, such as a numeric id, a name, or a fixed segment followed by a
 * key, or hand the URI to UriParams to attach a user or team number. Each parser reads one fixed
 * path segment index, so it only works on URIs whose layout came from the matching builder.
 * Numeric ids use -1 as the "no id" value, which isInvalidId checks for.
 */
package com.qq.qcloud.provider;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import app.config.UriParams;

public class FileSystemContract {
	/**
	 * Root of every URI in this contract: each table class and getDatabaseUri append segments to
	 * it, so changing the authority here moves all of them at once.
	 */
	public static final Uri baseUri = Uri.parse("content://com.qq.qcloud.main");

	public static Uri getDatabaseUri() {
		// Gives baseUri plus the single segment database, a sibling of the table URIs rather than
		// a child of any of them.
		return baseUri.buildUpon().appendPath("database").build();
	}

	/**
	 * getValue returns the constructor argument, not ordinal(), so the numbers 0, 1 and 2 stay
	 * fixed even if the constants are reordered; a new constant needs its own distinct number.
	 */
	public static enum NoteState {
		NOTE_STATE_SUCC(0), NOTE_STATE_MODIFY(1), NOTE_STATE_FAILED(2);
		private int index;

		private NoteState(int index) {
			this.index = index;
		}

		public int getValue() {
			return this.index;
		}
	}

	public static long getIdFromUri(Uri nUri) {
		if (nUri == null)
			return -1;
		// Path segments exclude the authority: for .../basic_metas/42 they are [basic_metas, 42]
		// and the result is 42. A null uri gives -1, the value isInvalidId tests for. A uri with
		// fewer than two segments throws IndexOutOfBoundsException, and a non-numeric segment
		// throws NumberFormatException.
		return Long.parseLong(nUri.getPathSegments().get(1));
	}

	public static boolean isInvalidId(long id) {
		// Only -1 counts as invalid; 0 and other negative ids pass as valid.
		return id == -1;
	}

	/** A cloud key is invalid when there is none: null or empty. */
	public static boolean isInvalidKey(String cloudKey) {
		return cloudKey == null || cloudKey.length() == 0;
	}

	/**
	 * Most table classes below follow this pattern: a contentUri one segment below baseUri, and
	 * getUriForId appending the id in decimal at segment 1, which is the layout getIdFromUri
	 * parses. BaseColumns supplies the _ID and _COUNT column name constants.
	 */
	public static class BasicMetas implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("basic_metas").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}

		public static Uri getItemUri(long uin) {
			// Unlike getUriForId, this passes the plain table URI and the uin to
			// UriParams.withUid, which decides how the uin is attached.
			return UriParams.withUid(contentUri, uin);
		}
	}

	public static class BaseBasicMetas implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("base_basic_metas").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}

		/**
		 * Same parsing as the outer getIdFromUri: null gives -1, otherwise segment 1 parsed as a
		 * long.
		 */
		public static long getIdFromUri(Uri nUri) {
			if (nUri == null)
				return -1;
			return Long.parseLong(nUri.getPathSegments().get(1));
		}
	}

	public static class ReuploadTask implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("reupload_task").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}
	}

	public static class BtdownloadTask implements BaseColumns {
		/**
		 * Only the table URI is defined here; there are no id or key helpers to build or parse
		 * item URIs.
		 */
		public static final Uri contentUri = baseUri.buildUpon().appendPath("btdownload_task").build();
	}

	public static class NoteGroup implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("note_group").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}
	}

	public static class NoteExtraInfos implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("note_extra_infos").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}
	}

	public static class NoteHttpFiles implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("note_http_files").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}
	}

	public static class NoteAttachFiles implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("note_attach_files").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}
	}

	public static class Categories implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("categories").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}
	}

	public static class Extension implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("extension").build();
	}

	public static class BaseNoteExtraInfos implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("base_note_extra_infos").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}

		public static long getIdFromUri(Uri nUri) {
			if (nUri == null)
				return -1;
			return Long.parseLong(nUri.getPathSegments().get(1));
		}
	}

	public static class Recents implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("recents").build();

		public static Uri getFeedMetaUri(long uin) {
			// Builds recents/feed_metas before calling UriParams.withUid, so the fixed segment
			// sits at index 1.
			Uri metaUri = contentUri.buildUpon().appendPath("feed_metas").build();
			return UriParams.withUid(metaUri, uin);
		}

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}

		public static Uri getFeedMetaUriForName(long uin, String name) {
			// Path recents/feed_metas/<name> puts the name at index 2, the index getKeyFromUri
			// reads: for recents/feed_metas/abc it returns abc.
			Uri metaUri = contentUri.buildUpon().appendPath("feed_metas").appendPath(name).build();
			return UriParams.withUid(metaUri, uin);
		}

		public static Uri getItemUri(long uin) {
			return UriParams.withUid(contentUri, uin);
		}

		public static String getKeyFromUri(Uri nUri) {
			// No null check: a null uri throws NullPointerException, and a uri with fewer than
			// three segments throws IndexOutOfBoundsException.
			return nUri.getPathSegments().get(2);
		}
	}

	public static class DayFeed implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("day_feed").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}

		public static Uri getItemUri(long uin) {
			return UriParams.withUid(contentUri, uin);
		}
	}

	public static class FeedDetail2 implements BaseColumns {
		/**
		 * The path segment is feed_detail, and every helper in this class builds or parses that
		 * layout.
		 */
		public static final Uri contentUri = baseUri.buildUpon().appendPath("feed_detail").build();

		public static Uri getUriForFeedId(String feedId) {
			// Path feed_detail/feed_id/<feedId>, so getFeedIdFromUri recovers the feed id from
			// index 2; the fixed feed_id segment sits at index 1, where getUriForId puts the
			// numeric id.
			return contentUri.buildUpon().appendPath("feed_id").appendPath(feedId).build();
		}

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}

		public static Uri getItemUri(long uin) {
			return UriParams.withUid(contentUri, uin);
		}

		public static String getFeedIdFromUri(Uri nUri) {
			return nUri.getPathSegments().get(2);
		}
	}

	public static class FeedShareLink implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("feed_share_link").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}

		public static Uri getItemUri(long uin) {
			return UriParams.withUid(contentUri, uin);
		}

		public static String getShareIdFromUri(Uri nUri) {
			// This and getFeedIdFromUri both read index 2, so on the same uri they return the same
			// string.
			return nUri.getPathSegments().get(2);
		}

		public static String getFeedIdFromUri(Uri nUri) {
			return nUri.getPathSegments().get(2);
		}
	}

	public static class FeedsVersion implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("feeds_version").build();

		public static Uri getItemUri(long uin) {
			// Appends the fixed segment item before UriParams.withUid, so the path handed on is
			// feeds_version/item.
			Uri itemUri = contentUri.buildUpon().appendPath("item").build();
			return UriParams.withUid(itemUri, uin);
		}

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}

		public static Uri getUriForFeedId(String feedId) {
			return contentUri.buildUpon().appendPath("feed_id").appendPath(feedId).build();
		}

		public static String getFeedIdFromUri(Uri nUri) {
			// Pairs with getUriForFeedId: feeds_version/feed_id/f1 gives f1.
			return nUri.getPathSegments().get(2);
		}
	}

	public static class CommonHttpFiles implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("common_http_files").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}
	}

	public static class DiskSyncTask implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("disk_sync_task").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}
	}

	public static class PoiLocationName implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("poi_location_name").build();
	}

	public static class Exif implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("exif").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}

		public static Uri getUriForKey(String key) {
			// Path exif/key/<key>; getKeyFromUri reads the key back from index 2, so for
			// exif/key/k9 it returns k9.
			return contentUri.buildUpon().appendPath("key").appendPath(key).build();
		}

		public static String getKeyFromUri(Uri nUri) {
			return nUri.getPathSegments().get(2);
		}
	}

	/**
	 * Unlike the other table classes it does not implement BaseColumns, so it inherits no _ID or
	 * _COUNT constants.
	 */
	public static class CommonSerialize {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("common_serialize").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}
	}

	public static class Outbox implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("outbox").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}

		/**
		 * 是一个双路径的uri，如 .../outbox/2/2
		 */
		public static int getIndexFromUri(Uri uri) {
			// Paired with getIdFromUri on the same uri: for outbox/7/3 that method gives 7 and
			// this one gives 3. A missing third segment throws IndexOutOfBoundsException, and a
			// non-numeric one throws NumberFormatException.
			return Integer.parseInt(uri.getPathSegments().get(2));
		}

		public static long getIdFromUri(Uri uri) {
			// Unlike the outer getIdFromUri, a null uri throws here instead of returning -1.
			return Long.parseLong(uri.getPathSegments().get(1));
		}
	}

	public static class Unzip implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("unzip").build();

		public static Uri getUriForName(String name) {
			// The name becomes the single segment at index 1, which getKeyFromUri reads back;
			// getUriForId puts a numeric id in that same position.
			return contentUri.buildUpon().appendPath(name).build();
		}

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}

		public static Uri getUriWithCloudKey(long uin, String cloudKey) {
			// Passes the table URI through UriParams.withUid first, then adds cloud_key as a query
			// parameter; appendQueryParameter encodes the value, and getCloudKeyFromUri decodes
			// it.
			Uri result = UriParams.withUid(contentUri, uin);
			result = result.buildUpon().appendQueryParameter("cloud_key", cloudKey).build();
			return result;
		}

		public static String getCloudKeyFromUri(Uri uri) {
			String key = uri.getQueryParameter("cloud_key");
			// TextUtils.isEmpty covers both an absent parameter (null) and an empty value, so
			// callers always get a non-null string; an empty result then fails isInvalidKey.
			if (TextUtils.isEmpty(key)) {
				key = "";
			}
			return key;
		}

		public static String getKeyFromUri(Uri nUri) {
			return nUri.getPathSegments().get(1);
		}
	}

	public static final class NoticesVersion implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("notices_version").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}

		public static Uri getItemUri(long uin, long teamUin) {
			// Applies withUid first and withTeamUid to its result, so both numbers are attached to
			// the plain table URI.
			return UriParams.withTeamUid(UriParams.withUid(contentUri, uin), teamUin);
		}
	}

	public static final class TeamNotice implements BaseColumns {
		public static final Uri contentUri = baseUri.buildUpon().appendPath("team_notice").build();

		public static Uri getUriForId(long id) {
			return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
		}

		public static Uri getItemUriForName(long uin, long teamUin, String name) {
			// Builds team_notice/<name> before attaching both numbers; getKeyFromUri reads the
			// name from index 1.
			Uri nameUri = contentUri.buildUpon().appendPath(name).build();
			return UriParams.withTeamUid(UriParams.withUid(nameUri, uin), teamUin);
		}

		public static Uri getItemUri(long uin, long teamUin) {
			return UriParams.withTeamUid(UriParams.withUid(contentUri, uin), teamUin);
		}

		public static String getKeyFromUri(Uri nUri) {
			return nUri.getPathSegments().get(1);
		}
	}

	public static class PhotoGroups implements BaseColumns {
		public static final Uri photoGroupsUri = baseUri.buildUpon().appendPath("photo_groups").build();
		/**
		 * The count and top URIs are separate single segments off baseUri, not children of
		 * photo_groups; only photoGroupsUri gets id URIs from getUriForId.
		 */
		public static final Uri updatePhotoGroupCountUri = baseUri.buildUpon().appendPath("update_photo_group_count")
				.build();
		public static final Uri updatePhotoGroupTopUri = baseUri.buildUpon().appendPath("update_photo_group_top")
				.build();

		public static Uri getUriForId(long id) {
			return photoGroupsUri.buildUpon().appendPath(String.valueOf(id)).build();
		}
	}

}
