/*
 * Audio library page built on SingleListViewComponent. It supplies the audio category and an
 * AudioDataSource loader, shows the music blank image when the list is empty, and reports a
 * statistic keyed by the category after each finished refresh.
 */
package com.qq.qcloud.frw.content;

import android.os.Bundle;
import android.widget.AdapterView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.model.DirType;
import com.qq.qcloud.data.AudioItem;
import com.qq.qcloud.loader.AudioDataSource;
import com.qq.qcloud.loader.DataSource;
import com.qq.qcloud.service.sync.loader.StatReporter;

public class LibAudioComponent extends SingleListViewComponent<AudioItem> implements
        AdapterView.OnItemClickListener {
    public static LibAudioComponent newInstance() {
        return new LibAudioComponent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated and sets the image for the empty view.
        setEmptyImage(R.drawable.img_blank_music);
    }

    @Override
    protected final DirType getCategory() {
        return DirType.AUDIO;
    }

    @Override
    protected final DataSource<AudioItem, Long> createLoader() {
        return new AudioDataSource();
    }

    @Override
    public final String getComponentName() {
        return "LibAudioComponent";
    }

    @Override
    protected final void onRefreshFinished() {
        // The report key comes from DirType.AUDIO, so every refresh of this page reports under the
        // same key.
        StatReporter.report(getCategory().getKey());
    }
}
