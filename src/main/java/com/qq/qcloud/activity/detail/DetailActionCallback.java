/*
 * Callbacks through which the file operation dialog reports results to a detail page;
 * BaseDetailFragment implements them and passes itself as the dialog's listener.
 */
package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;


public interface DetailActionCallback extends ItemHost {

    void onOperationDialogDismiss();

    void startMarkFavorite(boolean setFavorite);

    void deleteFileSuc(ListItems.CommonItem newItem);

    void moveFileSuc(ListItems.CommonItem newItem);

    void moveDirFileToBoxSuc(ListItems.CommonItem commonItem);

    void moveSecretFileToDirSuc(ListItems.CommonItem newItem);

    void rename(String name);
}
