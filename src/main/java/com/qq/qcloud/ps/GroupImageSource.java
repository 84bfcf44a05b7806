/*
 * Builds, on each call to load, the list of photos of one account's group by reading the group
 * data store afresh and copying each image's id, sha1 and name into a new GroupImage, in the order
 * the store gives them.
 */
package com.qq.qcloud.ps;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.ps.core.GroupDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one group of an account, as the device keeps them.
 */
class GroupImageSource {

    private final long uin;
    private final int groupId;

    GroupImageSource(long uin, int groupId) {
        this.uin = uin;
        this.groupId = groupId;
    }

    List<GroupImage> load() {
        List<GroupImage> images = new ArrayList<GroupImage>();
        for (GroupDataStore.Image image : new GroupDataStore(AppContext.getInstance().getContext()).getImages(uin, groupId)) {
            images.add(new GroupImage(image.id, image.sha1, image.name));
        }
        return images;
    }
}
