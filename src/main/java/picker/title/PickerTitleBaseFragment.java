/*
 * Base title-bar fragment whose title and selection-count hooks do nothing until a subclass
 * overrides them.
 */
package picker.title;

import com.qq.qcloud.fragment.BaseFragment;

public abstract class PickerTitleBaseFragment extends BaseFragment{

    public void setTitleText(String text) {}

    public void updateSelectCount(int selectCount, int templateRes) {}
}
