/*
 * Abstract base for picker pages that supplies defaults for part of PickerListView. The defaults
 * are: not in edit mode, no menu groups, never empty, key-ups not consumed, back navigation
 * allowed, and no-op show, hide and item-click hooks. Selection, sorting and footer methods are
 * not defined here, and the lifecycle overrides only call through to BaseFragment.
 */
package app.event.model;

import android.os.Bundle;
import android.view.KeyEvent;

import com.qq.qcloud.frw.base.MenuGroup;
import com.qq.qcloud.fragment.BaseFragment;

import java.util.List;

/**
 * filemanager的一个抽象
 */
public abstract class PickerBaseFragment extends BaseFragment implements PickerListView {


    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public List<MenuGroup> getMenuGroups() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        // Returns false whatever the content.
        return false;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onPickerShown() {

    }

    @Override
    public void onPickerHidden() {

    }

    @Override
    public void onItemClick3(int position) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
