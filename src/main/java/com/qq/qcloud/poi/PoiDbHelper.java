/*
 * Stores and reloads GeoListItem place records through the PoiLocationName content provider table.
 * Writes turn each item into an insert operation and apply them together as one batch. Reads fetch
 * every row with a fixed projection and rebuild items by column position, so the projection order
 * and the cursor indices in queryAll must change together.
 */
package com.qq.qcloud.poi;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import app.provider.ContentQueryHelper;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.service.args.GeoListItem;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SafeBatchUtils;
import app.collect.CursorUtils;

import java.util.ArrayList;
import java.util.List;

public class PoiDbHelper
{
	/**
	 * This order fixes the cursor indices in queryAll: 0 id, 1 addr, 2 city, 3 nation, 4 location,
	 * 5 to 7 letters, 8 location type.
	 */
	public interface PoiColumns {
		public final static String[] projection = {
			"POI_LOCALNAME._id",
			"POI_LOCALNAME.addr",
			"POI_LOCALNAME.city_name",
			"POI_LOCALNAME.nation_name",
			"POI_LOCALNAME.location_name",
			"POI_LOCALNAME.nation_letter",
			"POI_LOCALNAME.city_letter",
			"POI_LOCALNAME.location_letter",
			"POI_LOCALNAME.location_type",
		};		
	}
	
	/**
	 * Writes every column except location_type; withYieldAllowed lets the provider yield its
	 * transaction after this operation inside a batch.
	 */
	public static ContentProviderOperation buildInsertOperation(GeoListItem g) {
		ContentProviderOperation op = null;
		op = ContentProviderOperation
			     .newInsert(FileSystemContract.PoiLocationName.contentUri)
			     .withValue("_id", g.id) 
			     .withValue("city_name", g.cityName)
			     .withValue("nation_name", g.nationName)
			     .withValue("location_name", g.locationName)		
			     .withValue("nation_letter", g.nationLetter)
			     .withValue("city_letter", g.cityLetter)
			     .withValue("location_letter", g.locationLetter)
			     .withValue("addr", g.addr)
			     .withYieldAllowed(true)
			     .build();
		return op;
	}
	
	/**
	 * An empty list still submits an empty batch; a null list throws at the loop.
	 */
	public static void insertAll(List<GeoListItem> list) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
		for (GeoListItem g : list) {
			ops.add(buildInsertOperation(g));
		}
		
		// Passes the provider authority and a log tag; the returned result is ignored.
		SafeBatchUtils.safeApplyBatchWithResult("com.qq.qcloud.main", ops, "POIDBHelper");
	}
	
	
	public static List<GeoListItem> queryAll() {
		ArrayList<GeoListItem> list = new ArrayList<GeoListItem>();
		Cursor cursor = null;
		
		try {
			cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), FileSystemContract.PoiLocationName.contentUri, PoiColumns.projection, null, null, null);
			
			// If the cursor is null this throws, and like any other failure it is caught below, so
			// the method returns the rows read so far, possibly none, and never null.
			while(cursor.moveToNext()) {
				// Arguments are not in projection order: addr at index 1 is passed last, and
				// location_type at index 8 is not read.
				GeoListItem item = new GeoListItem(cursor.getString(0), //id
						cursor.getString(2),//city
						cursor.getString(3),//nation
						cursor.getString(4),//location 
						cursor.getString(5),//nationLetter
						cursor.getString(6),//cityLetter
						cursor.getString(7),//locationLetter
						cursor.getString(1)); //addr
				list.add(item);
			}
		}catch(Exception e) {
			LogUtils.logErrorThrowable("POIDBHelper", "POIDBHelper query all", e);
		} finally {
			CursorUtils.close(cursor);
		}
		return list;
	}
}
