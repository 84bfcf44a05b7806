/*
 * Supplies an alternative bottom action bar: it inflates its own layout, binds the inherited
 * favorite, share and delete icons plus its own save-to-disk and more icons, and routes every
 * click to the fragment itself.
 */
package com.qq.qcloud.activity.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.qcloud.R;

public class BottomActionFragment2 extends BottomActionFragment {
    protected View bottomBarContainer;
    protected ImageView saveToDiskIcon;
    protected ImageView moreIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_bottom_operation2, container, false);
        bottomBarContainer = contentView.findViewById(R.id.bottom_bar_container);

        ivFavorite = (ImageView) contentView.findViewById(R.id.operation_add_favorite);
        ivShare = (ImageView) contentView.findViewById(R.id.operation_share_with);
        saveToDiskIcon = (ImageView) contentView.findViewById(R.id.operation_save_to_disk);
        ivDelete = (ImageView) contentView.findViewById(R.id.operation_delete);
        moreIcon = (ImageView) contentView.findViewById(R.id.operation_more);

        // All five icons report to this fragment's inherited onClick, which receives the clicked
        // view to tell them apart.
        ivFavorite.setOnClickListener(this);
        saveToDiskIcon.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void updateFavoriteIcon(boolean starred) {
        // ivFavorite is assigned only in onCreateView, so a call before the view exists is
        // ignored; starred picks the filled star, otherwise the unstarred media variant is shown.
        if (ivFavorite != null) {
            ivFavorite.setImageResource(starred ? R.drawable.ico_filedetails_star_s : R.drawable.ico_filedetails_star_media_uns);
        }
    }
}
