/*
 * Shows one feed of a group in a fragment and runs a selection mode through the title bar and a
 * bottom action bar. The fragment reports edit-mode and selection changes back through
 * FeedDetailListener, and this activity then rewrites the title, the left and right buttons and
 * the visible actions to match. onCreate order matters: the content view and fragment must exist
 * before the title bar and bottom bar, because their click handlers and listener point at the
 * fragment.
 */
package com.qq.qcloud.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.GroupOwner;
import com.qq.qcloud.dialog.param.GroupAction;
import com.qq.qcloud.fragment.group.BottomBarFragment;
import com.qq.qcloud.fragment.group.groupfeed.FeedDetailFragment;
import com.qq.qcloud.fragment.group.groupfeed.FeedDetailListener;
import com.tencent.hotfix.PatchDumb;
import share3.ShareFeed;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

public class GroupFeedDetailActivity extends BaseFragmentActivity implements FeedDetailListener{
	private String defaultTitle;
	FeedDetailFragment feedFragment;
	private FragmentManager fragmentManager; // v4包Activity中的FrgmentManager
	private BottomBarFragment bottomBarFragment;
	private View bottomBar;

	public GroupFeedDetailActivity() {
		if (PatchDumb.Dumb) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	/**
	 * All four values travel as intent extras that setupFeedFragment reads back, and the last one
	 * is stored as the favorite flag.
	 */
	public static void start(Activity caller, GroupOwner groupOwner,
			String feedId, String feedName, boolean isFavorite) {
		caller.startActivity(new Intent(caller, GroupFeedDetailActivity.class)
				.putExtra("com.qq.qcloud.EXTRA_GROUP_OWNER", groupOwner)
				.putExtra("com.qq.qcloud.EXTRA_FEED_ID", feedId)
				.putExtra("com.qq.qcloud.extra.EVENT_NAME", feedName)
				.putExtra("com.qq.qcloud.extra.IS_FAVORITE", isFavorite));
	}

	/**
	 * Opens a feed of the group: the group's owner is the feed owner extra, and the admin flag
	 * goes in the same extra as start's last argument.
	 */
	public static void launch(Activity caller, Group group, ShareFeed feed) {
		GroupOwner groupOwner = new GroupOwner(group.owner.nickName, group.owner.uin);
		// The user counts as admin only if the group has an admin whose uin equals the current
		// user's; a null admin gives false.
		boolean isAdmin = group.admin != null
				&& group.admin.uin == VelneliaApplication.getInstance().getUin();
		start(caller, groupOwner, feed.feedId, feed.feedDesc, isAdmin);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initTitle();
		setupFeedFragment();
		setupTitleBar();
		setupBottomBar();
	}
	
	private void initTitle() {
		getIntent();
		defaultTitle = "詳情頁";
	}
	
	private void setupTitleBar() {
		setTitleText(defaultTitle);
		setRightImageBtn(R.drawable.icon_title_bar_edit_state, new OnClickListener() {
			@Override
			public void onClick(View v) {
				feedFragment.enterSelectionMode();
			}
		});
	}

	/**
	 * A fragment already in the container is reused, for example after the activity is recreated,
	 * so the intent extras apply only when a new fragment is built. The listener is set in both
	 * cases.
	 */
	private void setupFeedFragment() {
		setContentView(R.layout.activity_group_feed_detail);
		fragmentManager = getSupportFragmentManager();

		Intent intent = getIntent();
		GroupOwner groupOwner = intent.getParcelableExtra("com.qq.qcloud.EXTRA_GROUP_OWNER");
		String feedId = intent.getStringExtra("com.qq.qcloud.EXTRA_FEED_ID");
		String feedName = intent.getStringExtra("com.qq.qcloud.extra.EVENT_NAME");
		boolean isFavorite = intent.getBooleanExtra("com.qq.qcloud.extra.IS_FAVORITE", false);
		feedFragment = (FeedDetailFragment) fragmentManager.findFragmentById(R.id.feed_container);
		if (feedFragment == null) {
			feedFragment = FeedDetailFragment.newInstance(groupOwner, feedId, feedName, isFavorite);
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.add(R.id.feed_container, feedFragment);
			trans.commit();
		}
		feedFragment.setFeedDetailListener(this);
	}
	
	/**
	 * The container starts hidden and becomes visible only through showBottomBar. The bar's
	 * actions are routed to the feed fragment.
	 */
	private void setupBottomBar() {
		bottomBar = findViewById(R.id.bottom_bar_container);
		bottomBar.setVisibility(View.GONE);
		bottomBarFragment = (BottomBarFragment) fragmentManager.findFragmentById(R.id.bottom_bar_container);
		if (bottomBarFragment == null) {
			bottomBarFragment = new BottomBarFragment();
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.add(R.id.bottom_bar_container, bottomBarFragment);
			trans.commit();
		}
		
		bottomBarFragment.setFragmentListener(feedFragment);
	}
	
	public void showBottomBar() {
		if (bottomBarFragment != null) {
			bottomBar.setVisibility(View.VISIBLE);
			bottomBarFragment.show();
		}
	}
	
	/**
	 * Only the fragment is hidden here; the container view keeps its visibility.
	 */
	public void hideBottomBar() {
		if (bottomBarFragment != null) {
			bottomBarFragment.hide();
		}
	}

	/**
	 * Unlike the bar show and hide methods, these do not check bottomBarFragment for null, so they
	 * rely on setupBottomBar having run.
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

	@Override
	public void onEditModeChanged(boolean enableEdit) {
		// Entering edit mode makes the left button select all and the right button cancel. Leaving
		// restores the back button, the default title and the edit icon.
		if (enableEdit) {
			showBottomBar();
			hideLeftBtnbg();
			setLeftBtnListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					feedFragment.checkAll();
				}
			});
			setRightTextBtn("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					feedFragment.exitSelectionMode();
				}
			});
		} else {
			hideBottomBar();
			setLeftBtnText("");
			setLeftBtnBg(R.drawable.icon_title_bar_back);
			setLeftBtnListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					feedFragment.exitActivity();
				}
			});
			setTitleText(defaultTitle);
			setRightImageBtn(R.drawable.icon_title_bar_edit_state, new OnClickListener() {
				@Override
				public void onClick(View v) {
					feedFragment.enterSelectionMode();
				}
			});
		}
	}

	@Override
	public void onSelectionChanged(int selectionCount, boolean isAllSelected) {
		// The left label switches to the deselect-all text when everything is selected, and to the
		// select-all text otherwise.
		if (isAllSelected) {
			setLeftBtnText("取消全选");
		} else {
			setLeftBtnText("全选");
		}

		// With nothing selected, the title reverts and all four actions are hidden. For example, 3
		// selected items give the title "共选择3项" and leave only UNLOAD and SAVE visible, because
		// all four are shown and then RENAME and DELETE are hidden again.
		if (selectionCount == 0) {
			setTitleText(defaultTitle);
			hideSelectionActions();
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("共选择").append(selectionCount).append("项");
			setTitleText(sb.toString());
			if (selectionCount == 1) {
				//选中一个时，显示所有按钮
				showSelectionActions();
			} else {
				//选中多个时，不显示重命名与删除
				showSelectionActions();
				hideBottomBarAction(GroupAction.RENAME);
				hideBottomBarAction(GroupAction.DELETE);
			}
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The feed fragment gets the key first; the default handling runs only if the fragment is
		// missing or declines it.
		if (feedFragment != null && feedFragment.handleKeyUp(keyCode, event)){
			return true;
		}
		else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
