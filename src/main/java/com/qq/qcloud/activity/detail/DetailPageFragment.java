package com.qq.qcloud.activity.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageBox;

/**
 * One page of an image detail pager: the image of one item, its original when that is on the
 * device. A tap shows or hides the screen's bars while the pager is in its show state.
 */
public class DetailPageFragment extends Fragment {
    private static final String ARG_ITEM = "meta.item";

    private ListItems.CommonItem item;
    private ImageBox imageView;

    public static DetailPageFragment newInstance(ListItems.CommonItem item) {
        DetailPageFragment fragment = new DetailPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    public ListItems.CommonItem getItem() {
        return item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        item = getArguments() != null ? (ListItems.CommonItem) getArguments().getParcelable(ARG_ITEM) : null;
        imageView = new ImageBox(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment parent = getParentFragment();
                boolean showState = !(parent instanceof DetailFragmentBase) || ((DetailFragmentBase) parent).isShowState();
                if (showState && getActivity() instanceof ImageViewListener) {
                    ((ImageViewListener) getActivity()).toggleTitleBar();
                }
            }
        });
        refresh();
        return imageView;
    }

    /** Shows the item again: its original once that is on the device, else its preview. */
    public void refresh() {
        if (imageView == null || item == null) {
            return;
        }
        String path = item.getLocalPath();
        if (path != null) {
            imageView.setImagePath(path);
        } else {
            imageView.setImageItem(item);
        }
    }
}
