// Stand-in for the contacts sync server: keeps the contacts that a sync sends, per sync account, and answers how many it holds.
package com.tencent.qqpim.sdk.utils.net;

import WUPSYNC.DBStatus;
import WUPSYNC.GetRecordNumReq;
import WUPSYNC.GetRecordNumResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A contact is its name and number; sending one the cloud holds adds nothing. */
public final class ContactCloud {
    private static final Map<String, Set<String>> CONTACTS = new HashMap<>();

    private ContactCloud() {
    }

    /** Keeps the contact; true when the cloud did not hold it. */
    public static synchronized boolean put(String account, String name, String number) {
        return CONTACTS.computeIfAbsent(account, a -> new LinkedHashSet<>()).add(name + "\n" + number);
    }

    /** GetRecordNum: the count of each data type asked for (1: contacts). */
    static synchronized GetRecordNumResp recordNum(GetRecordNumReq req) {
        GetRecordNumResp resp = new GetRecordNumResp();
        resp.serverStat = new ArrayList<DBStatus>();
        for (Object type : req.needGetNumList) {
            DBStatus status = new DBStatus();
            status.dataType = (Integer) type;
            Set<String> held = CONTACTS.get(req.userInfo.account);
            status.totalCount = status.dataType == 1 && held != null ? held.size() : 0;
            resp.serverStat.add(status);
        }
        return resp;
    }
}
