// Stand-in for the contacts sync SDK's DHW sync engine: sends the phone's contacts to the sync server stand-in (ContactCloud), which keeps them.
package com.tencent.qqpim.sdk.sync.datasync.dhw;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.tencent.qqpim.sdk.accesslayer.AccountInfoFactory;
import com.tencent.qqpim.sdk.accesslayer.def.PMessage;
import com.tencent.qqpim.sdk.accesslayer.interfaces.basic.ESDKPRODUCT;
import com.tencent.qqpim.sdk.accesslayer.interfaces.basic.ISyncProcessor;
import com.tencent.qqpim.sdk.accesslayer.interfaces.basic.ISyncProcessorObsv;
import com.tencent.qqpim.sdk.accesslayer.netadapter.interfaces.INetAdapter;
import com.tencent.qqpim.sdk.defines.DataSyncResult;
import com.tencent.qqpim.sdk.defines.SyncTask;
import com.tencent.qqpim.sdk.utils.net.ContactCloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A sync reports 8192 (started), 8195 with the share sent so far in percent, then 8216
 * (finished) with one result: 0 when the cloud took every contact, else 1 with the error code
 * (1 stopped, 2 the phone's contacts could not be read).
 */
public class DhwSyncProcessor implements ISyncProcessor {
    private final Context context;
    private final ISyncProcessorObsv observer;
    private volatile boolean stopped;

    public DhwSyncProcessor(Context context, ISyncProcessorObsv observer) {
        this.context = context;
        this.observer = observer;
    }

    @Override
    public void syncData() {
        stopped = false;
        observer.onSyncStateChanged(new PMessage(8192, 0, 0, null));
        List<String[]> contacts = new ArrayList<>();
        int error = 0;
        try (Cursor c = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                contacts.add(new String[] {c.getString(0), c.getString(1)});
            }
        } catch (RuntimeException e) {
            error = 2;
        }
        String account = AccountInfoFactory.getAccountInfo().getAccInfo().account;
        for (int i = 0; i < contacts.size() && error == 0; i++) {
            if (stopped) {
                error = 1;
                break;
            }
            ContactCloud.put(account, contacts.get(i)[0], contacts.get(i)[1]);
            observer.onSyncStateChanged(new PMessage(8195, (i + 1) * 100 / contacts.size(), 0, null));
        }
        List<DataSyncResult> results = Collections.singletonList(new DataSyncResult(error == 0 ? 0 : 1, error));
        observer.onSyncStateChanged(new PMessage(8216, 100, 0, results));
    }

    @Override
    public void stopSync() {
        stopped = true;
    }

    @Override
    public boolean addSyncTask(SyncTask task) {
        return true;
    }

    @Override
    public void useExternalNetEngine(INetAdapter netAdapter) {
    }

    @Override
    public boolean initSyncSettingsForSDK(ESDKPRODUCT loginType) {
        return true;
    }

    @Override
    public boolean initSyncSettings(int product, String useQQToolsUrl, String port, byte[] qbWeChatKey, int protocolVersion) {
        return true;
    }

    @Override
    public boolean initSyncSettings(int product, String qbWeChatKey, String useQQPath, byte[] downloadUrl, String regionId,
                                    String fullPath, String extra, boolean sm, boolean enableTrace, boolean hDebugMod,
                                    int downloadProtocol) {
        return true;
    }

    @Override
    public boolean initSyncSettings4Mole(int product, String useQQPath, String downloadUrl, byte[] version,
                                         String safeProxyUrl, String enableTrace) {
        return true;
    }
}
