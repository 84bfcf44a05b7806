/*
 * Appends to Graffito a resolver for list items and one for Uri, the source types that ImageBox
 * hands to from() in its item and Uri loads.
 */
package com.qq.qcloud.image;

import android.net.Uri;

import com.qq.qcloud.adapter.ListItems;

import app.image4.HttpUriResolver;
import app.image4.ItemThumbnailResolver;

import corona.graffito.Component;
import corona.graffito.Graffito;
import corona.graffito.Patch;

public class VelneliaPatch implements Patch {

    @Override
    public void applyPatch(Graffito graffito) {
        graffito.register(Component.Mode.APPEND, ListItems.CommonItem.class, new ItemThumbnailResolver());
        graffito.register(Component.Mode.APPEND, Uri.class, new HttpUriResolver());
    }
}
