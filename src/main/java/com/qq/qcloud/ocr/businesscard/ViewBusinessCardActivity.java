/*
 * Shows an OCR-scanned business card stored as a note and lets the user view, edit and save it.
 * The card is loaded by the id in the launching intent, and its content is parsed into a
 * BusinessCardModel that backs both layouts. The editing flag switches between a read-only show
 * layout and an edit layout inside one scroll view. Saving writes the edited fields back into the
 * note and sends the change through NoteServiceHelper. The show layout's buttons and the bottom
 * operation fragment call back into this class to dial, message, mail, open maps, add a contact or
 * run note actions.
 */
package com.qq.qcloud.ocr.businesscard;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.CommonItemHost;
import com.qq.qcloud.activity.detail.BottomOperationFragment;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.dialog.CommonDialog;
import ui.dialog.OnDialogClickListener;
import com.qq.qcloud.dialog.menu.MoreMenuDialog;
import com.qq.qcloud.helper.InputMethodUtil;
import com.qq.qcloud.image.ImageOptions;
import com.qq.qcloud.meta.datasource.CommonItemProvider;
import com.qq.qcloud.service.NoteServiceHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.WeakResultCallback;
import com.qq.qcloud.utils.LogUtil;
import com.qq.qcloud.widget.TitleBar;
import com.tencent.component.utils.UiThreadUtil;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import corona.graffito.Graffito;
import corona.graffito.load.LoadBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewBusinessCardActivity extends BaseFragmentActivity
		implements CommonItemHost, OnDialogClickListener, BCShowLayout.ActionListener {
	/**
	 * Note whose content holds the serialized card; it is also handed to the bottom fragment and
	 * the more menu.
	 */
	private ListItems.NoteItem noteItem;
	private BusinessCardModel cardModel;
	
	private TitleBar titleBar;
	private BottomOperationFragment operationFragment;
	
	private ScrollView scrollView;
	private BCShowLayout showLayout;
	private BCEditLayout editLayout;
	
	private MoreMenuDialog moreMenuDialog;
	private boolean menuShowing;
	
	/**
	 * True while the edit layout is shown; onResume reads it to restore the right mode.
	 */
	private boolean editing;
	
	/**
	 * Scroll offset saved in onPause and reapplied once in onResume, then reset to 0.
	 */
	private int scrollY = 0;
	
	public ViewBusinessCardActivity() {
		// references AntiLazyLoad for the hotfix framework
		if (PatchDumb.Dumb) {
			System.out.print(AntiLazyLoad.class);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewNoTitle(R.layout.activity_business_card_ocr);
		
		// On failure the activity finishes without building views, so no view field is set.
		if (!loadIntentData()) {
			LogUtil.w("ViewBusinessCardActivity", "read intent data failed and returns");
			finish();
		} else {
			initViews();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// On resume in edit mode, recoverEdits is true so text the user already typed is kept;
		// otherwise exitEditMode fills the show layout from the model, which is also how the first
		// display is built.
		if (editing) {
			enterEditMode(true);
		} else {
			exitEditMode();
		}
		
		// Posted with a 100 ms delay so it runs after the mode switch above has scrolled to the
		// top and does not undo the saved position.
		UiThreadUtil.postDelayed(new Runnable() {
			{
				if (PatchDumb.Dumb) {
					System.out.print(AntiLazyLoad.class);
				}
			}

			@Override
			public void run() {
				scrollView.scrollTo(0, scrollY);
				scrollY = 0;
			}
			
		}, 100);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		scrollY = scrollView.getScrollY();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if (editing) {
			// getListData returns nine entries in a fixed order: name, job, company, department,
			// phones, phone labels, emails, addresses and an extra-field map; the casts depend on
			// that order.
			Object[] listData = editLayout.getListData();
			String name = (String) listData[0];
			String job = (String) listData[1];
			String company = (String) listData[2];
			String department = (String) listData[3];
			List<String> phones = (List<String>) listData[4];
			List<String> phoneLabels = (List<String>) listData[5];
			List<String> emails = (List<String>) listData[6];
			List<String> addresses = (List<String>) listData[7];
			Map<String, String> data = (Map<String, String>) listData[8];
			
			// Only unsaved changes prompt; the positive button id 200 saves and the negative id
			// 201 discards, both handled in onDialogClick.
			if (cardModel.hasChanges(name, job, company, department, phones, phoneLabels, emails, addresses, data)) {
				CommonDialog.Builder.create()
						.setMessage(getString(R.string.business_card_save_tips))
						.setPositiveButton(getString(R.string.yes), 200)
						.setNegativeButton(getString(R.string.no), 201)
						.build()
						.showDialog(getSupportFragmentManager(), "exit_confirm");
			} else {
				exitEditMode();
			}
			
		} else {
			finish();
		}
	}
	
	@Override
	public boolean onDialogClick(int id, Bundle bundle) {
		boolean ret;
		
		switch (id) {
		// Case 200 has no break: it saves, then falls through to 201's dismissal and return to
		// show mode.
		case 200:
			saveCard();
			
		case 201:
			CommonDialog dialog = (CommonDialog) getSupportFragmentManager().findFragmentByTag("exit_confirm");
			if (dialog != null) {
				dialog.dismissDialog();
			}
			
			exitEditMode();
			ret = true;
			break;
			
		default:
			ret = super.onDialogClick(id, bundle);
			break;
		}
		
		return ret;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The open more menu is dismissed before the configuration change is handled.
		if (moreMenuDialog != null && !moreMenuDialog.isDismissed()) {
			moreMenuDialog.dismiss();
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		// Message 18 is posted by showMoreMenu 250 ms after opening the menu; clearing the flag
		// here lets the menu be opened again.
		case 18:
			menuShowing = false;
			break;
			
		default:
			break;
		}
	}
	
	private boolean loadIntentData() {
		long id;
		Intent intent;
		boolean ret;
		
		intent = getIntent();
		
		ret = true;
		
		// A missing extra yields -1, which fails the id < 0 check.
		id = intent.getLongExtra("meta.id", -1);
		if (id < 0) {
			ret = false;
		}
		
		if (ret) {
		    noteItem = (ListItems.NoteItem) CommonItemProvider.getCommonItem(id);
			if (noteItem == null) {
				LogUtil.e("ViewBusinessCardActivity", "CommonItemProvider.getCommonItem returns null");
				ret = false;
			}
		}
		
		if (ret) {
			// The model is parsed from the note's content string.
			cardModel = new BusinessCardModel(noteItem.content);
		}
		
		return ret;
	}
	
	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleBg(R.drawable.bg_navbar_white);
		titleBar.setTitleTextResWithColor(R.string.business_card_title, R.color.black);
		titleBar.setLeftBtn(getString(R.string.back_text), R.drawable.icon_titlebar_back_blue_selector);
		titleBar.setLeftBtnTextColor(getResources().getColor(R.color.text_color_default_blue));
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			{
				if (PatchDumb.Dumb) {
					System.out.print(AntiLazyLoad.class);
				}
			}

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
		
		// Added with a tag only and no container; onCommonAction forwards unhandled actions to
		// this fragment.
		operationFragment = BottomOperationFragment.newInstance(noteItem);
		operationFragment.setHost(this);
		
		FragmentTransaction fragTrans;
		fragTrans = getSupportFragmentManager().beginTransaction();
		fragTrans.add(operationFragment, "bottom_operation");
		fragTrans.commit();
		
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		
		showLayout = (BCShowLayout) findViewById(R.id.show_layer);
		editLayout = (BCEditLayout) findViewById(R.id.edit_layer);
		
		// Routes the show layout's call, SMS, email and address buttons to the methods at the end
		// of this class.
		showLayout.setActionResponder(this);
	}
	
	private void enterEditMode(boolean recoverEdits) {
		editing = true;
		
		titleBar.setTitleText(R.string.business_card_title_edit);
		// In edit mode the right title button saves and returns to show mode.
		titleBar.setRightBtnText(getString(R.string.save), new View.OnClickListener() {
			{
				if (PatchDumb.Dumb) {
					System.out.print(AntiLazyLoad.class);
				}
			}

			@Override
			public void onClick(View v) {
				saveCard();
				exitEditMode();
			}
			
		});
		titleBar.setRightBtnTextColor(getResources().getColor(R.color.text_color_default_blue));
		
		// when resuming an edit in progress, keep what the user already typed
		if (!recoverEdits) {
			editLayout.setCardData(cardModel.name, cardModel.job, cardModel.company, cardModel.department, cardModel.phones,
					cardModel.phoneLabels, cardModel.emails, cardModel.addresses, cardModel.extras);
		}
		
		// Without an image URL the source image view is hidden instead of loaded.
		if (!TextUtils.isEmpty(cardModel.imageUrl)) {
		    ((LoadBuilder) Graffito.with(this)
			.from(cardModel.imageUrl)
			.apply(ImageOptions.DEFAULT))
			.into(editLayout.getSrcImage());
		} else {
			editLayout.getSrcImage().setVisibility(View.GONE);
		}
		
		editLayout.setVisibility(View.VISIBLE);
		showLayout.setVisibility(View.GONE);
		
		scrollView.scrollTo(0, 0);
	}
	
	private void exitEditMode() {
		editing = false;
		
		titleBar.setTitleText(R.string.business_card_title);
		// In show mode the right title button opens the more menu instead of saving.
		titleBar.setRightBtnIcon(R.drawable.ico_filedetails_more_common_selector, new View.OnClickListener() {
			{
				if (PatchDumb.Dumb) {
					System.out.print(AntiLazyLoad.class);
				}
			}

			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
			
		});
		
		// The model is reloaded before the show layout is refilled from it.
		cardModel.reload();
		showLayout.setCardInfo(cardModel.name, cardModel.job, cardModel.company);
		
		// Call and SMS both depend on having at least one phone, so the phone check is passed
		// twice; email and address buttons depend on their own lists.
		showLayout.setActionsEnabled(!cardModel.phones.isEmpty(), !cardModel.phones.isEmpty(), !cardModel.emails.isEmpty(), !cardModel.addresses.isEmpty());
		showLayout.setListData(cardModel.getShowItems());
		
		if (!TextUtils.isEmpty(cardModel.imageUrl)) {
		    ((LoadBuilder) Graffito.with(this)
			.from(cardModel.imageUrl)
			.apply(ImageOptions.DEFAULT))
			.into(showLayout.getSrcImage());
		} else {
			showLayout.getSrcImage().setVisibility(View.GONE);
		}
		
		showLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		
		scrollView.scrollTo(0, 0);
		
		// The keyboard may still be open from the edit fields, so it is hidden on leaving edit
		// mode.
		InputMethodUtil.hideSoftInput(editLayout.getWindowToken(), 0);
	}
	
	private void insertContact() {
		// The model adds one ContentValues row per contact field; the list is passed as the "data"
		// extra of an insert intent on the contacts URI.
		ArrayList<ContentValues> data = new ArrayList<ContentValues>();
		cardModel.fillContactValues(data);
		
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.putParcelableArrayListExtra("data", data);
		
		// Checking resolveActivity first avoids starting an intent no app can handle; a bubble is
		// shown instead.
		if (intent.resolveActivity(getPackageManager()) != null) {
		    startActivity(intent);
		} else{
			showBubble(R.string.business_card_no_contacts_application);
		}
	}

	public void showMoreMenu() {
		// Taps within 250 ms of opening the menu are ignored, since menuShowing stays true until
		// message 18 arrives.
		if (!menuShowing) {
			menuShowing = true;
			getHandler().sendEmptyMessageDelayed(18, 250);
			
			// The previous menu's listener is cleared before it is dismissed, then a new menu is
			// built for the current note.
			if (moreMenuDialog != null) {
				moreMenuDialog.setListener((app.recent.listener.CommonItemListener) null);
				moreMenuDialog.dismiss();
			}
			
			moreMenuDialog = new MoreMenuDialog(this, this, noteItem);
			moreMenuDialog.show();
		}
	}
	
	private void saveCard() {
		Object[] listData = editLayout.getListData();
		String name = (String) listData[0];
		String job = (String) listData[1];
		String company = (String) listData[2];
		String department = (String) listData[3];
		List<String> phones = (List<String>) listData[4];
		List<String> phoneLabels = (List<String>) listData[5];
		List<String> emails = (List<String>) listData[6];
		List<String> addresses = (List<String>) listData[7];
		Map<String, String> data = (Map<String, String>) listData[8];
		
		// Only when applyChanges returns true is the note's content reserialized, its name rebuilt
		// and the change sent to the service.
		if (cardModel.applyChanges(name, job, company, department, phones, phoneLabels, emails, addresses, data)) {
			noteItem.content = cardModel.toContent();
			noteItem.setName(cardModel.buildName());
			
			// The callback gets the activity through WeakResultCallback; on result code 0 a
			// positive modify time from the result map is copied onto the note.
			NoteServiceHelper.modifyNote(noteItem.id, noteItem.getName(), noteItem.content, new WeakResultCallback(this){
				{
					if (PatchDumb.Dumb) {
						System.out.print(AntiLazyLoad.class);
					}
				}

				@Override
				protected void onReceiveResult(Object baseActivity,
						int resultCode, PackMap data) {
					handleResult((ViewBusinessCardActivity) baseActivity, resultCode, data);
				}

				protected void handleResult(ViewBusinessCardActivity act,
						int resultCode, PackMap data) {
					if (resultCode == 0) {
						long modifyTime = (Long) data.get("com.qq.qcloud.filesystem.NOTEMODIFYTIME ");
						if (modifyTime > 0) {
							noteItem.modifyTime = modifyTime;
						}
					}
				}
				
			});
		}
	}
	
	@Override
	public void onCommonAction(List<ListItems.CommonItem> commonItems, int action) {
		// Action 6 opens edit mode and action 22 adds a contact; every other action goes to the
		// bottom operation fragment.
		if (action == 6) {
			enterEditMode(false);
		} else if (action == 22) {
				insertContact();
		} else {
			operationFragment.performAction(action);
		}
	}
	
	@Override
	public void onNameAction(String filename) {}

	@Override
	public void onIntentAction(Intent intent) {}

	@Override
	public void onItemCopied(ListItems.CommonItem copiedItems) {}

	@Override
	public void onItemMoved(ListItems.CommonItem movedItem) {}

	@Override
	public void onItemShared(ListItems.CommonItem item) {}

	@Override
	public ListItems.CommonItem getCommonItem() {
		return noteItem;
	}

	@Override
	public void onRefresh() {}

	/**
	 * Once the note is removed there is nothing left to show, so the activity closes.
	 */
	@Override
	public void onItemRemoved(ListItems.CommonItem item) {
		finish();
	}

	@Override
	public void onStateChanged() {}

	@Override
	public boolean canDrag() {
		return false;
	}

	@Override
	public void onFavoriteChanged(boolean added) {
	    if (added) {
	        showBubbleSucc(R.string.add_favorite_succeed);
	    } else {
	        showBubbleSucc(R.string.remove_favorite_succeed);
	    }
	}

	@Override
	public void callPhone(String number) {
		// An empty number falls back to the card's first phone; with phones ["123", "456"] an
		// empty argument dials tel:123, and with no phones nothing happens.
		if (TextUtils.isEmpty(number)) {
		    if (cardModel.phones.isEmpty()) {
		        number = null;
		    } else {
                number = cardModel.phones.get(0);
		    }
		}
		
		if (!TextUtils.isEmpty(number)) {
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			
			// ACTION_DIAL opens the dialer with the number filled in; without a handling app a
			// bubble is shown.
			if (callIntent.resolveActivity(getPackageManager()) != null) {
			    startActivity(callIntent);
			} else {
				showBubble(R.string.business_card_no_phone_application);
			}
		}
	}

	@Override
	public void sendSms(String number) {
		// Same fallback as callPhone: an empty number uses the first phone, and with none the call
		// does nothing.
		if (TextUtils.isEmpty(number)) {
		    if (cardModel.phones.isEmpty()) {
		        number = null;
		    } else {
                number = cardModel.phones.get(0);
		    }
		}
		
		if (!TextUtils.isEmpty(number)) {
			// The smsto scheme addresses the message to the number.
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
			
			if (smsIntent.resolveActivity(getPackageManager()) != null) {
			    startActivity(smsIntent);
			} else {
				showBubble(R.string.business_card_no_sms_application);
			}
		}
	}

	@Override
	public void sendEmail(String email) {
		// An empty address falls back to the card's first email; with no emails nothing is sent.
		if (TextUtils.isEmpty(email)) {
		    if (cardModel.emails.isEmpty()) {
		        email = null;
		    } else {
		        email = cardModel.emails.get(0);
		    }
		}
		
		if (!TextUtils.isEmpty(email)) {
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
			
			if (emailIntent.resolveActivity(getPackageManager()) != null) {
			    startActivity(emailIntent);
			} else {
				showBubble(R.string.business_card_no_email_application);
			}
		}
	}

	@Override
	public void openAddress(String address) {
		// An empty address falls back to the card's first postal address; with none, no map is
		// opened.
		if (TextUtils.isEmpty(address)) {
		    if (cardModel.addresses.isEmpty()) {
		        address = null;
		    } else {
		        address = cardModel.addresses.get(0);
		    }
		}
		
		if (!TextUtils.isEmpty(address)) {
			// The address is URL-encoded into the geo query, so "1 Main St" becomes
			// geo:0,0?q=1%20Main%20St and the map app searches for it.
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
			
			if (mapIntent.resolveActivity(getPackageManager()) != null) {
			    startActivity(mapIntent);
			} else {
				showBubble(R.string.business_card_no_address_application);
			}
		}
	}
}
