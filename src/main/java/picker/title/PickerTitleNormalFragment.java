/*
 * Drives a three-part picker title bar (left button, right button, centre text) whose look and
 * click behaviour come from integer type codes. onCreate reads the codes from the arguments via
 * readArguments, onCreateView binds the three views and sends their clicks to onClick, and
 * onActivityCreated takes the content and action fragments from the hosting PickerActivityForShare
 * before updateButtons first draws the bar. A click hands the clicked button's current type to
 * handleButtonClick, and the back type runs whatever BackAction is stored at that moment.
 * updateSelectCount and setTitleText rewrite the centre text as the selection changes, and the
 * index arrow opens a popup menu whose groups come from the selector.
 */
package picker.title;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.frw.base.MenuGroup;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.picker.PickerActivityForShare;
import com.qq.qcloud.utils.LogUtils;

import app.menu.MenuGroupProvider;
import app.dialog.PopupMenuDialog;
import app.picker.local.PickerBaseFragment;
import app.picker.local.LocalImageFragment;
import picker.share.BaseSelectFragment;
import app.picker.PickerAlbumFragment;

import java.util.List;

public class PickerTitleNormalFragment extends PickerTitleBaseFragment
        implements View.OnClickListener, MenuGroupProvider {

    /**
     * Key under which onSaveInstanceState keeps the arguments bundle, so readArguments can
     * reattach it when the fragment comes back without arguments.
     */
    private static final String BUNDLE_KEY_ARGS = "bundle_key_args";

    /**
     * Argument keys read by readArguments; a missing type key falls back to TYPE_NONE.
     */
    public static final String INTENT_KEY_LEFT_TYPE = "intent_key_left_type";

    public static final String INTENT_KEY_RIGHT_TYPE = "intent_key_right_type";

    public static final String INTENT_KEY_CENTRE_TYPE = "intent_key_centre_type";

    public static final String INTENT_KEY_TITLE_TEXT = "intent_key_title_text";

    /**
     * Hides whichever view it is assigned to, and is the default for every type key that is
     * absent.
     */
    public static final int TYPE_NONE = 1000;

    /**
     * Centre type that shows titleText with no compound drawable.
     */
    public static final int TYPE_ACTION_MENU = 2001;

    /**
     * Centre type that adds a down arrow to the right of the centre text; only with this type does
     * tapping the centre text open the menu.
     */
    public static final int TYPE_ACTION_INDEX = 2002;

    /**
     * Button codes dispatched by handleButtonClick; select-all is the only type whose label
     * updateSelectCount also rewrites.
     */
    private static final int TITLE_BUTTON_TYPE_SELECT_ALL = 1001;

    private static final int TITLE_BUTTON_TYPE_BACK = 1002;

    private static final int TITLE_BUTTON_TYPE_CANCEL = 1003;

    /**
     * Used for the left button only; clicking it swaps the content to the album list.
     */
    private static final int TITLE_BUTTON_TYPE_GALLERY = 1004;

    private static final int TITLE_BUTTON_TYPE_CLOSE = 1005;

    /**
     * showMenu lists whatever this returns; it defaults to this fragment, whose getMenuGroups
     * forwards to the selector, and null turns the menu off.
     */
    public MenuGroupProvider menuProvider = this;

    /**
     * Content fragment fetched in onActivityCreated; it is null before then, yet
     * updateSelectCount, the click handlers and getMenuGroups all call into it.
     */
    public PickerBaseFragment selector;

    public BaseSelectFragment navigator;

    public TextView leftButton;

    public TextView rightButton;

    public TextView centreText;

    /**
     * Current type codes; after changing one, call updateButtons so the views match.
     */
    public int leftType;

    public int rightType;

    public int centreType;

    /**
     * Shown in the centre when nothing is selected, and whenever the centre type is
     * TYPE_ACTION_MENU.
     */
    public String titleText;

    /**
     * Run by the back button; onActivityCreated, showBackButton, setBackAction and the gallery
     * flow replace it.
     */
    public BackAction backAction;

    @Override
    public void updateSelectCount(int count, int templateRes) {
        // For count 3 the template is formatted with 3 and then wrapped in already_select_count; a
        // count of 0 or below puts titleText back.
        centreText.setText(count > 0 ? getString(R.string.already_select_count, getString(templateRes, count)) : titleText);
        if (leftType == TITLE_BUTTON_TYPE_SELECT_ALL) {
            // The select-all label flips to cancel-select-all once the selector reports everything
            // selected.
            leftButton.setText(selector.isAllSelected() ? (R.string.cancel_select_all) : (R.string.backup_album_select_all));
        }
        if (rightType == TITLE_BUTTON_TYPE_SELECT_ALL) {
            rightButton.setText(selector.isAllSelected() ? (R.string.cancel_select_all) : (R.string.backup_album_select_all));
        }
    }

    @Override
    public void setTitleText(String title) {
        if (isAdded()) {
            centreText.setText(title);
        }
    }

    /**
     * Each switch sets text, background and visibility for one view; an unrecognised code hits
     * default and leaves that view as it was.
     */
    public final void updateButtons() {
        switch (leftType) {
            case TYPE_NONE:
                leftButton.setVisibility(View.GONE);
                break;
            case TITLE_BUTTON_TYPE_GALLERY:
                leftButton.setText(R.string.gallery_title);
                // Text buttons clear the background so a back icon left by an earlier
                // TITLE_BUTTON_TYPE_BACK state does not show behind the label.
                leftButton.setBackgroundDrawable(null);
                leftButton.setVisibility(View.VISIBLE);
                break;
            case TITLE_BUTTON_TYPE_CANCEL:
                leftButton.setText(R.string.cancel_text);
                leftButton.setBackgroundDrawable(null);
                leftButton.setVisibility(View.VISIBLE);
                break;
            case TITLE_BUTTON_TYPE_BACK:
                // The back button is icon only, so any earlier label is cleared.
                leftButton.setText("");
                leftButton.setBackgroundResource(R.drawable.icon_title_bar_back);
                leftButton.setVisibility(View.VISIBLE);
                break;
            case TITLE_BUTTON_TYPE_SELECT_ALL:
                leftButton.setText(R.string.selectAll_text);
                leftButton.setBackgroundDrawable(null);
                leftButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        switch (rightType) {
            case TITLE_BUTTON_TYPE_CLOSE:
                rightButton.setText(R.string.close);
                rightButton.setBackgroundDrawable(null);
                rightButton.setVisibility(View.VISIBLE);
                break;
            case TITLE_BUTTON_TYPE_SELECT_ALL:
                // Always starts on the select-all label; updateSelectCount switches it to cancel
                // when everything is selected.
                rightButton.setText(R.string.backup_album_select_all);
                rightButton.setBackgroundDrawable(null);
                rightButton.setVisibility(View.VISIBLE);
                break;
            case TITLE_BUTTON_TYPE_CANCEL:
                rightButton.setText(R.string.cancel_text);
                rightButton.setBackgroundDrawable(null);
                rightButton.setVisibility(View.VISIBLE);
                break;
            case TYPE_NONE:
                rightButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        switch (centreType) {
            case TYPE_ACTION_MENU:
                centreText.setCompoundDrawables(null, null, null, null);
                centreText.setVisibility(View.VISIBLE);
                // Only the menu type resets the text; the index type keeps whatever text is
                // already shown.
                centreText.setText(titleText);
                break;
            case TYPE_ACTION_INDEX:
                Drawable d = getResources().getDrawable(R.drawable.icon_title_bar_index_down);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // first or the arrow has no size.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight()); 
                centreText.setCompoundDrawables(null, null, d, null);
                centreText.setVisibility(View.VISIBLE);
                break;
            case TYPE_NONE:
                centreText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Arguments take priority; with no arguments but a saved state, the bundle stored under
     * BUNDLE_KEY_ARGS is reattached as the arguments; with neither, everything is hidden and the
     * title is empty.
     */
    public final void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null) {
            leftType = getArguments().getInt(INTENT_KEY_LEFT_TYPE, TYPE_NONE);
            rightType = getArguments().getInt(INTENT_KEY_RIGHT_TYPE, TYPE_NONE);
            centreType = getArguments().getInt(INTENT_KEY_CENTRE_TYPE, TYPE_NONE);
            titleText = getArguments().getString(INTENT_KEY_TITLE_TEXT);
        } else if (savedInstanceState != null) {
            Bundle args = savedInstanceState.getBundle(BUNDLE_KEY_ARGS);
            if (args != null) {
                setArguments(args);
            }
        } else {
            leftType = TYPE_NONE;
            rightType = TYPE_NONE;
            centreType = TYPE_NONE;
            titleText = "";
        }
    }

    /**
     * Takes the button's type code, not its view id, so the same action follows a type to either
     * side.
     */
    public final void handleButtonClick(int type) {
        switch (type) {
            case TITLE_BUTTON_TYPE_GALLERY:
                ((LocalImageFragment) selector).recountSelection();
                PickerAlbumFragment albumFragment = PickerAlbumFragment.newInstance();
                // The left button becomes a back button whose action brings back the gallery
                // button, points back at finishing the activity, refreshes the selection and puts
                // the selector back with the photo title.
                showBackButton(new BackAction() {

                    @Override
                    public void onBack() {
                        leftType = TITLE_BUTTON_TYPE_GALLERY;
                        updateButtons();
                        // Once the picker is showing again, a further back press closes the
                        // activity.
                        setBackAction(new BackAction() {

                            @Override
                            public void onBack() {
                                getActivity().finish();
                            }
                        });
                        ((LocalImageFragment) selector).notifySelectionChanged();
                        ((PickerActivityForShare) getActivity()).replaceContentFragment(selector);
                        setTitleText(getString(R.string.picker_photo_title));
                    }

                });
                ((PickerActivityForShare) getActivity()).replaceContentFragment(albumFragment);
                setTitleText(getString(R.string.gallery_title));
                break;
            case TITLE_BUTTON_TYPE_CLOSE:
            case TITLE_BUTTON_TYPE_CANCEL:
                // Close and cancel both end the activity with no further step.
                getActivity().finish();
                break;
            case TITLE_BUTTON_TYPE_BACK:
                // Defaults to selector.onBackPressed, set in onActivityCreated.
                backAction.onBack();
                break;
            case TITLE_BUTTON_TYPE_SELECT_ALL:
                // Toggles: a fully selected list is cleared (onDataRefreshed), otherwise
                // everything is selected (onDataReset).
                if (selector.isAllSelected()) {
                    selector.onDataRefreshed();
                } else {
                    selector.onDataReset();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the same left-button state as returning from the album list: gallery button shown, and
     * back finishes the activity.
     */
    public void showGalleryTitle() {
        leftType = TITLE_BUTTON_TYPE_GALLERY;
        updateButtons();
        setBackAction(new BackAction() {

            @Override
            public void onBack() {
                getActivity().finish();
            }
        });
    }

    /**
     * 显示返回按钮并且制定返回按钮触发的动作
     * @param backAction 指定返回按钮触发的动作
     */
    public void showBackButton(BackAction backAction) {
        leftType = TITLE_BUTTON_TYPE_BACK;
        updateButtons();
        this.backAction = backAction;
    }

    /**
     * 指定返回按钮触发的动作
     * @param backAction 指定返回按钮触发的动作
     */
    public void setBackAction(BackAction backAction) {
        this.backAction = backAction;
    }

    /**
     * Returns without showing anything when there is no provider or it yields no groups.
     */
    public final void showMenu(View anchor, int yPixelOffset) {
        if (menuProvider == null)
            return;
        List<MenuGroup> menuGroups = menuProvider.getMenuGroups();
        if (menuGroups == null || menuGroups.size() == 0) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Any earlier popup tagged "menu" is removed in the same transaction that shows the new
        // one, so at most one stays open.
        Fragment prev = fm.findFragmentByTag("menu");
        if (prev != null) {
            ft.remove(prev);
        }

        PopupMenuDialog menu = new PopupMenuDialog();
        menu.addMenuGroups(menuGroups);
        menu.showAsAnchored(ft, "menu", anchor, yPixelOffset);
    }

    @Override
    public List<MenuGroup> getMenuGroups() {
        // Forwards to the selector, so it needs onActivityCreated to have run.
        return selector.getMenuGroups();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logDebug("PickerTitleNormalFragment", "onActivityCreated");
        // The host must be a PickerActivityForShare, or these casts throw.
        selector = ((PickerActivityForShare) getActivity()).getContentFragment();
        navigator = ((PickerActivityForShare) getActivity()).getActionFragment();
        // Default back behaviour passes the press to the content fragment.
        setBackAction(new BackAction() {
            @Override
            public void onBack() {
               selector.onBackPressed();
            }
        });
        // Runs here because both the type codes (onCreate) and the views (onCreateView) are in
        // place by now.
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.centre_text) {
            if (centreType == TYPE_ACTION_INDEX) {
                // Opens the popup under the centre text, 6dp converted to pixels lower.
                showMenu(centreText, UIHelper2.dpToPx(getActivity(), 6f));
            }
        } else if (id == R.id.left_btn) {
            handleButtonClick(leftType);
        } else if (id == R.id.right_btn) {
            handleButtonClick(rightType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("PickerTitleNormalFragment", "onCreate");
        readArguments(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug("PickerTitleNormalFragment", "onCreateView");
        // Inflated with no parent, so the container is not used for layout parameters.
        View view = inflater.inflate(R.layout.fragment_picker_title_normal, null, false);
        leftButton = (TextView) view.findViewById(R.id.left_btn);
        rightButton = (TextView) view.findViewById(R.id.right_btn);
        centreText = (TextView) view.findViewById(R.id.centre_text);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        centreText.setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logDebug("PickerTitleNormalFragment", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Arguments are saved only when present; readArguments looks for them under
        // BUNDLE_KEY_ARGS.
        if (getArguments() != null) {
            outState.putBundle(BUNDLE_KEY_ARGS, getArguments());
        }
    }

    /**
     * Callback for the back button, swapped out to change what back does as the screen changes.
     */
    public interface BackAction{
        public void onBack();
    }

    /**
     * The bundle should carry the INTENT_KEY_* values that readArguments reads in onCreate.
     */
    public static PickerTitleNormalFragment newInstance(Bundle bundle) {
        PickerTitleNormalFragment fragment = new PickerTitleNormalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
