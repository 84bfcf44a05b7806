/*
 * Copies a server activity reply into app ActivityData objects. Each item of the reply becomes one
 * entry of activities, kept in reply order. A built default entry holds the reply's default
 * address.
 */
package com.qq.qcloud.proto;

import com.qq.qcloud.notify.ActivityData;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a {@link com.qq.qcloud.proto.request.ActivityRequest}: the new activities, newest
 * first, and the default activity (id 0, always valid) whose page is opened when there is none.
 */
public class ActivityResponse {
    public final List<ActivityData> activities = new ArrayList<ActivityData>();
    public final ActivityData defaultActivity = new ActivityData();

    public ActivityResponse(VelneliaClient.VelneliaActGetActivityRsp rsp) {
        defaultActivity.activity_id = 0;
        defaultActivity.activity_go_url = rsp.default_act_url.b();
        // The default entry's time window spans every long value, so any start and end check
        // treats it as current.
        defaultActivity.activity_start_time = Long.MIN_VALUE;
        defaultActivity.activity_end_time = Long.MAX_VALUE;
        defaultActivity.activity_title = "";
        defaultActivity.activity_text = "";
        // With an empty item list, activities stays empty and only the default entry is filled.
        for (int i = 0; i < rsp.act_items.i(); i++) {
            VelneliaClient.ActivityItem item = rsp.act_items.d(i);
            ActivityData data = new ActivityData();
            data.activity_id = item.act_id.b();
            data.activity_go_url = item.go_url.b();
            data.activity_title = item.act_title.b();
            data.activity_text = item.act_text.b();
            data.activity_start_time = item.start_time.b();
            data.activity_end_time = item.end_time.b();
            activities.add(data);
        }
    }
}
