/*
 * Hosts a picker of one or two pages in a ViewPager, whose page fragments are built by the inner
 * PickerPagerAdapter from the data type found in the arguments. onCreate takes the argument bundle
 * back from saved state when it is missing, and readArguments copies the data type, config,
 * selected media and file filter into fields. onCreateView then builds the adapter, which reads
 * those fields, so the arguments must be read first. The adapter keeps its own list of created
 * pages, which getCurrentPicker indexes by the pager's current item, and switchMode moves between
 * data types 10 and 13 while changing pages.
 */
package app.event.model;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.picker.PickerLocalImageFragment;
import com.qq.qcloud.activity.picker.PickerLocalMediaConfig;
import com.qq.qcloud.activity.picker.PickerLocalMediaFragment2;
import com.qq.qcloud.activity.picker.PickerMusicFragment;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.widget.dragSelectView.PickMediaFileViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainPickerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    public PickerPagerAdapter adapter;
    public ViewPager viewPager;
    /**
     * Defaults to 10 when the argument is absent; getItem builds a page for values 10 to 14 and a
     * null page for any other value.
     */
    public int dataType;
    public PickerLocalMediaConfig config;
    public ArrayList<String> selectedMedia;
    /**
     * Passed to the local file page for type 13; -1 when the argument is absent.
     */
    public int localFileFilter;

    /**
     * These static readers are how the inner adapter reads the outer fields through
     * MainPickerFragment.this.
     */
    public static int getDataType(MainPickerFragment fragment) {
        return fragment.dataType;
    }

    public static PickerLocalMediaConfig getConfig(MainPickerFragment fragment) {
        return fragment.config;
    }

    public static ArrayList getSelectedMedia(MainPickerFragment fragment) {
        return fragment.selectedMedia;
    }

    public static int getLocalFileFilter(MainPickerFragment fragment) {
        return fragment.localFileFilter;
    }

    /**
     * Rejecting a null bundle means a new instance always has arguments for readArguments to read.
     */
    public static MainPickerFragment newInstance(Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("bundle == null");
        }
        MainPickerFragment fragment = new MainPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PickerBaseFragment getCurrentPicker() {
        // Null before onCreateView has built the adapter and pager, and also null for a position
        // the adapter has not recorded yet.
        PickerBaseFragment fragment = (adapter == null || viewPager == null) ? null : adapter.getPickerAt(viewPager.getCurrentItem());
        return (fragment != null) ? fragment : null;
    }

    /**
     * The current page as a list of pickable items, or null when it is none.
     */
    public PickerListView getCurrentListView() {
        PickerBaseFragment fragment = getCurrentPicker();
        return (fragment instanceof PickerListView) ? (PickerListView) fragment : null;
    }

    /**
     * True shows the music list (data type 10), false goes back to the local files (13).
     */
    public void showMusicList(boolean show) {
        switchMode(show);
    }

    public final void selectPage(int position) {

    }

    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without this class loader the parcelable config could not be unmarshalled with the
            // app's own classes.
            bundle.setClassLoader(getClass().getClassLoader());
            dataType = bundle.getInt("data_type", 10);
            config = bundle.getParcelable("config");
            selectedMedia = bundle.getStringArrayList("key_selected_media");
            localFileFilter = bundle.getInt("local_file_filter", -1);
        }
    }

    // Switches between data type 10 (shown on page 1) and data type 13 (shown on page 0)
    public void switchMode(boolean mainMode) {
        // Entering main mode is allowed only from type 13 and leaving it only from type 10, so a
        // repeated call in the same direction does nothing. For example, with dataType 13,
        // switchMode(true) sets 10, jumps to page 1 and reloads the music page.
        if (mainMode && dataType != 13) {
            return;
        }
        if (!mainMode && dataType != 10) {
            return;
        }
        // Before onCreateView there is no pager, and the data type is then left unchanged as well.
        if (viewPager != null) {
            dataType = mainMode ? 10 : 13;
            // The page is changed without animation, and the current picker is looked up only
            // after the move, so it is the newly shown page.
            viewPager.setCurrentItem(mainMode ? 1 : 0, false);
            PickerBaseFragment currentFragment = getCurrentPicker();
            if (mainMode) {
                if (currentFragment instanceof PickerMusicFragment) {
                    ((PickerMusicFragment) currentFragment).reloadData();
                }
            } else {
                if (currentFragment instanceof PickerLocalFileFragment) {
                    ((PickerLocalFileFragment) currentFragment).goBackDirectory();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is restored from saved state without arguments, the bundle saved under
        // key_old_bundle becomes the arguments, so readArguments still finds its values.
        if (savedInstanceState != null && getArguments() == null) {
            Bundle oldBundle = savedInstanceState.getBundle("key_old_bundle");
            if (oldBundle != null) {
                setArguments(oldBundle);
            }
        }
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; the pager it holds is the app's
        // PickMediaFileViewPager.
        View view = inflater.inflate(R.layout.fragment_picker_view_pager, null, false);
        viewPager = (PickMediaFileViewPager) view.findViewById(R.id.viewpager);

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        adapter = new PickerPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);
        // An offscreen limit of 1 keeps the neighbouring page alive, and with at most two pages
        // that covers both.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0, false);

        return view;
    }

    @Override
    public void onDestroy() {
        // Loader 0 is destroyed before the base class tears down.
        getLoaderManager().destroyLoader(0);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The page count equals the number of titles fixed in the constructor: one page, or two when
     * the data type was 13 at construction. A later switchMode does not change the count.
     */
    public class PickerPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;
        public ArrayList<String> titles;

        public PickerPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = new ArrayList();

            titles.add(getString(R.string.picker_title_all));
            int localType = getDataType(MainPickerFragment.this);
            if (localType == 13) {
                titles.add(getString(R.string.lib_music));
            }
            fragments = new ArrayList<Fragment>();
        }

        public PickerBaseFragment getPickerAt(int index)
        {
            // The bounds check turns an index past the recorded pages into null instead of an
            // exception.
            Fragment fragment = (fragments.size() > index) ? fragments.get(index) : null;
            return (fragment != null) ? (PickerBaseFragment) fragment : null;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored page fragments do not pass through getItem, so record them here as well.
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                // Pads the list with nulls so that set works at any position. For example,
                // position 1 on an empty list adds two nulls and then stores the page at index 1.
                while (fragments.size() <= position) {
                    fragments.add(null);
                }
                fragments.set(position, (Fragment) item);
            }
            return item;
        }

        @Override
        public Fragment getItem(int index) {
            // A page already recorded at this index is returned instead of being built again.
            Fragment fragment = (fragments.size() > index) ? fragments.get(index) : null;
            if (fragment != null) {
                return fragment;
            }
            Fragment f = null;
            // The first page follows the current data type, any further page uses type 10
            int localType = (index == 0) ? getDataType(MainPickerFragment.this) : 10;

            switch (localType) {
                case 10:
                    // The flag passed in tells the page whether it is the first page.
                    f = PickerMusicFragment.newInstance(index == 0);
                    break;
                case 11:
                    // Reads config.showAll, so type 11 needs a config in the arguments.
                    f = PickerLocalImageFragment.newInstance(getConfig(MainPickerFragment.this).showAll, getConfig(MainPickerFragment.this), getSelectedMedia(MainPickerFragment.this));
                    break;
                case 12:
                    f = PickerLocalMediaFragment2.newInstance(index == 0, getConfig(MainPickerFragment.this));
                    break;
                case 13:
                    f = PickerLocalFileFragment.newInstance(getLocalFileFilter(MainPickerFragment.this));
                    break;
                case 14:
                    f = PickerLocalFileFragment.newInstanceForPath(null);
                    break;
                default:
                    break;
            }
            // The new page is appended rather than stored at its index; instantiateItem then
            // records it at its position.
            fragments.add(f);
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed directly, so the position must be below getCount.
            return titles.get(position);
        }
    }
}
