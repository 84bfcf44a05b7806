/*
 * Shows the tracks of one singer or album, taken from the item and type that newInstance packs
 * into the fragment arguments. onCreate reads them back, and the singer or album name goes into
 * sourceName, which createDataSource hands to the data source. The hasMore flag picks which data
 * source class is used. Two paths close the detail through the parent LibraryContainerFragment,
 * passing hasNewSelection: the SearchActivity back listener, registered only while visible, and an
 * unhandled back key. The parent container is also the route to the search fragment.
 */
package app.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.meta.datasource.CategoryAudioDetailAZDataSource;
import com.qq.qcloud.meta.datasource.CategoryAudioDetailDataSource;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.search.SearchActivity;
import com.qq.qcloud.search.fragment.SearchLibsFragment;

/**
 * 音乐详情：专辑或歌手下的音乐列表
 */
public class AudioDetailFragment extends SingleLibFragment2 implements SearchActivity.BackListener {

    /**
     * Read in onCreate from the "type" argument and defaults to 1 when the bundle lacks it; any
     * value other than 1 or 2 leaves sourceName null.
     */
    public int type; // 1: singer 2: album
    /**
     * Name of the singer or album whose tracks are listed; it is passed unchanged to whichever
     * data source createDataSource builds.
     */
    public String sourceName;

    /**
     * Stores the item under "data" and the type under "type", the same keys onCreate reads, so
     * both survive when the system recreates the fragment from its arguments.
     */
    public static AudioDetailFragment newInstance(ListItems.AudioItem item, int type) {
        AudioDetailFragment detail = new AudioDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", item);
        bundle.putInt("type", type);
        detail.setArguments(bundle);
        return detail;
    }

    @Override
    public String getCacheKey() {
        return "lib_audio";
    }

    @Override
    public int getTitleBarStyle() {
        return 1005;
    }

    @Override
    public void setupView() {
        titleBarConfig = new MainFrameTitleBarParams();
    }

    @Override
    public void logInvisible() {
        // Clears the listener so a hidden detail no longer receives onBackToLabel.
        super.logInvisible();
        if (getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).setBackListener(null);
        }
    }

    @Override
    public void logVisible() {
        // Registers this fragment for back callbacks only while it is visible, paired with the
        // clearing in logInvisible.
        super.logVisible();
        if (getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).setBackListener(this);
        }
    }

    @Override
    public void onBackToLabel() {
        getParentContainer().closeDetail(hasNewSelection);
    }

    public LibraryContainerFragment getParentContainer() {
        Fragment parent = getParentFragment();
        // Null when the fragment is hosted anywhere other than a LibraryContainerFragment.
        return parent instanceof LibraryContainerFragment ? (LibraryContainerFragment) parent : null;
    }

    @Override
    public boolean endEdit() {
        // After the base leaves edit mode, the title bar fields are reset and pushed to the title
        // bar through onTitleBarBack; false is always returned.
        super.endEdit();
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.editVisibility = 3;
        titleBarConfig.backVisibility = 3;
        onTitleBarBack(titleBarConfig);
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class creates
        // itself.
        enableCheckAll = false;
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type", 1);
            ListItems.AudioItem item = arguments.getParcelable("data");
            if (item != null) {
                // For example, type 2 with an item whose album is named "A" gives sourceName "A";
                // type 1 takes the singer's name instead.
                if (type == 2) {
                    sourceName = item.audioAlbum.name;
                } else if (type == 1) {
                    sourceName = item.audioSinger.name;
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The base gets the key first; only a back key it left unhandled closes the detail, and
        // that key is then reported as consumed.
        boolean result = super.onKeyUp(keyCode, event);
        if (!result && keyCode == KeyEvent.KEYCODE_BACK) {
            getParentContainer().closeDetail(hasNewSelection);
            result = true;
        }
        return result;
    }

    @Override
    public Category.CategoryKey getCategoryKey() {
        return Category.CategoryKey.AUDIO;
    }

    @Override
    public BaseDataSource<ListItems.AudioItem, ? extends Object> createDataSource() {
        // Both data source classes take the same arguments; only the hasMore flag decides between
        // them.
        if (hasMore) {
            return new CategoryAudioDetailDataSource(getApp(), getUin(), type, sourceName);
        }
        return new CategoryAudioDetailAZDataSource(getApp(), getUin(), type, sourceName);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

    }

    @Override
    public int[] getEmptyPictureIds() {
        // Picture resource first, message string second, used for the empty list state.
        return new int[]{
                R.drawable.img_blank_music,
                R.string.listview_black_page_message_music
        };
    }

    @Override
    public SearchLibsFragment getSearchFragment() {
        return getParentContainer().getSearchFragment();
    }

    @Override
    public String getLogTag() {
        return "LibAudioDetailFragment";
    }
}
