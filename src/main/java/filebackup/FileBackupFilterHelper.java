/*
 * Builds and parses a filter string that records, for each appid, the size and modification time
 * of collected backup items. Each block is a JSON object holding an appid and a list of {size,
 * modifyTime} entries, wrapped in '#' so that several blocks can be joined together.
 * parseFilterString splits the blocks apart, parses each one with parseFilterItem and merges
 * blocks that share an appid.
 */
package filebackup;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.qq.qcloud.plugin.backup.file.model.BackupData;
import com.qq.qcloud.plugin.backup.model.CollectItem;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 备份的过滤条件(字符串)构造、解析
* */
public class FileBackupFilterHelper {

    private static final String TAG = "FileBackupFilterHelper";

    public static String buildFilterString(BackupData backupData, int appid) {
        JSONObject backupDataJson = new JSONObject();
        JSONArray collectItemArray = new JSONArray();
        try {
            backupDataJson.put("appid", appid);
            // The array is attached before it is filled. The object holds that same array, so
            // items added below still appear in the output.
            backupDataJson.put("list", collectItemArray);
            for (CollectItem item : backupData.getItems()) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("size", item.size);
                itemJson.put("modifyTime", item.modifyTime);

                collectItemArray.put(itemJson);
            }
        } catch (JSONException e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        // If a put fails, the partly built JSON is still wrapped and returned. Two joined blocks
        // end up with "##" between them.
        return "#" + backupDataJson.toString() + "#";
    }

    public static SparseArray<List<CollectItem>> parseFilterString(String filterString) {
        SparseArray<List<CollectItem>> resultMap = new SparseArray<>();
        // Splitting "#A##B#" yields empty pieces around each block, and the isEmpty check skips
        // them. filterString must not be null.
        String[] backupDataJsonStrArray = filterString.split("#");

        for (String backupDataJsonStr : backupDataJsonStrArray) {
            if (!TextUtils.isEmpty(backupDataJsonStr)) {
                Pair<Integer, List<CollectItem>> result = parseFilterItem(backupDataJsonStr);
                if (result != null) {
                    // Blocks with the same appid are merged by appending to the list of the first
                    // block seen.
                    if (resultMap.get(result.first) != null){
                        resultMap.get(result.first).addAll(result.second);
                    }else{
                        resultMap.put(result.first, result.second);
                    }
                }
            }
        }

        return resultMap;
    }

    public static Pair<Integer, List<CollectItem>> parseFilterItem(String backupDataJsonStr) {
        //解析条目
        try {
            JSONObject backupDataJson = new JSONObject(backupDataJsonStr);
            int appid = backupDataJson.getInt("appid");
            JSONArray collectItemArrayJson = backupDataJson.getJSONArray("list");
            List<CollectItem> collectItems = new ArrayList<>(collectItemArrayJson.length());

            for (int i = 0; i < collectItemArrayJson.length(); i++) {
                JSONObject itemJson = collectItemArrayJson.getJSONObject(i);
                // Only modifyTime and size are restored; other CollectItem fields keep their
                // defaults.
                CollectItem collectItem = new CollectItem();
                collectItem.modifyTime = itemJson.getLong("modifyTime");
                collectItem.size = itemJson.getLong("size");
                collectItems.add(collectItem);
            }

            return new Pair<>(appid, collectItems);
        } catch (JSONException e) {
            // Malformed JSON or a missing key drops the whole block, so this returns null rather
            // than a partial list.
            LogUtils.logError(TAG, e.getMessage());
        }

        return null;
    }
}
