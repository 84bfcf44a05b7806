/*
 * Loads and saves download progress, meaning version code, offset and file size, in the
 * application's upgrade progress preferences under fixed keys. Before any save, load reads version
 * 0, offset 0 and size 0.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;

public class TransferProgressStore implements ObjectSaver<TransferProgress> {
    public final SharedPreferences prefs;

    public TransferProgressStore(Context context) {
        prefs = VelneliaApplication.getInstance().getUpgradeProgress();
    }

    public TransferProgress load() {
        TransferProgress progress = new TransferProgress();
        // These keys carry no prefix, unlike the keys in UpgradeInfoStore.
        progress.versionCode = prefs.getInt("version_code", 0);
        progress.offset = prefs.getLong("offset", 0);
        progress.fileSize = prefs.getLong("file_size", 0);
        return progress;
    }

    @Override
    public void save(TransferProgress progress) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("offset", progress.offset);
        editor.putLong("file_size", progress.fileSize);
        editor.putInt("version_code", progress.versionCode);
        // commit writes synchronously, unlike the apply call in UpgradeInfoStore.
        editor.commit();
    }
}
