/*
 * Shows a set of images in a swipeable pager with a "current/total" title. The URI strings come
 * from entry 6 of the application's data cache; only the start index arrives in the intent, as
 * "cur_item". Each page is an ImagePreviewFragment that reads its string from the activity's uris
 * array by position. It loads the image from the network for network URLs and from a local file
 * path otherwise. A single tap on any image toggles the title bar with a slide animation.
 */
package com.qq.qcloud.note;

import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.DensityUtil;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouch;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouchBase;
import com.qq.qcloud.widget.viewpager.ImageViewTouchViewPager;
import com.tencent.component.utils.UrlUtils;

import java.io.File;

public class NoteImagePreviewActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
	private static final String TAG = NoteImagePreviewActivity.class.getName();
	/**
	 * Static so the static fragment class can read them; each onCreate overwrites them with half
	 * the current screen size.
	 */
	private static int halfWidth = 0;
	private static int halfHeight = 0;
	private ImageViewTouchViewPager viewPager;
	private View titleBar;
	private PreviewPagerAdapter pagerAdapter;
	private String[] uris;
	private TextView titleText;
	private boolean barsVisible = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewNoTitle(R.layout.activity_note_image_preview);
		initViews();
		initTitleText();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		halfWidth = dm.widthPixels/2;
		halfHeight = dm.heightPixels/2;

		// Cache entry 6 must hold a String[]; any other type fails this cast.
		uris = (String[]) VelneliaApplication.getInstance().getDataCache().get(6);
		int curItem = getIntent().getIntExtra("cur_item", 0);
		// A null or empty array, or a start index past the end, closes the screen at once. For
		// example, 3 URIs with cur_item 3 finishes.
		if (uris != null && uris.length != 0 && curItem < uris.length) {
			pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
			viewPager.setOnPageChangeListener(this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(curItem);
			// Setting item 0 on a new adapter does not change the page, so ViewPager does not
			// report a selection; calling onPageSelected here makes the title show "1/N".
			if (curItem == 0) {
				onPageSelected(curItem);
			}
		} else {
			finish();
		}
	}

	private void initViews(){
		titleBar = findViewById(R.id.title_bar_container);
		viewPager = (ImageViewTouchViewPager) findViewById(R.id.view_pager);
		viewPager.setPageMargin(DensityUtil.dipToPx(this, 5));
	}

	protected void toggleBars() {
		// INVISIBLE keeps the bar's layout space, so the pager does not resize when the bar hides.
		barsVisible = !barsVisible;
		if (barsVisible) {
			titleBar.setVisibility(View.VISIBLE);
			Animation slide_in_from_top = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_from_top);
			titleBar.startAnimation(slide_in_from_top);
		} else {
			titleBar.setVisibility(View.INVISIBLE);
			Animation slide_in_from_top = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_to_top);
			titleBar.startAnimation(slide_in_from_top);
		}
	}

	private void initTitleText(){
		titleText = (TextView) findViewById(R.id.title_text);
	}

	public void onClickBack(View button) {
		finish();
	}

	public static class ImagePreviewFragment extends Fragment implements ImageViewTouch.OnSingleTapListener {

		/**
		 * The position is kept in the arguments so a fragment that FragmentStatePagerAdapter
		 * recreates from saved state still knows which URI to show.
		 */
		public static ImagePreviewFragment newInstance(int position) {
			ImagePreviewFragment pf = new ImagePreviewFragment();
			Bundle args = new Bundle();
			args.putInt("KEY_POSITION", position);
			pf.setArguments(args);
			return pf;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.document_preview_item, container,
					false);

			ImageViewTouch imageView = (ImageViewTouch) v
					.findViewById(R.id.imageView);
			imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			imageView.setSingleTapListener(this);

			v.setTag(imageView);
			NoteImagePreviewActivity activity = getPreviewActivity();
			int position = getArguments().getInt("KEY_POSITION", 0);

			// Pages past the end of the array keep the inflated layout without loading an image.
			if(activity.uris!=null && activity.uris.length>position){
				String uriString = activity.uris[position];
				AppLog.log(TAG, "uri="+uriString);
				// Caps the decoded size at half the screen width: a 1080 px wide screen gives 540.
				imageView.setMaxImageSize(halfWidth)
						.setDefaultImage(R.drawable.common_default_photo_150)
						.setFailedImage(R.drawable.common_default_photo_150);
				if(UrlUtils.isNetworkUrl(uriString)){
					imageView.setImageUrl(uriString);
				}else {
					Uri uri = Uri.parse(uriString);
					if(uri!=null){
						imageView.setImageFile(new File(uri.getPath()));
					}
				}
			}
			return v;
		}

		@Override
		public void onSingleTap() {
			NoteImagePreviewActivity activity = getPreviewActivity();
			// getActivity() is null while the fragment is detached, so the tap is then ignored.
			if(activity!=null)
				activity.toggleBars();
		}

		private NoteImagePreviewActivity getPreviewActivity() {
			return (NoteImagePreviewActivity) getActivity();
		}
	}

	/**
	 * The page count follows uris.length; off-screen fragments are destroyed, and only their saved
	 * state is kept.
	 */
	private class PreviewPagerAdapter extends FragmentStatePagerAdapter {
		public PreviewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return ImagePreviewFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			return uris.length;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions start at 0, so position 2 of 5 images shows "3/5".
		titleText.setText((position+1)+"/"+uris.length);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
