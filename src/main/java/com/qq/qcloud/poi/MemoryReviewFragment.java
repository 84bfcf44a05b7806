/*
 * Shows a review page for the photos picked on the select page. It reads them from the
 * application's event tracker under key 20, sorts them newest first and groups them by day. They
 * are listed between a header and a QR-code footer, both built from the newest item's time. The
 * header title is a festival title when MemoryYearHelper gives a nonzero index, otherwise a
 * formatted date. Title-bar clicks open a share panel, save the page as an image through
 * shareHelper, or close the activity. Every share channel method reuses shareHelper and reports
 * back to ShareCallback.
 */
package com.qq.qcloud.poi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.CloudAlbumGroupHelper;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.qrcode.QRCodeGenerator;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.creator.CachedImageShareCreator;
import com.qq.qcloud.share.creator.EmptyShareCreator;
import com.qq.qcloud.share.creator.ImageSaveShareCreator;
import com.qq.qcloud.share.ui.ShareChannelView;
import com.qq.qcloud.share.ui.ShareLinkView;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.MemoryYearHelper;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;
import com.tencent.weiyun.lite.utils.NetworkUtils;

import app.share5.PickerCallback;
import app.share4.ShareListener;
import app.share5.QqShareFlows;
import app.share5.ShareBundleSender;
import app.share5.ShareContractHelper;
import app.settings.AppConfig;
import share.ShareEntryUtils;
import share.TaskRegistry;
import tasks.TaskRunner;
import app.titlebar.TitleBarFragment;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 照片回忆
 */
public class MemoryReviewFragment extends TitleBarFragment {
	/**
	 * Day groups built by setItems; they are passed to the adapter and to the header's cover
	 * picker.
	 */
	public StickyListHeadersListView listView;
	public PoiThumbnailAdapter adapter;
	public List<DataSourceGroups.DateGroup> groups;
	/**
	 * Picked items sorted newest first by setItems; index 0 supplies both the header date and the
	 * QR code date.
	 */
	public List<ListItems.CommonItem> items;
	public View headerView;
	public View footerView;

	public ImageBox coverImage;
	public TextView dateTitle;
	public TextView nameText;
	public ImageBox avatarImage;
	public ImageView qrCodeImage;
	/**
	 * Created in onCreate so it exists before any share channel method hands it to
	 * ShareContractHelper.
	 */
	public PickerCallback shareListener;
	/**
	 * Title-bar state sent through onTitleBarBack; set in setupView and sent again each time
	 * logVisible runs.
	 */
	public SelectTitleBar.SelectTitleBarParams titleParams;
	public String dateText;

	/**
	 * Built once by showSharePanel and reused; onDestroy detaches its listener and dismisses it.
	 */
	public ShareChannelView shareDialog;

	/**
	 * Prefix of the shared link; buildShareUrl appends a millisecond time after its trailing date
	 * parameter.
	 */
	public String shareUrl = "https://jump.example/?from=4056&schema=cloudapp://action/thesedays?date=";
	/**
	 * Created in initView around the list view; the save action and every share channel set its
	 * flags right before use.
	 */
	public ImageSaveShareCreator shareHelper;

	public static MemoryReviewFragment newInstance(){
		return new MemoryReviewFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		shareListener = new ShareCallback();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_memory_review, null, false);

		// Items must be loaded before initView, because the adapter, header and footer all read
		// groups and items. With nothing cached the activity is finished and no view is returned,
		// so addHeader and addFooter never reach items.get(0) on an empty list.
		loadItems();
		if(CollectionUtils.isEmpty(items)){
			finishPage();
			return null;
		}

		// Order matters: initView creates listView, which addHeader and addFooter attach their
		// views to.
		initView(v);
		addHeader(inflater);
		addFooter(inflater);

		return v;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Sets up the thumbnail adapter with album labels and toggles hidden, and creates shareHelper
	 * around the list view with this fragment held through a WeakReference.
	 */
	public final void initView(View view){
		listView = view.findViewById(R.id.listview);
		adapter = new PoiThumbnailAdapter(getActivity());
		adapter.setGroups(groups);
		adapter.setHideAlbum(true);
		adapter.setShowToggle(false);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		shareHelper = new ImageSaveShareCreator(listView, new WeakReference<>(this));
	}

	public final void finishPage(){
		// The null check covers a fragment that is no longer attached to an activity.
		if(getActivity() != null){
			getActivity().finish();
		}
	}

	/**
	 * Replaces items with the contents of list sorted newest first, then feeds them in that order
	 * to CloudAlbumGroupHelper. For example, items at times 300, 100, 200 become 300, 200, 100, so
	 * index 0 is always the newest.
	 */
	public final void setItems(List<ListItems.CommonItem> list) {
		// 重新生成分组
		CloudAlbumGroupHelper poiGroupHelper = new CloudAlbumGroupHelper();
		if (items == null) {
			items = new ArrayList<ListItems.CommonItem>();
		}
		items.clear();
		items.addAll(list);
		Collections.sort(items, new ItemTimeComparator());
		poiGroupHelper.addItems(items);
		if (groups == null) {
			groups = new ArrayList<DataSourceGroups.DateGroup>();
		}
		// The day groups are appended to whatever groups already holds; on the first call groups
		// is new and empty.
		groups.addAll(poiGroupHelper.getResult().dayPrimary);

	}

	@SuppressWarnings("unchecked")
	public final void loadItems() {
		// Key 20 is where MemorySelectFragment stores the chosen items before opening this page. A
		// missing or empty list leaves items null, which onCreateView treats as nothing to show.
		List<ListItems.CommonItem> cacheList = (List<ListItems.CommonItem>)VelneliaApplication.getInstance().getEventTracker().get(20);
		if (CollectionUtils.isEmpty(cacheList)){
			return;
		}
		setItems(cacheList);
	}

	/**
	 * Builds the link for date and renders its QR bitmap in a background job that is given the
	 * fragment's handler. The image view is only updated when generation returns a bitmap.
	 */
	public final void loadQrCode(long date){
		final String url = buildShareUrl(date);
		if(!TextUtils.isEmpty(url)) {
			AsyncJob.execute(new AsyncJob<Bitmap>(getHandler()) {
				@Override
				public Bitmap doInBackground(TaskRunner.TaskContext taskContext) {
					if(!TextUtils.isEmpty(url)) {
						// The code's pixel size comes from the dimen_code_size resource.
						int size = getResources().getDimensionPixelSize(R.dimen.dimen_code_size);
						return QRCodeGenerator.generateQRCode(url, size, null);
					}
					return null;
				}

				@Override
				public void onPostExecute(TaskRunner.TaskContext taskContext, Bitmap bitmap) {
					if (bitmap != null) {
                        qrCodeImage.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

	/**
	 * Appends the raw millisecond value, so date 12345 gives shareUrl followed by 12345.
	 */
	public final String buildShareUrl(long date){
		return shareUrl + date;
	}

	/**
	 * Formats with the pattern in the month_date_format string resource, building a new
	 * SimpleDateFormat on each call.
	 */
	public final String formatDate(long date){
		Date d = new Date(date);
		SimpleDateFormat format = new SimpleDateFormat(VelneliaApplication.getInstance().getString(R.string.month_date_format));
		return format.format(d);
	}

	/**
	 * Attaches the QR footer and starts loading its code for the newest item's time; listView and
	 * a non-empty items list must already exist.
	 */
	public final void addFooter(LayoutInflater inflater){
		footerView = inflater.inflate(R.layout.footer_memory_review, null, false);
		qrCodeImage = footerView.findViewById(R.id.qr_code);
		listView.addFooterView(footerView);
		loadQrCode(items.get(0).getTime());
	}

	public final void addHeader(LayoutInflater inflater){
		headerView = inflater.inflate(R.layout.header_memory_review, null, false);
		coverImage = headerView.findViewById(R.id.header_cover_img);
		dateTitle = headerView.findViewById(R.id.date_title);
		nameText = headerView.findViewById(R.id.text_name);
		avatarImage = headerView.findViewById(R.id.user_image);
		avatarImage.setCircle(true);


		String imageUrl;
		String nickName;
		// Avatar and nickname come from the Wx-login preferences when isWxLogin is true, otherwise
		// from the regular user preferences.
		if(VelneliaApplication.getInstance().isWxLogin()) {
			imageUrl = PreferenceUtil.getWxUserImage();
			nickName = PreferenceUtil.getWxUserNick();
		}else {
			imageUrl = PreferenceUtil.getUserImage();
			nickName = PreferenceUtil.getUserNick();
		}

		AlbumCoverPicker picker = new AlbumCoverPicker();
		// The cover is one item picked at random from the groups, loaded at XLARGE size.
		coverImage.loadItem(picker.pickRandomItem(groups), ImageSpec.XLARGE);

		// The default avatar drawable serves as both the placeholder and the fallback.
		avatarImage.setPlaceholderRes(R.drawable.avatar)
				.setFallbackRes(R.drawable.avatar)
				.setImageUrl(imageUrl);
		nameText.setText(nickName);
		// items.get(0) is the newest item because of setItems' sort.
		long time = items.get(0).getTime();
		int yearIndex = MemoryYearHelper.getFestivalType(AppConfig.CalendarDate.fromMillis(time));
		// A festival index of 0 means no festival title, so the item's date is formatted instead;
		// any other index selects its festival title.
		boolean showYear = yearIndex != 0;
		dateText = showYear ? MemoryYearHelper.getFestivalTitle(yearIndex) : formatDate(time);
		dateTitle.setText(dateText);
		listView.addHeaderView(headerView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the listener first leaves the dialog with no SharePanelListener, an inner class
		// that points back at this fragment, once the fragment is destroyed.
		if (shareDialog != null){
			shareDialog.setListener((ShareChannelView.OnItemSelectedListener) null);
			shareDialog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels and clears the tasks in TaskRegistry when the view goes away.
		TaskRegistry.cancelAndClear();
	}

	@Override
	public void setupView() {
		// Sets rightImageMode and giftMode to 3, editMode to 0 and an empty title. These are the
		// modes SelectTitleBar's onItemClicked applies to its right image, second image and edit
		// buttons.
		titleParams = new SelectTitleBar.SelectTitleBarParams();
		titleParams.rightImageMode = 3;
		titleParams.giftMode = 3;
		titleParams.editMode = 0;
		titleParams.title = "";
		onTitleBarBack(titleParams);
	}

	@Override
	public void logVisible() {
		super.logVisible();
		// Sends the stored params again so the title bar shows this page's buttons whenever it
		// becomes visible.
		onTitleBarBack(titleParams);
	}

	@Override
	public boolean onTitleClick(View v, BaseTitleBar.TitleClickType type) {
		// SelectTitleBar reports this type for its right image button; it opens the share panel.
		if (type == BaseTitleBar.TitleClickType.RIGHT_IMAGE_CLICK_TYPE){
			ReportDispatcher.reportById(32068);
			showSharePanel();
			return true;
		}

		// SelectTitleBar reports this type for the second image button; it saves the page as an
		// image.
		if (type == BaseTitleBar.TitleClickType.RIGHT_IMAGE_CLICK_TYPE2){
			boolean isPermissionOk = false;
			FragmentActivity activity = getActivity();
			// Only a BaseFragmentActivity checks storage permission here; any other host counts as
			// permitted. When the check fails nothing is saved, but the click is still consumed.
			if (activity instanceof BaseFragmentActivity) {
				isPermissionOk = ((BaseFragmentActivity) activity).checkAndRequestStoragePermissions(false, null);
			} else {
				isPermissionOk = true;
			}
			if (isPermissionOk) {
				showLoadingDialog(getString(R.string.memory_image_share_loading));
				// Flags are set before init, so the save runs with saved false, vip true and owner
				// true. Both callbacks close the loading dialog, and the failure bubble appears
				// only when show is true.
				shareHelper.setSavedFlag(false);
				shareHelper.setVipFlag(true);
				shareHelper.setOwnerFlag(true);
				shareHelper.init(2, new ShareListener<String>() {
						@Override
						public void onProgress(long progress) {
						}

						@Override
						public void onError(ShareException e, boolean show) {
							dismissLoadingDialog();
							if (show) {
								showBubble(R.string.memory_image_save_failed);
							}
						}

						@Override
						public void success(String localPath) {
							dismissLoadingDialog();
							showBubbleSucc(R.string.memory_image_save_suc);
						}
				});
				ReportDispatcher.reportById(32067);
			}
			return true;
		}

		if (type == BaseTitleBar.TitleClickType.BACK_CLICK_TYPE){
			ReportDispatcher.reportById(32066);
			finishPage();
			return true;
		}
		return false;
	}

	/**
	 * Receives share progress from the channel flows through ShareContractHelper. Only the
	 * download-image tip opens the loading dialog, and onFinishLoading closes it.
	 */
	public class ShareCallback implements PickerCallback{
		@Override
		public void onFinishLoading(int channel, int result) {
			dismissLoadingDialog();
		}

		@Override
		public void onShareLoading(int channel, int state, String tip) {
			if (TextUtils.equals(tip, ShareEntryUtils.getResString(R.string.share_download_image))) {
				showLoadingDialog(ShareEntryUtils.getResString(R.string.memory_image_share_loading));
			}
		}

		@Override
		public void onShareError(int channel, ShareException e, int errorCode, String message, boolean show) {
			if (show){
				showBubble(message);
			}
		}

		@Override
		public void onShareFinish(int channel) {
			// Clears the registered tasks once any channel finishes.
			TaskRegistry.clearTasks();
		}

		@Override
		public void onShareInfo(int channel, String message) {

		}

		@Override
		public void onShareSuccess(int channel, String result) {

		}

		@Override
		public void onShareLoadingProgress(int channel, int step, long progress) {
			
		}
	}

	/**
	 * Orders newest first by getTime and, on equal times, by ascending sortIndex. For example,
	 * times 200 and 100 give -1, so the 200 item comes first. It never returns 0.
	 */
	public static class ItemTimeComparator<T extends ListItems.CommonItem> implements Comparator<T> {
		@Override
		public int compare(T lhs, T rhs) {
			if (lhs.getTime() < rhs.getTime()) {
				return 1;
			} else if (lhs.getTime() > rhs.getTime()) {
				return -1;
			} else {
				return lhs.sortIndex < rhs.sortIndex ? -1 : 1;
			}
		}
	}

	/**
	 * Builds the panel only on first use: it starts from the enabled entry ids and marks ids 4, 1,
	 * 6, 5, 8 and 7 disabled. Later calls show the same dialog again.
	 */
	public final void showSharePanel(){
		if (shareDialog == null){
			int[] channels = ShareEntryUtils.computeEnabledEntryIds();
			ShareEntryUtils.markDisabled(channels, 4);
			ShareEntryUtils.markDisabled(channels, 1);
			ShareEntryUtils.markDisabled(channels, 6);
			ShareEntryUtils.markDisabled(channels, 5);
			ShareEntryUtils.markDisabled(channels, 8);
			ShareEntryUtils.markDisabled(channels, 7);

			ShareLinkView linkView = new ShareLinkView(getContext(), channels);
			linkView.setOwnerActivity(getActivity());
			linkView.setListener(new SharePanelListener());
			shareDialog = linkView;
		}
		shareDialog.show();
	}

	public class SharePanelListener implements ShareChannelView.OnItemSelectedListener {
		@Override
		public void onItemSelected(int i) {
			// Index 2 goes to onClickWX, 3 to onClickWXTimeline and 0 to onClickQQFriends,
			// matching the channel numbers those methods pass to ShareContractHelper; other
			// indices do nothing.
			switch (i){
				case 2:
					onClickWX();
					break;
				case 3:
					onClickWXTimeline();
					break;
				case 0:
					onClickQQFriends();
					break;
			}
		}
	}

	public final void onClickQQFriends() {
		// Each channel method closes the panel first, then stops with a bubble when offline, so no
		// report or share starts without a network.
		if (shareDialog != null){
			shareDialog.dismiss();
		}
		if (!NetworkUtils.isNetworkAvailable(VelneliaApplication.getInstance())) {
			showBubble(R.string.tips_network_unavailable);
			return;
		}
		ReportDispatcher.reportById(32071);
		// Both setSavedFlag calls pass false, so this channel runs with the saved and vip flags
		// off.
		shareHelper.setVipFlag(false);
		shareHelper.setSavedFlag(false);
		shareHelper.setSavedFlag(false);
		QqShareFlows.shareQqWithLoading(new EmptyShareCreator(), shareHelper, new WeakReference<>(getActivity()), new ShareContractHelper(0, shareListener));
	}

	public final void onClickWX(){
		if (shareDialog != null){
			shareDialog.dismiss();
		}
		if (!NetworkUtils.isNetworkAvailable(VelneliaApplication.getInstance())) {
			showBubble(R.string.tips_network_unavailable);
			return;
		}
		ReportDispatcher.reportById(32069);
		shareHelper.setVipFlag(false);
		shareHelper.setSavedFlag(false);
		// The later setSavedFlag call wins, so this channel runs with saved true and vip false.
		shareHelper.setSavedFlag(true);
		ShareBundleSender.shareWithDefaults(new EmptyShareCreator(), new CachedImageShareCreator(shareHelper), shareHelper, new ShareContractHelper(2, shareListener));
	}

	public final void onClickWXTimeline(){
		if (shareDialog != null){
			shareDialog.dismiss();
		}
		if (!NetworkUtils.isNetworkAvailable(VelneliaApplication.getInstance())) {
			showBubble(R.string.tips_network_unavailable);
			return;
		}
		ReportDispatcher.reportById(32070);
		shareHelper.setVipFlag(false);
		shareHelper.setSavedFlag(false);
		shareHelper.setSavedFlag(true);
		// Works like onClickWX, but goes through shareWithMode with channel 3.
		ShareBundleSender.shareWithMode(new EmptyShareCreator(), new CachedImageShareCreator(shareHelper), shareHelper, new ShareContractHelper(3, shareListener));
	}
}
