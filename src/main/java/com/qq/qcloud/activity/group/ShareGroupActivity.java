/*
 * Entry activity for group sharing that opens either on the group list or directly on a group's
 * files, depending on the launch bundle. The static starters encode that choice as intent extras,
 * readArgs decodes it into visitType and pickerState, and initViews adds the matching fragment as
 * the current content. A bottom action bar fragment follows whichever fragment is current.
 * onActivityResult routes results from the create-group, folder picker, copy picker and local
 * directory screens to the list or file fragment.
 */
package com.qq.qcloud.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.dialog.param.GroupAction;
import com.qq.qcloud.fragment.group.BottomBarFragment;
import com.qq.qcloud.fragment.group.GroupContentFragment;
import com.qq.qcloud.fragment.group.GroupFileFragment;
import com.qq.qcloud.fragment.group.GroupFragmentListener;
import com.qq.qcloud.fragment.group.GroupListFragment;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.PreferenceUtil;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.ArrayList;
import java.util.List;

public class ShareGroupActivity extends BaseGroupAtivity{
	private BottomBarFragment bottomBarFragment;
	private View bottomBar;
	/**
	 * The launch bundle from the dir starters. It is null for the other starters, which selects
	 * the group list.
	 */
	public Bundle  args;
	public int visitType;	// 0为组列表，1为组文件
	public boolean pickerState;	//标记是否是picker调用
	
	public ShareGroupActivity() {
		if (PatchDumb.Dumb) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	public static void start(Activity caller) {
		caller.startActivity(new Intent(caller, ShareGroupActivity.class));
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of this activity in the task and clears
	 * the activities above it, instead of stacking another instance.
	 */
	public static void startForResult(Activity caller, int requestCode) {
		Intent intent = new Intent(caller, ShareGroupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		caller.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * No bundle is passed, so this opens on the group list. The key and uin still reach
	 * GroupListFragment, because initViews gives it all the intent extras as arguments.
	 */
	public static void startWithGroupKey(Activity caller, String groupKey, String uin, int requestCode) {
		Intent intent = new Intent(caller, ShareGroupActivity.class);
        intent.putExtra("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
        intent.putExtra("com.qq.qcloud.EXTRA_INVITE_USERNAME", uin);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        caller.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * visit_type 1 in the bundle makes initViews open the file fragment directly, built from this
	 * same bundle.
	 */
	public static void startWithDir(Activity caller, String groupKey, String dirName, String dirKey,long dirUinKey) {
        Intent intent = new Intent(caller, ShareGroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("group_key",groupKey);
        bundle.putString("dir_key",dirKey);
        bundle.putString("dir_name", dirName);
        bundle.putLong("dir_uin_key",dirUinKey);
        bundle.putInt("visit_type",1);
        intent.putExtra("bundle", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        caller.startActivity(intent);
	}
	
	public static void startWithDirForResult(Activity caller, String groupKey, String dirName, String dirKey,long dirUinKey,int requestCode) {
        Intent intent = new Intent(caller, ShareGroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("group_key",groupKey);
        bundle.putString("dir_key",dirKey);
        bundle.putString("dir_name", dirName);
        bundle.putLong("dir_uin_key",dirUinKey);
        bundle.putInt("visit_type",1);
        intent.putExtra("bundle", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        caller.startActivityForResult(intent,requestCode);
	}
	
	
	/**
	 * Without a bundle this opens on the group list, and the picked items and the picker flag also
	 * reach the list fragment's arguments.
	 */
	public static void startWithPickedItems(Activity caller, ArrayList<CommonItem> pickedItems) {
		Intent intent = new Intent(caller, ShareGroupActivity.class);
		intent.putParcelableArrayListExtra("copy_item", pickedItems);
		intent.putExtra("picker_state",true);
		caller.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reset before super.onCreate, then set from the intent by readArgs. readArgs must come
		// before initViews, which branches on visitType, and setupBottomBar needs the
		// fragmentManager that initViews sets.
		pickerState = false;
		super.onCreate(savedInstanceState);
		this.readArgs();
		initViews();
		setupBottomBar();
        PreferenceUtil.markShareGroupOpened();
	}
	
	public void readArgs(){
		args = getIntent().getBundleExtra("bundle");
		if (this.args != null) {
			this.visitType =args.getInt("visit_type");
		} else {
			this.visitType =0;
		}
		
		pickerState = getIntent().getBooleanExtra("picker_state", false);
	}
	
	@Override
	public void initViews() {
		super.initViews();
		// Any visitType other than 0 opens the file fragment.
		if(this.visitType == 0){
			//如果分享组件首先处于组列表状态
			groupFragment = new GroupListFragment();
			groupFragment.setArguments(getIntent().getExtras());
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.add(R.id.group_container, groupFragment,"TAG_GROUP");
			trans.commit();
			setContentFragment(groupFragment, 20);
		} else {
			fileFragment= GroupFileFragment.newInstance(this.args);
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.add(R.id.group_container, fileFragment,"TAG_FILE");
			trans.commit();
			setContentFragment(fileFragment, 21);
		}
	}
	
	private void setupBottomBar(){
		bottomBar = findViewById(R.id.bottom_bar_container);
		// The container starts hidden until showBottomBar makes it visible.
		bottomBar.setVisibility(View.GONE);
		bottomBarFragment = new BottomBarFragment();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.add(R.id.bottom_bar_container, bottomBarFragment);
		trans.commit();
	}
	/**设置所显示内容的Fragment*/
	@Override
	public void setContentFragment(GroupContentFragment fragment, int requestCode) {
		super.setContentFragment(fragment, requestCode);
        // The bar sends its actions to whichever fragment has just become current. The null check
        // covers calls made before setupBottomBar has created the bar.
        if(bottomBarFragment!=null){
        	bottomBarFragment.setFragmentListener(fragment);
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 71: {
        		// 创建组collection页面的结果
                if (resultCode == RESULT_OK) {
                	this.pickerState = false;
                    // 退出选择模式
                	if (contentFragment!=null && contentFragment.isInSelectionMode()) {
                		contentFragment.exitSelectionMode();
                    }
                	// 从创建组页面返回的groupKey，打开该组的文件页
                	String groupKey = data.getStringExtra("group_key");
                	// The group's file page opens only when the list is current and exists. A
                	// missing key, or a different current view, leaves the screen as it is.
                	if(groupKey!= null && this.requestCode == 20 && groupFragment!=null){
                		showFileFragmentByGroupKey(groupKey);
                	}
                }
                break;
            }
        case 73: {
        	if (resultCode == RESULT_OK) {
        		// A successful result from request 73 switches back to the group list.
        		showGroupFragment();
        	}
        	break;
        }
        case 74: {
        	// 文件夹选择器结果返回处理，转由GroupFileFragment处理
        	if (resultCode == RESULT_OK) {
        		// The picked folder is passed to the file fragment as a key and a name. Nothing
        		// happens if the fragment or the folder is missing.
        		CommonBean cloudDir = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
                if(fileFragment !=null && cloudDir!=null){
                	fileFragment.moveToFolder(cloudDir.key, cloudDir.name);
                }
        	}
        	break;
        }
        case 75: {
        	// 分享组件自带的文件选择器页面结果处理		
        	if (resultCode == RESULT_OK) {
        		List<CommonItem> cloudItems = data.getParcelableArrayListExtra("copy_pick_cloud_items");
        		List<String> localPaths = data.getStringArrayListExtra("copy_pick_loacl_paths");
        		// Local files default to HD when the flag is absent. Cloud items and local paths
        		// are copied independently, and only when the file fragment is ready.
        		boolean isLocalFileHD = data.getBooleanExtra("copy_picker_local_file_hd", true);
        		if(fileFragment !=null && fileFragment.isReady()){
        			if (cloudItems != null && cloudItems.size() > 0) {
        				fileFragment.copyCloudItems(cloudItems);
        			}
        			if (localPaths!= null && localPaths.size() > 0) {
        				fileFragment.copyLocalFiles(localPaths, isLocalFileHD);
        			}
        		}
        	}
        	break;
        }
        case 4095:{// 选择本地目录结束
            // When the file fragment is absent or not ready, the result is dropped. Otherwise
            // onDirChooseFinished runs whether the user picked a directory or cancelled.
            if (fileFragment == null || !fileFragment.isReady()) 
            	break;
            if (resultCode == RESULT_OK) {
                String dir = data.getStringExtra("LOCAL_DIR");
                fileFragment.downloadToDir(dir);
                fileFragment.onDirChooseFinished();
            } else {// 取消
                fileFragment.onDirChooseFinished();
            }
            break;
       }
       default:
            //交给父类处理
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The current content fragment gets the key first. The logged case is when no content
		// fragment has been set.
		if (contentFragment != null && contentFragment.handleKeyUp(keyCode, event)){
			return true;
		}
		else {
			if (contentFragment == null) {
				Logger.debug("ShareGroupActivity", "onKeyUp: Get ContentFragment null.");
			}
			return super.onKeyUp(keyCode, event);
		}
	}
	
	
	public void showBottomBar() {
		if (bottomBarFragment != null) {
			if (bottomBar != null) {
				bottomBar.setVisibility(View.VISIBLE);
			}
			// 通知BottomBarFragment，当前内容fragment
			if (this.requestCode == 20) {
				bottomBarFragment.showForGroupList(true);
			} else {
				bottomBarFragment.showForGroupList(false);
			}
		}
		// 为底部按钮栏留出空间
		int marginBottom = (int)getResources().getDimension(R.dimen.fw_bottom_bar_margin_bottom);
		groupContainer.setPadding(0, 0, 0, marginBottom);
	}

	public void hideBottomBar() {
		if (bottomBarFragment != null) {
			bottomBarFragment.hide();
		}
		// The padding is reset so the content fills the container again.
		groupContainer.setPadding(0, 0, 0, 0);
	}

	/**
	 * These two assume setupBottomBar has run, since they do not check for null.
	 */
	public void showBottomBarAction(GroupAction action) {
		bottomBarFragment.showAction(action);
	}

	public void hideBottomBarAction(GroupAction action) {
		bottomBarFragment.hideAction(action);
	}

	public void showSelectionActions() {
		showBottomBarAction(GroupAction.UNLOAD);
		showBottomBarAction(GroupAction.SAVE);
		showBottomBarAction(GroupAction.DELETE);
		showBottomBarAction(GroupAction.RENAME);
	}

	public void hideSelectionActions() {
		hideBottomBarAction(GroupAction.UNLOAD);
		hideBottomBarAction(GroupAction.SAVE);
		hideBottomBarAction(GroupAction.DELETE);
		hideBottomBarAction(GroupAction.RENAME);
	}
	
	public void exitSelectionMode() {
		// Leaving selection mode also ends picker mode. Each fragment is asked to exit only if it
		// exists and is currently in selection mode.
		this.pickerState = false;
    	if (groupFragment!=null && groupFragment.isInSelectionMode()) {
    		groupFragment.exitSelectionMode();
        }
    	if (fileFragment!=null && fileFragment.isInSelectionMode()) {
        	fileFragment.exitSelectionMode();
        }
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bottomBarFragment != null) {
			// Clearing the listener drops the bar's reference to the content fragment as the
			// activity goes away.
			bottomBarFragment.setFragmentListener((GroupFragmentListener)null);
		}
	}
	
}
