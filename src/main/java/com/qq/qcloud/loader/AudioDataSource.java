/*
 * Feeds the audio category's meta rows through MetaDataSource, wrapping each one in the older
 * screens' AudioItem.
 */
package com.qq.qcloud.loader;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.data.AudioItem;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.CategoryAudioTimeDataSource;

/** The audio library, newest first, from the audio category of the meta data. */
public class AudioDataSource extends MetaDataSource<ListItems.AudioItem, AudioItem, Long> {
    @Override
    protected BaseDataSource<ListItems.AudioItem, ?> createSource(Context context, long uin) {
        return new CategoryAudioTimeDataSource(context, uin);
    }

    @Override
    protected AudioItem convert(ListItems.AudioItem item) {
        // This never returns null, so every row the category source gives reaches the list.
        return new AudioItem(item);
    }
}
