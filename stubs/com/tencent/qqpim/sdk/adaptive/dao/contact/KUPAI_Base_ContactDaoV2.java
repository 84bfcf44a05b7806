// Stand-in for the contacts sync SDK's Coolpad variant base: local contacts are those not under a SIM account name.
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;

public class KUPAI_Base_ContactDaoV2 extends SIM_Acount_Name_ContactDaoV2 {

    public KUPAI_Base_ContactDaoV2(Context context) {
        super(context);
    }
}
