/*
 * Names the content authority, the single teams route and the URIs that callers use to reach it.
 * The fast team URI adds the user id and the type "fast" as URI parameters. TeamsProvider reads
 * these back to limit rows to that user and to choose its fast cursor.
 */
package com.qq.qcloud.teams.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import app.config.UriParams;
import app.config.UriRouter;

public final class TeamsContract {
	public static final Uri BASE_URI = Uri.parse("content://com.qq.qcloud.teams");
	public static enum UriEnum implements UriRouter.Route {
		TEAMS(600, "teams", "teams", false, "teams"),
		;

		public int code;
		public String path;
		public String contentType;
		public String table;

		UriEnum(int code, String path, String pathType, boolean isPathContainId, String table) {
			this.code = code;
			this.path = path;
			// The route's path carries no row id, so it reports the directory MIME type rather
			// than the item type.
			this.contentType = isPathContainId ? UriParams.itemMimeType(pathType) : UriParams.dirMimeType(pathType);
			this.table = table;
		}

		@Override
		public int getCode() {
			return code;
		}

		@Override
		public String getPath() {
			return path;
		}
	}
	
	public static final class TeamColumns implements BaseColumns {
		public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("teams").build();
		public static Uri getTeamUri(long id) { return CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build(); }
		public static Uri getFastTeamUri(long uin) { return UriParams.withType(UriParams.withUid(CONTENT_URI, uin), "fast"); }
	}
}
