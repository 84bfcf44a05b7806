/*
 * Lists the entries stored under one parent directory key. queryItems runs a content-provider
 * query whose selection is a parent-key placeholder plus an optional LIKE filter. Each row becomes
 * a DirItem or FileItem through readItem and gets a sort key. The list is returned under
 * COMMONITEM_LIST with code 0. Query errors are only logged and the rows read so far are still
 * returned, so a failure looks like an empty or partial list.
 */
package com.qq.qcloud.service.filesystem;

import android.database.Cursor;
import android.text.TextUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import app.collect.CursorUtils;
import app.config.PathUris;
import app.provider.ContentQueryHelper;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.AZNameTranslator;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据目录key，返回该目录下的内容
 * <ul>
 *      <li>输入参数： pdirKey、扩展名  </li>
 *      <li>其他参数：错误情况callback </li>
 *      <li>返回值：通过 callback 返回该目录下的文件列表信息，格式同ListItem  </li>
 * </ul>
 * @see com.qq.qcloud.adapter.ListItems.CommonItem
 */
public class GetFilesByDirKeyAction implements Action{

    public final String TAG = "GetFilesByDirKeyAction";
	public String fileExtension;
	public String pdirKey;
	public ResultDispatcher callback;
	
	@Override
	public void execute(PackMap params) {
        fileExtension = (String) params.get("com.qq.qcloud.filesystem.FILE_EXTENSION");
        pdirKey = (String) params.get("com.qq.qcloud.filesystem.PDIRKEY");
        try {
            callback = (ResultDispatcher) params.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {

        }
		// Missing arguments are only logged, and the query runs anyway.
		if(TextUtils.isEmpty(pdirKey) || TextUtils.isEmpty(fileExtension)){
			LogUtils.logError(TAG, "pdirkey or extentsion is null");
		}
		queryItems();
	}


    public final void queryItems(){
        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();

        StringBuilder builder = new StringBuilder("work_basic_meta_big");
        builder.append(".").append("parent_key").append(" = ?");
        // With an extension, rows must match the parent key and also the name-suffix test; without
        // one, every row under the parent is listed.
        if(!TextUtils.isEmpty(fileExtension)){
            builder.append(buildExtensionFilter(new String[]{fileExtension}));
        }

        String[] args = new String[1];
        args[0] = pdirKey;
        Cursor cursor = null;
		try {
			cursor = ContentQueryHelper.query(
					VelneliaApplication.getInstance().getContentResolver(),
					PathUris.dirNameUri, COLUMNS, builder.toString(), args,
					null);
            if(cursor != null){
                while(cursor.moveToNext()){
                    ListItems.CommonItem item = readItem(cursor);
                    if(item != null){
                        //set sort label
                        item.sortKey = AZNameTranslator.getSortKeyWithDigits(item.getName(),
                                (item.type == 7));
                        items.add(item);
                    }
                }
            }
		} catch (Throwable e) {
			LogUtils.logWarnError(TAG, e);
		} finally {
			CursorUtils.close(cursor);
		}
        LogUtils.logError(TAG, "items size1:" + items.size());
		if(callback != null){
			PackMap result = new PackMap();
            LogUtils.logError(TAG, "items size:" + items.size());
			result.put("com.qq.qcloud.filesystem.COMMONITEM_LIST", items);
			callback.callback(0, result);
		}
    }
    
    /**
     * Builds one parenthesised OR group of suffix tests on the lower-cased name. Example: {"srt"}
     * yields " AND ( LOWER(work_basic_meta_big.name) LIKE '%srt')". A second keyword adds " OR "
     * and another LOWER(...) LIKE test before the closing parenthesis.
     */
    public final String buildExtensionFilter(String[] extensionKeywords) {
        StringBuilder filter = new StringBuilder(" AND (");
        String columnName = "name";
        String lowerPrefix = " LOWER(";
        for (int idx = 0; idx < extensionKeywords.length; idx++) {
            if (idx > 0) {
                filter.append(" OR ");
            }
            // quotes are doubled so the keyword stays inside the SQL string literal
            filter.append(lowerPrefix)
                    .append("work_basic_meta_big")
                    .append(".").append(columnName).append(")").append(" LIKE '%").append(extensionKeywords[idx].replace("'", "''"))
                    .append("'");
        }
        filter.append(")");
        return filter
                .toString();
    }

	/**
	 * readItem reads these columns by index (0 category, 1 id, 2 cloud key, 3 parent key, 4
	 * favorite, 5 favorite time, 6 name, 7 modify time, 8 create time, 10 version, 11 file id), so
	 * reordering them breaks it.
	 */
	public static final String[] COLUMNS = new String[] {
		"work_basic_meta_big.category_key",
		"work_basic_meta_big._id",
		"work_basic_meta_big.cloud_key",
		"work_basic_meta_big.parent_key",
		"work_basic_meta_big.favorite",
		"work_basic_meta_big.favorite_time",
		"work_basic_meta_big.name",
		"work_basic_meta_big.modify_time",
        "work_basic_meta_big.create_time",
		"work_basic_meta_big.size",
		"work_basic_meta_big.version",
		"LOCALIZED_TABLE.file_id"
	};
	
	 public final ListItems.CommonItem readItem(Cursor cursor){
	    long metaKey = cursor.getLong(0);
	    ListItems.CommonItem item = null;
	    // The category key in column 0 picks the subclass: the DIR category gives a DirItem, and
	    // anything else gives a FileItem.
	    if(metaKey == Category.CategoryKey.DIR.getKey()){
	        item = new ListItems.DirItem();
	    }else{
	        item = new ListItems.FileItem();
	    }
	    item.id = cursor.getLong(1);
	    item.setCloudKey(cursor.getString(2));
	    item.setParentKey(cursor.getString(3));
	    item.favorite = (cursor.getShort(4) != 0);
	    item.favoriteTime = cursor.getLong(5);
	    item.setName(cursor.getString(6));
	    item.modifyTime = cursor.getLong(7);
        item.createTime = cursor.getLong(8);
        item.version = cursor.getLong(10);
	    // A file type still at -1 is derived from the name just read.
	    if(item.fileType == -1){
	        item.initFileType(item.getName());
	    }
        // The file id comes from LOCALIZED_TABLE. A non-empty id marks the item localized and an
        // empty one clears the flag, while SQL NULL leaves the item's default untouched.
        if(!cursor.isNull(11)){
            item.setLocalized(!TextUtils.isEmpty(cursor.getString(11)));
        }
	    return item;
	}
}
