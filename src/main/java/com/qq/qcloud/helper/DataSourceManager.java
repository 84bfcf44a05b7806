/*
 * Keeps one lazily built list data source per view mode for a folder identity, each keyed by the
 * account id from the application and the folder's hash. selectSource maps the view mode saved in
 * SortSettings to one of five getters, and each getter reuses its cached source unless asked to
 * reset. loadList detaches every cached source, builds a fresh one for the current mode, attaches
 * the listener and starts loading, so only that source reports to it. switchSession replaces the
 * identity and rebuilds all five sources.
 */
package com.qq.qcloud.helper;

import app.filegrid.ItemIdentity;
import app.settings.SortSettings;
import app.datachange.CreateTimeComparator;
import app.datachange.NameComparator;
import app.datachange.SizeComparator;
import app.datachange.TimeComparator;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.BaseMetaDataSource;
import com.qq.qcloud.meta.datasource.DirSizeSortDataSource;
import com.qq.qcloud.meta.datasource.DirUploadUserSortDataSource;
import com.qq.qcloud.meta.datasource.DiskNameSortDataSource;
import com.qq.qcloud.meta.datasource.DiskTimeSortDataSource;
import com.qq.qcloud.meta.datasource.DiskTimeSortDataSource2;

public class DataSourceManager {
    /**
     * The folder identity whose hash, and for some sources its hidden flag, goes into every source
     * built; switchSession replaces it.
     */
    public ItemIdentity session;

    public BaseMetaDataSource<TimeComparator> photoSource;
    public BaseMetaDataSource<NameComparator> videoSource;
    public BaseMetaDataSource<SizeComparator> musicSource;
    public BaseMetaDataSource<TimeComparator> docSource;
    public BaseMetaDataSource<NameComparator> otherSource;

    /**
     * Builds the source for the saved view mode right away; the other sources stay null until they
     * are first selected.
     */
    public DataSourceManager(ItemIdentity session) {
        this.session = session;
        createDefaultSource();
    }

    public static DataSourceManager create(ItemIdentity session) {
        return new DataSourceManager(session);
    }

    public final VelneliaApplication getApp() {
        return VelneliaApplication.getInstance();
    }

    public BaseMetaDataSource createDefaultSource() {
        return selectSource(false, SortSettings.getInstance().loadViewMode(session));
    }

    /**
     * Modes 4 to 7 each go to their own getter, and any other value falls back to the photo
     * getter. Example: viewMode 6 calls getMusicSource(reset), while viewMode 0 or 9 calls
     * getPhotoSource(reset). With reset false, a cached source is returned when one exists.
     */
    public final BaseMetaDataSource selectSource(boolean reset, int viewMode) {
        BaseMetaDataSource source;
        switch (viewMode) {
            case 5:
                source = getDocSource(reset);
                break;
            case 6:
                source = getMusicSource(reset);
                break;
            case 7:
                source = getOtherSource(reset);
                break;
            case 4:
                source = getVideoSource(reset);
                break;
            default:
                source = getPhotoSource(reset);
                break;
        }
        return source;
    }

    public final BaseMetaDataSource<NameComparator> getVideoSource(boolean reset) {
        // Each getter builds a new source when reset is true or nothing is cached yet, so it never
        // returns null.
        if (reset || videoSource == null) {
            videoSource = new DiskNameSortDataSource(getApp(), getSessionId(), session.hash);
        }
        return videoSource;
    }

    public final BaseMetaDataSource<TimeComparator> getMusicSource(boolean reset) {
        if (reset || docSource == null) {
            docSource = new DiskTimeSortDataSource(getApp(), getSessionId(), session.hash, session.hidden);
        }
        return docSource;
    }

    public final BaseMetaDataSource<SizeComparator> getDocSource(boolean reset) {
        if (reset || musicSource == null) {
            musicSource = new DirSizeSortDataSource(getApp(), getSessionId(), session.hash, session.hidden);
        }
        return musicSource;
    }

    public final BaseMetaDataSource<TimeComparator> getPhotoSource(boolean reset) {
        if (reset || photoSource == null) {
            photoSource = new DiskTimeSortDataSource2(getApp(), getSessionId(), session.hash);
        }
        return photoSource;
    }

    public final BaseMetaDataSource<NameComparator> getOtherSource(boolean reset) {
        if (reset || otherSource == null) {
            otherSource = new DirUploadUserSortDataSource(getApp(), getSessionId(), session.hash);
        }
        return otherSource;
    }

    public final long getSessionId() {
        return getApp().getUin();
    }

    /**
     * cancelAll runs first so listeners attached to earlier sources stop getting results. The
     * reset then gives a new source even when the mode has not changed.
     */
    public void loadList(BaseDataSource.DataSourceListener<ListItems.CommonItem> listener) {
        cancelAll();
        int currentViewMode = SortSettings.getInstance().loadViewMode(session);
        final BaseDataSource dataSource = selectSource(true, currentViewMode);
        dataSource.attach(listener);
        dataSource.tryLoad();
    }

    /**
     * Detaches each non-null cached source; sources that were never built are skipped.
     */
    public void cancelAll() {
        if (videoSource != null) {
            videoSource.detach();
        }
        if (photoSource != null) {
            photoSource.detach();
        }
        if (musicSource != null) {
            musicSource.detach();
        }
        if (docSource != null) {
            docSource.detach();
        }
        if (otherSource != null) {
            otherSource.detach();
        }
    }

    /**
     * Each getter is called with reset true, so all five sources are rebuilt for the new identity,
     * even ones never used. Loading starts only with a later loadList.
     */
    public void switchSession(ItemIdentity sessionFolder) {
        session = sessionFolder;
        photoSource = getPhotoSource(true);
        videoSource = getVideoSource(true);
        musicSource = getDocSource(true);
        docSource = getMusicSource(true);
        otherSource = getOtherSource(true);
    }

}
