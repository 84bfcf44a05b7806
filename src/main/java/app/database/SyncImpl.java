/*
 * Contract a SyncTask uses to fetch, parse, store, cache, sync and remove items of one kind, with
 * results returned through WeakResultCallback.
 */
package app.database;

import com.qq.qcloud.service.PackMap;

import java.util.List;

import app.action.WeakResultCallback;

public interface SyncImpl<T> {

    boolean removeItem(T item);

    void requestAllDirs(long uin, WeakResultCallback callback);

    boolean saveItems(long uin, List<T> items);

    void syncItem(long uin, T item, WeakResultCallback callback);

    List<T> parseResponse(PackMap resultMap);

    List<T> loadCached(long uin);

    List<T> getResultList(PackMap data);
}
