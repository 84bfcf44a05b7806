/*
 * A layout that shows one, two, three or four circular avatars in a group matching how many URLs
 * it is given. initViews inflates a layout holding four groups, marks every ImageBox as circular,
 * and collects each group's images in order. setImageUrl hides all four groups, shows the one
 * whose size equals the list size, and loads URL i into image i with the avatar drawable as
 * placeholder and fallback. Any other count shows the single-image group with the default avatar.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.image.ImageBox;

import java.util.ArrayList;
import java.util.List;

public class CircularImage extends RelativeLayout {


    public ViewGroup oneGroup;
    public ImageBox oneImage;


    public ViewGroup twoGroup;
    public ImageBox twoImage1;
    public ImageBox twoImage2;

    public ViewGroup threeGroup;
    public ImageBox threeImage1, threeImage2, threeImage3;

    public ViewGroup fourGroup;
    public ImageBox fourImage1, fourImage2, fourImage3, fourImage4;


    /**
     * Each list is in slot order, so dataList.get(i) goes to list.get(i); the list sizes equal the
     * counts 1 to 4 that index them.
     */
    public List<ImageBox> oneImages;
    public List<ImageBox> twoImages;
    public List<ImageBox> threeImages;
    public List<ImageBox> fourImages;

    public CircularImage(Context context) {
        super(context);
        initViews(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Inflating with this as the root attaches the layout to this view and returns this view, so
     * the lookups below search this view.
     */
    public final View initViews(Context context) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);

        View view = mLayoutInflater.inflate(R.layout.weight_group_icon, this);

        oneGroup = (ViewGroup) view.findViewById(R.id.group_with_one_member);
        twoGroup = (ViewGroup) view.findViewById(R.id.group_with_two_member);
        threeGroup = (ViewGroup) view.findViewById(R.id.group_with_three_member);
        fourGroup = (ViewGroup) view.findViewById(R.id.group_with_four_member);

        oneImages = new ArrayList<ImageBox>();
        twoImages = new ArrayList<ImageBox>();
        threeImages = new ArrayList<ImageBox>();
        fourImages = new ArrayList<ImageBox>();

        oneImage = (ImageBox) view.findViewById(R.id.img_one_1);
        // Every slot is made circular here, once, so later loads only need to set URLs.
        oneImage.setCircle(true);
        oneImages.add(oneImage);

        twoImage1 = (ImageBox) view.findViewById(R.id.img_two_1);
        twoImage1.setCircle(true);
        twoImage2 = (ImageBox) view.findViewById(R.id.img_two_2);
        twoImage2.setCircle(true);
        twoImages.add(twoImage1);
        twoImages.add(twoImage2);

        threeImage1 = (ImageBox) view.findViewById(R.id.img_third_1);
        threeImage2 = (ImageBox) view.findViewById(R.id.img_third_2);
        threeImage3 = (ImageBox) view.findViewById(R.id.img_third_3);
        threeImage1.setCircle(true);
        threeImage2.setCircle(true);
        threeImage3.setCircle(true);

        threeImages.add(threeImage1);
        threeImages.add(threeImage2);
        threeImages.add(threeImage3);

        fourImage1 = (ImageBox) view.findViewById(R.id.img_four_1);
        fourImage2 = (ImageBox) view.findViewById(R.id.img_four_2);
        fourImage3 = (ImageBox) view.findViewById(R.id.img_four_3);
        fourImage4 = (ImageBox) view.findViewById(R.id.img_four_4);
        fourImage1.setCircle(true);
        fourImage2.setCircle(true);
        fourImage3.setCircle(true);
        fourImage4.setCircle(true);

        fourImages.add(fourImage1);
        fourImages.add(fourImage2);
        fourImages.add(fourImage3);
        fourImages.add(fourImage4);

        return view;
    }

    /**
     * Uses the avatar drawable both while loading and when the load fails.
     */
    public void loadImage(ImageBox imageBox, String url) {
        imageBox.setFallbackRes(R.drawable.avatar)
                .setPlaceholderRes(R.drawable.avatar)
                .setImageUrl(url);
    }

    public void setImageUrl(List<String> dataList) {

        int size = 0;
        // All groups are hidden first so exactly one is visible after the switch.
        oneGroup.setVisibility(View.GONE);
        twoGroup.setVisibility(View.GONE);
        threeGroup.setVisibility(View.GONE);
        fourGroup.setVisibility(View.GONE);

        // A null list is treated like an empty one and gets the default avatar.
        if (dataList == null) {
            size = 0;
        } else {
            size = dataList.size();
        }

        switch (size) {
            case 1:
                oneGroup.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    loadImage(oneImages.get(i), dataList.get(i));
                }
                break;
            case 2:
                twoGroup.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    loadImage(twoImages.get(i), dataList.get(i));
                }
                break;
            case 3:
                threeGroup.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    loadImage(threeImages.get(i), dataList.get(i));
                }
                break;

            case 4:
                fourGroup.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    loadImage(fourImages.get(i), dataList.get(i));
                }
                break;
            // Counts of 0 or above 4 reach here; for example, 5 URLs show only the default avatar
            // and no URL is loaded.
            default:

                oneGroup.setVisibility(View.VISIBLE);
                oneImage.setImageResource(R.drawable.avatar);
                break;

        }

    }
}
