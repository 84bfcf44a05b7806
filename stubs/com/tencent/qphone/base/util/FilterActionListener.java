// Stand-in for the QQ mobile service framework (MSF): a reply listener that may carry a reply filter.
package com.tencent.qphone.base.util;

import com.tencent.qphone.base.FromServiceMsgFilter;

public class FilterActionListener {
    private FromServiceMsgFilter filter;

    public FromServiceMsgFilter getFilter() {
        return filter;
    }

    public void setFilter(FromServiceMsgFilter filter) {
        this.filter = filter;
    }
}
