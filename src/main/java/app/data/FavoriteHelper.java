/*
 * Resets the favorite flag to 0 on every flagged metadata row of one uin, leaving rows of the NOTE
 * category unchanged.
 */
package app.data;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.provider.FileSystemContract;

public class FavoriteHelper {

    public void clearFavorites(ContentResolver resolver, long uin) {
        ContentValues values = new ContentValues();
        values.put("favorite", 0);
        // The NOTE key is written into the SQL text itself; only uin is bound as an argument.
        String where = new StringBuilder()
                .append("uin").append(" = ? AND ")
                .append("favorite").append(" <> 0 AND ")
                .append("category_key").append(" <> ").append(Category.CategoryKey.NOTE.getKey())
                .toString();
        String[] args = new String[]{ String.valueOf(uin) };
        resolver.update(FileSystemContract.BasicMetas.contentUri, values, where, args);
    }
}
