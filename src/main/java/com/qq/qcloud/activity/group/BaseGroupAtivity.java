/*
 * Hosts the group screens, where a group list fragment and a group file fragment share one
 * container and only one of them is the current content at a time. Every switch goes through
 * setContentFragment, which updates requestCode and contentFragment together, so
 * handleFragmentResult and onKeyUp always act on the view shown last. initViews must run before
 * any show method because it sets up the layout, the title bar and fragmentManager, which those
 * methods use.
 */
package com.qq.qcloud.activity.group;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.fragment.ContentFragment;
import com.qq.qcloud.fragment.group.GroupContentFragment;
import com.qq.qcloud.fragment.group.GroupFileFragment;
import com.qq.qcloud.fragment.group.GroupListFragment;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.GroupTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.provider.TitleBarProvider;
import com.qq.qcloud.utils.Logger;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

public class BaseGroupAtivity extends RootTitleBarActivity{
	public TitleBarProvider titleBar;
	public GroupListFragment groupFragment;
	public GroupFileFragment fileFragment ;
	public GroupContentFragment contentFragment;
	public FragmentManager fragmentManager;
	public LinearLayout groupContainer;	//用于承载Framgnet的容器，底部按钮处理时使用
	public int requestCode;	// 当前内容：20为组列表，21为组文件

	public BaseGroupAtivity() {
		if (PatchDumb.Dumb) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Rebinds the fragment only when the code matches the current content. For example, a result
	 * tagged 21 that arrives while the list (20) is shown is ignored.
	 */
	public void handleFragmentResult(int requestCode, ContentFragment fragment) {
		if (requestCode == this.requestCode) {
			bindContentFragment(fragment);
        }
	}
	
	/**
	 * The title bar must be set up before getTitleBarProvider wraps it. fragmentManager is
	 * assigned only here, so the show methods need this method to have run first.
	 */
	public void initViews() {
		setContentViewNoTitle(R.layout.activity_share_group);
		setupTitleBar((BaseTitleBar)findViewById(R.id.title_bar),new BaseGroupTitleListener(this));
		titleBar = getTitleBarProvider();
		groupContainer = (LinearLayout)findViewById(R.id.group_container);
		fragmentManager = getSupportFragmentManager();
	}
	
	/**
	 * Adds the file fragment over the list instead of replacing it, so the hidden list keeps its
	 * state and showGroupFragment can show it again.
	 */
	public void showFileFragment(Bundle bundle){
		fileFragment = GroupFileFragment.newInstance(bundle);
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.add(R.id.group_container, fileFragment ,"TAG_FILE");
		trans.hide(this.groupFragment);
		trans.commit();
		setContentFragment(fileFragment, 21);

	}

	public void showFileFragmentByGroupKey(String groupKey) {
		fileFragment = GroupFileFragment.newInstanceByGroupKey(groupKey);
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.add(R.id.group_container, fileFragment ,"TAG_FILE");
		trans.hide(this.groupFragment);
		trans.commit();
		setContentFragment(fileFragment, 21);
	}
	
	/**
	 * Does nothing unless a file fragment exists and is not detached. The file fragment is removed
	 * rather than hidden, and the show methods build a new one on the next visit.
	 */
	public void showGroupFragment(){
		if(fileFragment!=null && !fileFragment.isDetached()){
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.remove(fileFragment);
			if(groupFragment == null){
				groupFragment = new GroupListFragment();
				trans.add(R.id.group_container, groupFragment,"TAG_GROUP");
			} else {
				trans.show(groupFragment);
			}
			trans.commit();
			setContentFragment(groupFragment, 20);
		}
	}
	
	@Override
	public BaseTitleBar createTitleBar() {
		return (BaseTitleBar) findViewById(R.id.title_bar);
	}

	@Override
	public TitleBarAdapter createTitleBarAdapter() {
		return new GroupTitleBarAdapter(this);
	}

	/** Uses the given bar and sends its clicks to the given listener instead of this activity. */
	public void setupTitleBar(BaseTitleBar bar, TitleBarAdapter.TitleClickListener listener) {
		// The adapter is rebound only when a different bar is passed, but the click listener is
		// replaced on every call.
		if (bar != super.titleBar) {
			super.titleBar = bar;
			bindTitleBarAdapter();
		}
		titleBarAdapter.setClickListener(listener);
	}

	public TitleBarProvider getTitleBarProvider() {
		return new TitleBarProvider(super.titleBar, titleBarAdapter);
	}

	/**设置所显示内容的Fragment*/
	public void setContentFragment(GroupContentFragment fragment, int requestCode){
		// The code is stored before the fragment is bound, so requestCode and contentFragment stay
		// in step for handleFragmentResult and onKeyUp.
		this.requestCode = requestCode;
		super.bindContentFragment(fragment);
		this.contentFragment = fragment;
	}
	
	@Override
	public void onTitleClick(BaseTitleBar.TitleClickType clickType) {
		// Only the loading click type reacts, by showing a bubble; other click types are ignored.
		switch (clickType) {
		case LOADING_CLICK_TYPE:
			showBubble("正在加载数据");
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The content fragment gets the key first. The default handling runs only when that
		// fragment is missing or does not consume the key.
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
	
}
