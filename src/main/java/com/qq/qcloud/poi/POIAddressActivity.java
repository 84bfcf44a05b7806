/*
 * Lists the files for one place (POI) in a POIFileFragment and adds an edit mode with a bottom
 * operation bar for selecting them. The place name and whether it may be renamed arrive as intent
 * extras, and onCreate builds the title bar and adds both fragments. enterEditMode and
 * exitEditMode swap the title-bar buttons, switch the fragment's edit mode and show or hide the
 * bar. Counts from the OperationCallback methods are forwarded to the bar, and a new name returns
 * through onActivityResult under request code 2000.
 */
package com.qq.qcloud.poi;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.frw.base.OperationCallback;
import com.qq.qcloud.frw.base.OperationListener;
import com.qq.qcloud.frw.component.OperationBarFragment;
import com.qq.qcloud.frw.component.OperationBarHost;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

public class POIAddressActivity extends BaseFragmentActivity implements OperationCallback, OperationBarHost {

	/*----------------------------------Poi详情------------------------------------------*/
	public String poiTitle;// 当前poi地址的 名称
	/**
	 * Read once from the intent in initTitle. It decides whether the title gets an edit icon and
	 * click listener, and whether that icon is shown in edit mode.
	 */
	private boolean titleEditable = false;// 判断当前poi地址的名称是否可编辑，true为可编辑，false为不可编辑
	/**
	 * Assigned in addPoiFragment. The edit-mode and select-all methods dereference it without
	 * checks, so they rely on initTitle having run.
	 */
	POIFileFragment poiFragment;// poi列表fragment
	/**
	 * onActivityResult matches the literal 2000, so this value and that case label must stay
	 * equal.
	 */
	private final int requestCode = 2000;// poi名称编辑页面请求码

	/*----------------------------------操作条------------------------------------------*/
	private OperationBarFragment operationBar;
	/**
	 * Becomes true on onSelectAllClick and is set back to false by every call to
	 * setSelectAllState.
	 */
	private boolean selectAllMode;// 全选
	
	//两个点击事件
	private View.OnClickListener rightBtnListener = new EditClickListener(this);
	/**
	 * Attached only when the title is editable, in initTitle.
	 */
	private View.OnClickListener titleClickListener = new TitleClickListener(this);

	public POIAddressActivity() {
		if (PatchDumb.Dumb) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_address);
		// The same edit listener is set on both the text and the image right button, so either one
		// triggers it.
		super.setRightTextBtnEnable(true);
		super.setRightTextBtn(R.string.tool_bar_edit, rightBtnListener);
		super.setRightImageBtn(R.drawable.icon_title_bar_edit, rightBtnListener);
		// Must follow setContentView, because initTitle adds fragments into poi_contain and
		// fw_operation_bar, which come from that layout.
		initTitle();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 初始化Title栏
	 */
	private void initTitle() {
		Intent intent = getIntent();
		// A missing extra gives a null title, and a missing editable flag defaults to false.
		poiTitle = intent.getStringExtra("poi_title");// 获取传递过来的名称
		titleEditable = intent.getBooleanExtra("poi_title_editable", false);// 获取名称是否可编辑的标识
		setTitleText(poiTitle);
		// 名称可编辑的时候设置编辑图标
		if (titleEditable) {
			setTitleBtn(R.drawable.cloudalbum_poi_name_title_edit);
			setTitleClickListener(titleClickListener);
		}
		addPoiFragment();// 添加poi列表fragment
		addOperationBar();// 添加操作Fragment
	}

	/**
	 * 添加poi列表fragment
	 */
	private void addPoiFragment() {
		// The local variable shadows the field, and the field is assigned only after commit, which
		// schedules the transaction rather than running it at once.
		POIFileFragment poiFragment = POIFileFragment
				.newInstance(poiTitle);
		FragmentTransaction ftt = getSupportFragmentManager().beginTransaction();
		ftt.replace(R.id.poi_contain, poiFragment);
		ftt.commit();
		this.poiFragment = poiFragment;
	}

	/**
	 * 添加选择文件操作栏
	 */
	private void addOperationBar() {
		// The bar is created here. setOperationListener, enterEditMode and exitEditMode use it
		// without a null check, unlike the OperationCallback methods below.
		operationBar = new OperationBarFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fw_operation_bar, operationBar);
		ft.commit();
	}

	/**
	 * 设置选择框的状态变化和刷新监听
	 */
	public void setOperationListener(OperationListener listener) {
		operationBar.setOperationListener(listener);
	}

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
    // RESULT_OK with a non-empty name replaces the stored title; a cancel, a null name or an empty
    // name leaves the title unchanged.
    case 2000: {
      if (resultCode == RESULT_OK) {
        String newPoiTitle = data.getStringExtra("poi_name");
        if (!TextUtils.isEmpty(newPoiTitle)) {
          this.poiTitle = newPoiTitle;
          setTitleText(newPoiTitle);
        }
      }
      break;
    }
    }
    // The superclass sees every result, including the one handled above.
    super.onActivityResult(requestCode, resultCode, data);
  }

	/**进入编辑模式*/
	public void enterEditMode() {//设置编辑状态下的按钮和标题统一。
		// Passing 0 clears the back-button background, and the left button is reused for the
		// select-all text set by setSelectAllState at the end.
		setLeftBtnBg(0);
		setRightTextBtn(R.string.edit_cancel,rightBtnListener);
		if (titleEditable) {
			setTitleBtnVisible(true);
		}
		// The fragment enters edit mode and becomes the bar's listener before the bar appears. The
		// bar's buttons stay disabled until enableOperations is called.
		poiFragment.setEditMode(true);
		setOperationListener(poiFragment);
		operationBar.show();
		operationBar.disableButtons();
		poiFragment.onEnterEditMode();
		 // 重置全选按钮并清空选择
		setSelectAllState(true);
	}

	// 退出编辑模式
	public void exitEditMode() {
		// Restores the back button. The empty text replaces the select-all label left from edit
		// mode.
		setLeftBtnBg(R.drawable.icon_title_bar_back);
		setLeftBtnText("", new BackClickListener(this));
		if (titleEditable) {
			setTitleBtnVisible(false);
		}
		setRightImageBtn(R.drawable.icon_title_bar_edit, rightBtnListener);
		// Uses poiTitle, so a name changed through onActivityResult during edit mode is what gets
		// shown.
		this.setTitleText(poiTitle);
		poiFragment.setEditMode(false);
		poiFragment.onExitEditMode();
		operationBar.hide();
	}

	@Override
	public void enableOperations() {
		// The null check covers calls that arrive before addOperationBar has run.
		if (operationBar != null) {
			operationBar.enableButtons();
		}
	}

	@Override
	public void disableOperations() {
		if (operationBar != null) {
			operationBar.disableButtons();
		}
	}

	/**
	 * Intentionally empty. The operation start and finish callbacks have no effect on this screen.
	 */
	@Override
	public void onOperationStarted() {
	}

	@Override
	public void onOperationFinished() {

	}

	@Override
	public void onSelectedCountChanged(int selected) {
		// Each of these callbacks only forwards its value to the bar, and it is skipped while the
		// bar does not yet exist.
		if (operationBar != null) {
			operationBar.setSelectedCount(selected);
		}
	}

	@Override
	public void onTotalCountChanged(int selected) {
		// Despite its name, the parameter carries the total count, which is passed to
		// setTotalCount.
		if (operationBar != null) {
			operationBar.setTotalCount(selected);
		}
	}
	
	@Override
	public void onSelectionChanged(int selected, String storageSizeStr) {
		// Passes both the selected count and the storage-size text to the bar in one call.
		if (operationBar != null) {
			operationBar.setSelectedInfo(selected, storageSizeStr);
		}
	}
	
	/**
	 * Acts only while selectAllMode is false, so repeated taps do not select again. The left
	 * button then switches to the deselect-all listener until setSelectAllState resets it.
	 */
	public void onSelectAllClick() {
		if (!selectAllMode) {
			selectAllMode = true;
			poiFragment.selectAll();
			setLeftBtnText("取消全选", new DeselectAllClickListener(this));
		}
	}

	/**
	 * The field is always reset to false whatever the argument is. The argument only decides
	 * whether the fragment's selection is cleared: enterEditMode passes true, which clears the
	 * selection and shows the select-all label.
	 */
	public void setSelectAllState(boolean selectAllMode) {
		this.selectAllMode = false;
		if (selectAllMode) {
			poiFragment.clearSelection();
		}
		// mLeftBtnText comes from the base activity. Its gravity is set to left and centred
		// vertically before the select-all label is written.
		mLeftBtnText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setLeftBtnText("全选", new SelectAllClickListener(this));
	}

}
