/*
 * Looks up cloud file metadata for the signed-in account. It uses CloudFactory for node and note
 * objects, and queries the basic metadata content provider directly for lookups by content hash. A
 * single eager INSTANCE serves the instance methods for the home node and user info. The static
 * methods each fetch the application object and its uin on every call, so they need no setup
 * beyond a running application. Three methods build SQL selections themselves: two match a list of
 * sha values, and one finds other valid rows that share one sha.
 */
package app.cache;

import android.database.Cursor;
import android.database.DatabaseUtils;

import app.config.PathUris;
import app.model.NoteEditor;
import app.model.NotePathBuilder;
import app.provider.ContentQueryHelper;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.provider.FileSystemContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BasicMetaQuery {

    /**
     * Created when the class loads, so getInstance always hands back this same object and no
     * locking is needed.
     */
    public static final BasicMetaQuery INSTANCE = new BasicMetaQuery();

    public static BasicMetaQuery getInstance() {
        return INSTANCE;
    }

    /** The node of the current account's home folder, or null when it is not in the database yet. */
    public app.inode.CloudNode getRootNode() {
        // The home folder comes through the static listAll, which asks CloudFactory.getHomeDir for
        // the current uin.
        NotePathBuilder home = listAll();
        return home == null ? null : home.getNode();
    }

    public com.qq.qcloud.meta.config.UserConfig.UserInfo getUserInfo() {
        return VelneliaApplication.getInstance().getUserInfo();
    }

    /**
     * Alias of getUserInfo, so both read the same object from the application.
     */
    public com.qq.qcloud.meta.config.UserConfig.UserInfo getCurrentUser() {
        return getUserInfo();
    }

    /**
     * The methods below all take the account from VelneliaApplication.getUin() and pass it through
     * to CloudFactory.
     */
    public static NoteEditor getByKey(String cloudKey) {
        VelneliaApplication application = VelneliaApplication.getInstance();
        return CloudFactory.getInstance(application).createNote(application.getUin(), cloudKey);
    }

    public static NoteEditor queryList(String uuid, String parentUUid, int fromIndex, int toIndex, int fileFilterType) {
        VelneliaApplication application = VelneliaApplication.getInstance();
        return CloudFactory.getInstance(application).createNoteWithTags(application.getUin(), uuid, parentUUid, fromIndex, toIndex, fileFilterType);
    }

    public static NoteEditor queryScanResults(String uuid, List<ScanResult> results, int offset, int size) {
        VelneliaApplication application = VelneliaApplication.getInstance();
        return CloudFactory.getInstance(application).createNoteFromScan(application.getUin(), uuid, results, offset, size);
    }

    public static NoteEditor queryByPath(String uuid, String cloudPath, int orderType) {
        VelneliaApplication application = VelneliaApplication.getInstance();
        return CloudFactory.getInstance(application).createSpeechNote(application.getUin(), uuid, cloudPath, orderType);
    }

    public static NotePathBuilder findById(long id) {
        VelneliaApplication application = VelneliaApplication.getInstance();
        return CloudFactory.getInstance(application).getItem(application.getUin(), id);
    }

    public static NotePathBuilder findByKey(String uuid) {
        VelneliaApplication application = VelneliaApplication.getInstance();
        return CloudFactory.getInstance(application).getItemByKey(application.getUin(), uuid);
    }

    /**
     * Makes the same CloudFactory.getItem call as findById, so both return the same item for a
     * given id.
     */
    public static NotePathBuilder findRecordById(long id) {
        VelneliaApplication application = VelneliaApplication.getInstance();
        return CloudFactory.getInstance(application).getItem(application.getUin(), id);
    }

    /**
     * Makes the same CloudFactory.getItemByKey call as findByKey.
     */
    public static NotePathBuilder findRecordByKey(String uuid) {
        VelneliaApplication application = VelneliaApplication.getInstance();
        return CloudFactory.getInstance(application).getItemByKey(application.getUin(), uuid);
    }

    public static NotePathBuilder listAll() {
        VelneliaApplication application = VelneliaApplication.getInstance();
        return CloudFactory.getInstance(application).getHomeDir(application.getUin());
    }

    public static NoteEditor queryByIdList(long id) {
        VelneliaApplication application = VelneliaApplication.getInstance();
        return CloudFactory.getInstance(application).getNote(application.getUin(), id);
    }

    /**
     * Unlike listAll, this asks CloudFactory for getRecordHomeDir rather than getHomeDir.
     */
    public static NotePathBuilder listAllRecords() {
        VelneliaApplication application = VelneliaApplication.getInstance();
        return CloudFactory.getInstance(application).getRecordHomeDir(application.getUin());
    }

    /**
     * Returns one CommonBean per metadata row of account mUin whose sha is in shaList, reading
     * _id, cloud_key, parent_key and name by projection index 0 to 3. The uin is a bound argument,
     * while the sha values are written into the selection as escaped literals.
     */
    public static ArrayList<CommonBean> queryCommonBeansBySha(long mUin, List<String> shaList) {
        String[] projection = new String[]{
                "work_basic_meta_big._id",
                "work_basic_meta_big.cloud_key",
                "work_basic_meta_big.parent_key",
                "work_basic_meta_big.name",
                "work_basic_meta_big.category_key"
        };

        StringBuilder where = new StringBuilder();
        where.append("work_basic_meta_big.uin" + "=? AND ");
        where.append("work_basic_meta_big.sha" + " IN (");
        // Puts a comma after every element except the last, so ["a","b"] yields "sha IN ('a','b')"
        // and an empty list yields "IN ()".
        for(int i=0;i<shaList.size(); i++) {
            where.append(DatabaseUtils.sqlEscapeString(String.valueOf(shaList.get(i))));
            if(i<shaList.size()-1) {
                where.append(",");
            }
        }
        where.append(")");
        // The selection has exactly one placeholder, the uin, so this array must stay at one
        // element unless more ? marks are added.
        String[] wherearg = new String[]{String.valueOf(mUin)};
        CommonBean mBean;
        ArrayList<CommonBean> arrayList = new ArrayList<CommonBean>();
        Cursor cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), FileSystemContract.BasicMetas.contentUri, projection, where.toString(), wherearg, null);
        // Rows are read in whatever order the provider returns, since the sort order passed is
        // null.
        while (cursor.moveToNext()) {
            mBean = new CommonBean();
            mBean.id = cursor.getLong(0);
            mBean.key = cursor.getString(1);
            mBean.parentKey = cursor.getString(2);
            mBean.name = cursor.getString(3);
            arrayList.add(mBean);
        }
        cursor.close();
        return arrayList;
    }


    /**
     * Builds the same uin and sha selection as queryCommonBeansBySha but returns CommonItem
     * objects, leaving out any row whose cloud key is in inqueueKeySet.
     */
    public static ArrayList<CommonItem> queryCommonItemsBySha(long mUin, HashSet<String> inqueueKeySet, List<String> shaList) {
        String[] projection = new String[]{
                "work_basic_meta_big._id",
                "work_basic_meta_big.cloud_key",
                "work_basic_meta_big.parent_key",
                "work_basic_meta_big.name",
                "work_basic_meta_big.category_key"
        };
        StringBuilder where = new StringBuilder();
        where.append("work_basic_meta_big.uin" + "=? AND ");
        where.append("work_basic_meta_big.sha" + " IN (");
        for(int i=0;i<shaList.size(); i++) {
            where.append(DatabaseUtils.sqlEscapeString(String.valueOf(shaList.get(i))));
            if(i<shaList.size()-1) {
                where.append(",");
            }
        }
        where.append(")");
        String[] wherearg = new String[]{String.valueOf(mUin)};
        CommonItem mBean;
        ArrayList<CommonItem> arrayList = new ArrayList<CommonItem>();
        Cursor cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), FileSystemContract.BasicMetas.contentUri, projection, where.toString(), wherearg, null);
        while (cursor.moveToNext()) {
            mBean = new CommonItem();
            mBean.id = cursor.getLong(0);
            mBean.setCloudKey(cursor.getString(1));
            // The cloud key is set first so it can be tested. A skipped item is dropped before its
            // parent key and name are filled. inqueueKeySet must be non-null, because contains is
            // called on every row.
            if(inqueueKeySet.contains(mBean.getCloudKey())) {
                continue;
            }
            mBean.setParentKey(cursor.getString(2));
            mBean.setName(cursor.getString(3));
            arrayList.add(mBean);
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Returns the ids of the current account's rows that have this sha and valid = 1, except
     * excludedId. For example, valid rows 5, 7 and 9 sharing a sha with excludedId 7 give [5, 9].
     * It queries PathUris.workbaseFilePathUri, not the BasicMetas uri used above.
     */
    public static ArrayList<Long> queryDuplicateIds(long excludedId, String sha) {
        VelneliaApplication app = VelneliaApplication.getInstance();

        ArrayList<Long> arrayList = new ArrayList<>();
        String[] projection = new String[]{
                "work_basic_meta_big._id",
        };

        String where = "work_basic_meta_big.uin = ? AND "
                + "work_basic_meta_big.sha = ? AND "
                + "work_basic_meta_big._id != ? AND "
                + "work_basic_meta_big.valid = 1" + " ";

        // The argument order must match the placeholders: uin, then sha, then the excluded id.
        String[] wherearg = new String[]{String.valueOf(app.getUin()), sha, String.valueOf(excludedId)};
        Cursor cursor = ContentQueryHelper.query(app.getContentResolver(), PathUris.workbaseFilePathUri, projection, where, wherearg, null);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            arrayList.add(id);
        }
        cursor.close();
        return arrayList;
    }

}
