// Stand-in for the contacts sync SDK's Huawei variant base: leaves out contacts of the Huawei SIM accounts.
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;

public class HW_Base_ContactDaoV2 extends SYSContactDaoV2 {

    public HW_Base_ContactDaoV2(Context context) {
        super(context);
    }

    @Override
    protected String getFileterString() {
        return " AND (" + RawContacts.ACCOUNT_TYPE + " IS NULL OR " + RawContacts.ACCOUNT_TYPE
                + " NOT LIKE 'com.android.huawei.sim%')";
    }
}
