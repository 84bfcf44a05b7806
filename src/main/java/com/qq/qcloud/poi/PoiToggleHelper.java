/*
 * Switches which of a title holder's two mode buttons is visible, depending on whether its
 * location view is showing; each call leaves exactly one of the two visible.
 */
package com.qq.qcloud.poi;

import android.view.View;

import com.qq.qcloud.framework.content.CloudAlbumAdapter;

public class PoiToggleHelper
{

    /**
     * Does nothing unless the view's tag is a CloudAlbumAdapter.TitleViewHolder.
     */
    public static void applyTagVisibility(View tagView, boolean longClicked)
    {
        if (tagView != null && tagView.getTag() != null && tagView.getTag() instanceof CloudAlbumAdapter.TitleViewHolder)
        {
            CloudAlbumAdapter.TitleViewHolder tagholder = (CloudAlbumAdapter.TitleViewHolder) tagView.getTag();
            if (tagholder != null)
            {
                applyVisibility(tagholder, longClicked);
            }
        }
    }

    /**
     * With longClicked true, the inner modeChangeButton shows when the location view is visible
     * and the outer one otherwise, which matches PoiGridAdapter.buildTitleView; false gives the
     * opposite pairing.
     */
    public static void applyVisibility(CloudAlbumAdapter.TitleViewHolder tagholder, boolean longClicked)
    {
        if (longClicked)
        {
            if (tagholder.locationView.getVisibility() == View.VISIBLE)
            {
                tagholder.modeChangeButton.setVisibility(View.VISIBLE);
                tagholder.outerModeChangeButton.setVisibility(View.GONE);
            }
            else
            {
                tagholder.outerModeChangeButton.setVisibility(View.VISIBLE);
                tagholder.modeChangeButton.setVisibility(View.GONE);
            }
        }
        else
        {
            // Example: location visible and longClicked false hides the inner button and shows the
            // outer one.
            if (tagholder.locationView.getVisibility() == View.VISIBLE)
            {
                tagholder.modeChangeButton.setVisibility(View.GONE);
                tagholder.outerModeChangeButton.setVisibility(View.VISIBLE);
            }
            else
            {
                tagholder.outerModeChangeButton.setVisibility(View.GONE);
                tagholder.modeChangeButton.setVisibility(View.VISIBLE);
            }
        }
    }

}
