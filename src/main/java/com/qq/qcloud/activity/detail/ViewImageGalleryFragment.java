/*
 * Shows a swipeable pager of cloud images for one directory, filter or keyword search, with the
 * images loaded on the app thread pool. The launch arguments choose the GalleryDataSource once, in
 * onActivityCreated. The adapter is attached and a LoadImageTask submitted either there or later
 * in refresh, depending on the inherited hidden flag. Removing an item reports the newly current
 * file to the hosting activity through ViewImageCallback, which the activity must implement.
 */
package com.qq.qcloud.activity.detail;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.provider.GalleryDataSource;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.widget.viewpager.ImageViewTouchViewPager;

public class ViewImageGalleryFragment extends BaseViewFragment {
    ImageViewTouchViewPager galleryPager;
    ViewImageGalleryAdapter galleryAdapter;

    GalleryDataSource dataSource;
    ViewImageCallback callback;
    /**
     * Read from the "meta.id" argument and stays 0 when that argument is absent.
     */
    long metaId = 0;
    boolean fromTaskManage = false;

    /**
     * Created with a reference to this fragment and registered on the pager in onCreateView.
     */
    private ViewPager.SimpleOnPageChangeListener pageListener = new PageChangeListener(this);

    public static ViewImageGalleryFragment newInstance(Bundle arguments) {
        ViewImageGalleryFragment f = new ViewImageGalleryFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        VelneliaApplication qApp = VelneliaApplication.getInstance();

        // for whole gallery
        if (null == dataSource) {
            Bundle args = getArguments();

            long directoryId = args.getLong("directory_id", 0);
            int sortType = args.getInt("sort_type", 0);
            int selectType = args.getInt("select_type", 0);
            metaId = args.getLong("meta.id", 0);

            // Select type 3 builds a keyword search source from "key_words". Any other value
            // browses directoryId with the given select and sort types, all of which default to 0.
            if (selectType == 3) {
                String keyWords = args.getString("key_words");
                dataSource = new GalleryDataSource(qApp, qApp.getUin(), keyWords);
            } else {
                dataSource = new GalleryDataSource(qApp, qApp.getUin(), directoryId, selectType, sortType);
            }

            fromTaskManage = args.getBoolean("from_task_manage");
        } else {
            Logger.e("ViewImageGalleryFragment", "data source is not null!");
        }

        galleryAdapter = new ViewImageGalleryAdapter(getChildFragmentManager());

        // When hidden is set, the adapter is attached and the images load now. Otherwise refresh
        // does both later, and its null-adapter check keeps a second load from starting.
        if (hidden) {
            galleryPager.setAdapter(galleryAdapter);
            Logger.d("ViewImageGalleryFragment", "start load image");
            qApp.getThreadPool().submit(new LoadImageTask(this));
        } // else will load in refresh()
        
        FragmentActivity activity = getActivity();
        // removeItem reports through this callback, so a host that does not implement
        // ViewImageCallback is rejected here.
        if (activity instanceof ViewImageCallback) {
            callback = (ViewImageCallback) activity;
        } else {
            throw new IllegalArgumentException("your activity must impl ViewImageCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_image_gallery, container, false);

        galleryPager = (ImageViewTouchViewPager) view.findViewById(R.id.view_pager);

        // Converts 5dp to pixels, rounding half up. At density 2.0, 5*2.0+0.5 = 10.5, which
        // truncates to 10px; at density 1.5, 7.5+0.5 gives 8px.
        int marginPx = (int) (getActivity().getResources().getDisplayMetrics().density * 5 + 0.5f);
        galleryPager.setPageMargin(marginPx);
        galleryPager.setOnPageChangeListener(pageListener);

        return view;
    }

    public final void removeItem(long id) {
        galleryAdapter.removeItem(id);
        // Finishing the activity does not return from this method. The code below still runs, and
        // with a count of 0 no index passes the range check, so the callback receives null.
        if (galleryAdapter.getCount() == 0) {
            getActivity().finish();
            Logger.d("ViewImageGalleryFragment", "delete item and finish activity");
        }

        ViewImageCallback callback = this.callback;
        int currentItem = galleryPager.getCurrentItem();
        CloudFileItem item;
        if (currentItem >= 0 && currentItem < galleryAdapter.getCount()) {
            // Gets the page fragment at the current index through the adapter so its file can be
            // passed to the callback.
            item = ((ViewImageGalleryItemFragment) galleryAdapter.instantiateItem(galleryPager, currentItem)).getFileItem();
        } else {
            Logger.e("ViewImageGalleryFragment", "getItem return null");
            item = null;
        }
        callback.onCurrentItemChanged(item);
    }

    @Override
    public final void refresh() {
        // Loads only while hidden and before any adapter is attached, so repeated calls, or a call
        // after onActivityCreated has already loaded, do nothing.
        if (hidden && galleryPager.getAdapter() == null) {
            Logger.d("ViewImageGalleryFragment", "start load image");
            VelneliaApplication.getInstance().getThreadPool().submit(new LoadImageTask(this));
            galleryPager.setAdapter(galleryAdapter);
        }
    }

}
