/*
 * Bundles three lists of PoiGroup; the constructor stores the given lists as they are, without
 * copying or null checks.
 */
package com.qq.qcloud.framework.content;

import geo.poi.PoiGroup;

import java.util.List;

public class ItemGroups {
    public List<PoiGroup> firstGroup;
    public List<PoiGroup> secondGroup;
    public List<PoiGroup> thirdGroup;

    public ItemGroups(List<PoiGroup> firstGroup, List<PoiGroup> secondGroup, List<PoiGroup> thirdGroup) {
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
        this.thirdGroup = thirdGroup;
    }
}
