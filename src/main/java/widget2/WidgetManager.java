/*
 * Drives the home-screen launcher widget as a lazily created singleton: it renders a fresh
 * RemoteViews from the static widgetState and noteState, binds click PendingIntents and pushes the
 * result to AppWidgetManager. widgetState picks the circle's look (note layout, upload or backup
 * progress, done or error), while noteState picks what the note text area shows. The clipboard
 * listener fills noteText and sets noteState; tapping the note text then broadcasts
 * ACTION_WIDGET_CLICK, which onReceive turns into a NoteSyncer save whose result is posted to the
 * handler. State must be changed before updateViews is called, because it rebuilds everything from
 * that state.
 */
package widget2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.international.LocaleUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.launcher.LauncherWidget;
import com.qq.qcloud.widget.ToastUtil;
import com.tencent.base.Global;

import app.note.NoteSyncer;
import app.note.HtmlNoteUtils;
import app.provider.AdFetchManager;
import app.team3.RootPathConfig;

public class WidgetManager {

	private static final String TAG = "WidgetManager";

	/**
	 * Broadcast bound to the note text in the has-content state; onReceive acts on this action and
	 * no other.
	 */
	public static final String ACTION_WIDGET_CLICK = "com.qq.qcloud.action.APPWIDGET_CLICK";
	public static final String ACTION_WIDGET_VOICE_ACTIVITY = "action_widget_voice_activity";
	public static final String ACTION_WIDGET_NOTE_ACTIVITY = "action_widget_note_activity";
	public static final String ACTION_WIDGET_UPLOAD_ACTIVITY = "action_widget_upload_activity";
	public static final String ACTION_WIDGET_BACKUP_ACTIVITY = "action_widget_backup_activity";
	public static final String ACTION_WIDGET_SCAN_ACTIVITY = "action_widget_scan_activity";

	/**
	 * Values kept in noteState; 1 and 2 overlap the upload values below, and createViews would
	 * read them as upload states.
	 */
	public static final int WIDGET_STATE_NOTE_DEFAULT = 0;
	public static final int WIDGET_STATE_NOTE_HAS_CONTENT = 1;
	public static final int WIDGET_STATE_NOTE_SAVE_SUCCESS = 2;
	/**
	 * Values kept in widgetState alongside WIDGET_STATE_NOTE_DEFAULT (0), which means the plain
	 * note layout; both error values share one layout.
	 */
	public static final int WIDGET_STATE_UPLOAD_PROGRESS = 1;
	public static final int WIDGET_STATE_UPLOAD_DONE = 2;
	public static final int WIDGET_STATE_UPLOAD_ERROR = 3;
	public static final int WIDGET_STATE_BACKUP_PROGRESS = 4;
	public static final int WIDGET_STATE_BACKUP_DONE = 5;
	public static final int WIDGET_STATE_BACKUP_ERROR = 6;


	public static WidgetManager instance;
	public final VelneliaApplication application;
	/**
	 * Created in the constructor, so it posts to the Looper of the thread that first calls
	 * getInstance; that thread needs a Looper or the Handler constructor throws.
	 */
	public final Handler handler;
	public boolean enabled;
	/**
	 * Latest non-empty clipboard text; onReceive saves it as the note and fillNoteText shows it in
	 * the has-content and saved states.
	 */
	public String noteText;
	/**
	 * Static, so one circle state is shared; it selects the layout in createViews and the click
	 * target in buildLogoViews.
	 */
	public static int widgetState;
	/**
	 * Static note-area state kept apart from widgetState; read by fillNoteText and
	 * bindEntryIntents.
	 */
	public static int noteState;
	/**
	 * Note returned by the last successful save in onReceive; null until one succeeds.
	 */
	public ListItems.CommonItem commonItem;
	/**
	 * Guards registerClipboardListener so repeated onUpdate calls add the listener only once.
	 */
	private boolean clipboardListenerRegistered;

	public WidgetManager() {
		noteText = "";
		application = VelneliaApplication.getInstance();
		handler = new Handler();
		enabled = false;
	}

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public synchronized static WidgetManager getInstance() {
		if (instance == null) {
			instance = new WidgetManager();
		}
		return instance;
	}

	public ListItems.CommonItem getCommonItem() {
		return commonItem;
	}

	/**
	 * Starts from a freshly inflated layout each time, so any view the chosen builder leaves alone
	 * keeps its layout default. For example, type 4 shows only the backup progress bar and hides
	 * the icon, while an unknown type returns the bare layout.
	 */
	public final RemoteViews createViews(int type, Context context) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.launcher_widget_layout);
		switch (type) {
		case WIDGET_STATE_NOTE_DEFAULT:
			buildNoteViews(context, remoteViews);
			break;
		case WIDGET_STATE_UPLOAD_PROGRESS:
			buildUploadProgressViews(context, remoteViews);
			break;
		case WIDGET_STATE_UPLOAD_DONE:
			buildUploadDoneViews(context, remoteViews);
			break;
		case WIDGET_STATE_UPLOAD_ERROR:
		// Both errors share one layout; buildLogoViews then reads widgetState to choose the upload
		// or backup target.
		case WIDGET_STATE_BACKUP_ERROR:
			buildLogoViews(context, remoteViews);
			break;
		case WIDGET_STATE_BACKUP_PROGRESS:
			buildBackupProgressViews(context, remoteViews);
			break;
		case WIDGET_STATE_BACKUP_DONE:
			buildBackupDoneViews(context, remoteViews);
			break;
		default:
			break;
		}
		return remoteViews;
	}

	/**
	 * The transfer list was opened from the widget, so its upload or backup state has been seen:
	 * the circle goes back to the note layout.
	 */
	public void onLaunchedFromWidget() {
		widgetState = WIDGET_STATE_NOTE_DEFAULT;
		updateViews();
	}

	public int getWidgetState() {
		return widgetState;
	}

	/**
	 * Does nothing unless the action is ACTION_WIDGET_CLICK and the application instance exists.
	 */
	public void onReceive(final Context context, Intent intent) {
        VelneliaApplication app = VelneliaApplication.getInstance();
		if (ACTION_WIDGET_CLICK.equals(intent.getAction()) && app != null) {
            NoteSyncer noteSyncer = new NoteSyncer(new NoteSyncer.NoteSyncCallback() {
				// Always reports that the widget host is not finishing.
				@Override
				public boolean isFinishing() {
					return false;
				}
				@Override
				public void onFetchResult(final boolean success, final ListItems.NoteItem note, final String message) {
					// Posts the result to the handler, so the state change and widget refresh run
					// on the handler's thread no matter which thread calls back.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (success) {
								// noteText is kept, so the saved state still shows the text that
								// was sent.
								noteState = WIDGET_STATE_NOTE_SAVE_SUCCESS;
								commonItem = note;
								updateViews();
							} else {
								// The note area drops back to the placeholder text here, although
								// noteText itself is left unchanged.
								noteState = WIDGET_STATE_NOTE_DEFAULT;
								updateViews();
								ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
							}
						}
					});
				}

				@Override
				public void onModifyTimeLoaded(long modifyTime) {
					// do nothing
				}

				@Override
				public void onUploadResult(boolean success, String message) {
					// do nothing
				}
			});
            // In team mode the path config is reloaded before its login time is read, and login
            // state is then rebuilt in this order before the note is built.
            if(app.isTeamMode()) {
                RootPathConfig pathConfig = RootPathConfig.getInstance();
                pathConfig.reload();
                PreferenceUtil.setTeamSwitchDialog(true);
                LocaleUtils.applyLocale(app);
                app.setLoginTime(pathConfig.getLoginTime());
                app.resetGroupData();
                app.clearLoginInfoDefault();
                app.initAfterLogin(true, true, false);
                app.getActivityTracker().reset();
            }
			// Builds the note from noteText escaped as HTML, and derives the title from that
			// escaped content so it matches what is stored; type, noteStatus and version are fixed
			// values as given.
			ListItems.NoteItem noteItem = new ListItems.NoteItem();
			noteItem.type = 2;
	        noteItem.noteStatus = 0;
	        noteItem.version = -1;
	        noteItem.content = HtmlNoteUtils.escapeHtml(noteText);
	        noteItem.setTitle(HtmlNoteUtils.extractTitle(noteItem.content, "", 20));
	        noteSyncer.fetchNote(noteItem);
		}
	}

	/**
	 * Resets the circle to the note layout, but leaves noteState as it was so the note text
	 * survives. The clipboard listener is added only on the first call.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		registerClipboardListener();
		widgetState = WIDGET_STATE_NOTE_DEFAULT;
		// Renders the note constant directly and updates only this widget id, whereas updateViews
		// updates every instance of the LauncherWidget provider.
		RemoteViews views = createViews(WIDGET_STATE_NOTE_DEFAULT, context);
		bindEntryIntents(views);
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * 注册剪切板监听
	 */
	public void registerClipboardListener() {
		if (clipboardListenerRegistered) {
			return;
		}
		clipboardListenerRegistered = true;
		final ClipboardManager clipboard = (ClipboardManager) Global.getSystemService(Context.CLIPBOARD_SERVICE);
		AdFetchManager.addPrimaryClipChangedListener(clipboard, new ClipboardManager.OnPrimaryClipChangedListener() {
			@Override
			public void onPrimaryClipChanged() {
				// Reacts only when a primary clip with at least one item exists; otherwise
				// noteText and noteState stay as they were.
				if (AdFetchManager.hasPrimaryClip(clipboard) && AdFetchManager.getPrimaryClip(clipboard).getItemCount() > 0) {
					CharSequence str = AdFetchManager.getPrimaryClip(clipboard).getItemAt(0).getText();
					// A first item with no text, where getText returns null, clears the note back
					// to the default state, the same as empty text.
					if (!TextUtils.isEmpty(str)) {
						noteText = str.toString();
						noteState = WIDGET_STATE_NOTE_HAS_CONTENT;
						updateViews();
					} else {
						noteText = "";
						noteState = WIDGET_STATE_NOTE_DEFAULT;
						updateViews();
					}
				}
			}
		});
	}

	/**
	 * Backup done: blue background, done icon and a visible edge ring; a tap opens the root
	 * activity with target 13.
	 */
	public final void buildBackupDoneViews(Context context, RemoteViews remoteViews) {
		remoteViews.setViewVisibility(R.id.widget_upload_progressbar, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.widget_backup_progressbar, View.INVISIBLE);

		remoteViews.setViewVisibility(R.id.widget_circle_icon, View.VISIBLE);
		remoteViews.setImageViewResource(R.id.widget_circle_bg, R.drawable.widget_circle_bg_blue);
		remoteViews.setImageViewResource(R.id.widget_circle_icon, R.drawable.widget_icon_over);

		remoteViews.setViewVisibility(R.id.widget_error_dot, View.INVISIBLE);

		remoteViews.setViewVisibility(R.id.widget_circle_edge, View.VISIBLE);

		Intent uploadIntent = new Intent(context, VelneliaRootActivity.class);
		uploadIntent.putExtra("key_target_activity", 13);
		uploadIntent.putExtra("skip_splash", true);
		// Appending the current time makes every action distinct, so the system creates a new
		// PendingIntent instead of matching an earlier one with the same request code.
		uploadIntent.setAction(ACTION_WIDGET_BACKUP_ACTIVITY+System.currentTimeMillis());
		// All backup targets use request code 1016 and all upload targets use 1015;
		// FLAG_UPDATE_CURRENT replaces the extras if an equal PendingIntent already exists.
		PendingIntent uploadPendingIntent = PendingIntent.getActivity(context, 1016, uploadIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_circle_button, uploadPendingIntent);
	}

	/**
	 * Backup in progress: only the backup bar shows over the blue background, and the icon, error
	 * dot and edge are hidden.
	 */
	public final void buildBackupProgressViews(Context context, RemoteViews remoteViews) {
		remoteViews.setViewVisibility(R.id.widget_upload_progressbar, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.widget_backup_progressbar, View.VISIBLE);

		remoteViews.setViewVisibility(R.id.widget_circle_icon, View.INVISIBLE);
		remoteViews.setImageViewResource(R.id.widget_circle_bg, R.drawable.widget_circle_bg_blue);

		remoteViews.setViewVisibility(R.id.widget_error_dot, View.INVISIBLE);

		remoteViews.setViewVisibility(R.id.widget_circle_edge, View.INVISIBLE);

		Intent uploadIntent = new Intent(context, VelneliaRootActivity.class);
		uploadIntent.putExtra("key_target_activity", 13);
		uploadIntent.putExtra("skip_splash", true);
		uploadIntent.setAction(ACTION_WIDGET_BACKUP_ACTIVITY+System.currentTimeMillis());
		PendingIntent uploadPendingIntent = PendingIntent.getActivity(context, 1016, uploadIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_circle_button, uploadPendingIntent);
	}

	/**
	 * Shared error layout: the logo icon with the error dot visible.
	 */
	public final void buildLogoViews(Context context, RemoteViews remoteViews) {
		remoteViews.setViewVisibility(R.id.widget_upload_progressbar, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.widget_backup_progressbar, View.INVISIBLE);

		remoteViews.setViewVisibility(R.id.widget_circle_icon, View.VISIBLE);
		remoteViews.setImageViewResource(R.id.widget_circle_bg, R.drawable.widget_circle_bg_blue);
		remoteViews.setImageViewResource(R.id.widget_circle_icon, R.drawable.widget_icon_logo);

		remoteViews.setViewVisibility(R.id.widget_error_dot, View.VISIBLE);

		remoteViews.setViewVisibility(R.id.widget_circle_edge, View.INVISIBLE);

		Intent intent = new Intent(context, VelneliaRootActivity.class);
		// Reads the static widgetState rather than the type given to createViews; the two agree
		// whenever createViews receives widgetState, as it does from updateViews.
		if (widgetState == WIDGET_STATE_BACKUP_ERROR) {
			intent.putExtra("key_target_activity", 13);
			intent.putExtra("skip_splash", true);
			intent.setAction(ACTION_WIDGET_BACKUP_ACTIVITY+System.currentTimeMillis());
			PendingIntent uploadPendingIntent = PendingIntent.getActivity(context, 1016, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.widget_circle_button, uploadPendingIntent);
		} else {
			intent.putExtra("key_target_activity", 12);
			intent.putExtra("skip_splash", true);
			intent.setAction(ACTION_WIDGET_UPLOAD_ACTIVITY+System.currentTimeMillis());
			PendingIntent uploadPendingIntent = PendingIntent.getActivity(context, 1015, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.widget_circle_button, uploadPendingIntent);
		}
	}

	/**
	 * Note layout: shows the note tabs, fills the note text and makes the circle start the root
	 * activity as a launcher-style MAIN launch.
	 */
	public final void buildNoteViews(Context context, RemoteViews remoteViews) {
		remoteViews.setViewVisibility(R.id.tab_note_text, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.tab_widget_title, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.tab_entry, View.VISIBLE);
		fillNoteText(remoteViews);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("INTENT_KEY_IS_AUTO_RECREATE", true);
		intent.putExtra("from_widget", true);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName("com.qq.qcloud", "com.qq.qcloud.activity.VelneliaRootActivity"));
		// A fixed action and request code 1000 keep a single PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes its extras.
		PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 1000, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_circle_button, mainPendingIntent);
	}

	/**
	 * Upload done: dark background with the done icon; a tap opens target 12.
	 */
	public final void buildUploadDoneViews(Context context, RemoteViews remoteViews) {
		remoteViews.setViewVisibility(R.id.widget_upload_progressbar, View.INVISIBLE);
		remoteViews.setViewVisibility(R.id.widget_backup_progressbar, View.INVISIBLE);

		remoteViews.setViewVisibility(R.id.widget_circle_icon, View.VISIBLE);
		remoteViews.setImageViewResource(R.id.widget_circle_bg, R.drawable.widget_circle_bg_dark);
		remoteViews.setImageViewResource(R.id.widget_circle_icon, R.drawable.widget_icon_over);

		remoteViews.setViewVisibility(R.id.widget_error_dot, View.INVISIBLE);

		remoteViews.setViewVisibility(R.id.widget_circle_edge, View.INVISIBLE);

		Intent uploadIntent = new Intent(context, VelneliaRootActivity.class);
		uploadIntent.putExtra("key_target_activity", 12);
		uploadIntent.putExtra("skip_splash", true);
		uploadIntent.setAction(ACTION_WIDGET_UPLOAD_ACTIVITY + System.currentTimeMillis());
		PendingIntent uploadPendingIntent = PendingIntent.getActivity(context, 1015, uploadIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_circle_button, uploadPendingIntent);
	}

	/**
	 * Upload in progress: the upload bar and upload icon over a blue background.
	 */
	public final void buildUploadProgressViews(Context context, RemoteViews remoteViews) {
		remoteViews.setViewVisibility(R.id.widget_upload_progressbar, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_backup_progressbar, View.INVISIBLE);

		remoteViews.setViewVisibility(R.id.widget_circle_icon, View.VISIBLE);
		remoteViews.setImageViewResource(R.id.widget_circle_bg, R.drawable.widget_circle_bg_blue);
		remoteViews.setImageViewResource(R.id.widget_circle_icon, R.drawable.widget_icon_upload);

		remoteViews.setViewVisibility(R.id.widget_error_dot, View.INVISIBLE);

		remoteViews.setViewVisibility(R.id.widget_circle_edge, View.INVISIBLE);

		Intent uploadIntent = new Intent(context, VelneliaRootActivity.class);
		uploadIntent.putExtra("key_target_activity", 12);
		uploadIntent.putExtra("skip_splash", true);
		uploadIntent.setAction(ACTION_WIDGET_UPLOAD_ACTIVITY + System.currentTimeMillis());
		PendingIntent uploadPendingIntent = PendingIntent.getActivity(context, 1015, uploadIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_circle_button, uploadPendingIntent);
	}

	/**
	 * Any noteState outside these three values leaves both text views at their layout defaults.
	 */
	public final void fillNoteText(RemoteViews remoteView) {
		if (noteState == WIDGET_STATE_NOTE_DEFAULT) {
			remoteView.setTextViewText(R.id.note_text_title, Global.getResources().getText(R.string.widget_note_title_no_content));
			remoteView.setTextViewText(R.id.note_text_content, Global.getResources().getText(R.string.widget_note_content));
			// The placeholder uses the subtitle color, while real note text below is drawn in
			// black.
			remoteView.setTextColor(R.id.note_text_content, Global.getResources().getColor(R.color.common_subtitle_color));
		} else if (noteState == WIDGET_STATE_NOTE_HAS_CONTENT) {
			remoteView.setTextViewText(R.id.note_text_title, Global.getResources().getText(R.string.widget_note_title_has_content));
			remoteView.setTextViewText(R.id.note_text_content, noteText);
			remoteView.setTextColor(R.id.note_text_content, Global.getResources().getColor(R.color.black));
		} else if (noteState == WIDGET_STATE_NOTE_SAVE_SUCCESS) {
			remoteView.setTextViewText(R.id.note_text_title, Global.getResources().getText(R.string.widget_note_title_save_success));
			remoteView.setTextViewText(R.id.note_text_content, noteText);
			remoteView.setTextColor(R.id.note_text_content, Global.getResources().getColor(R.color.black));
		}
	}

	/**
	 * Builds every PendingIntent from the application context, not from a caller's context.
	 */
	public final void bindEntryIntents(RemoteViews remoteView) {
		Context context = VelneliaApplication.getInstance().getApplicationContext();
		Intent ir;
		// voice
		ir = new Intent(context, VelneliaRootActivity.class);
		ir.putExtra("key_target_activity", 36);
		ir.putExtra("skip_splash", true);
		ir.setAction(ACTION_WIDGET_VOICE_ACTIVITY);
		// Voice and note share request code 1013, but their actions differ, so the system keeps
		// them as separate PendingIntents.
		PendingIntent voicePendingIntent = PendingIntent.getActivity(context, 1013, ir, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.widget_voice_entry, voicePendingIntent);

		// note
		ir = new Intent(context, VelneliaRootActivity.class);
		ir.putExtra("key_target_activity", 9);
		ir.putExtra("skip_splash", true);
		ir.setAction(ACTION_WIDGET_NOTE_ACTIVITY);
		PendingIntent notePendingIntent = PendingIntent.getActivity(context, 1013, ir, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.widget_note_entry, notePendingIntent);

		// scan
		ir = new Intent(context, VelneliaRootActivity.class);
		ir.putExtra("key_target_activity", 37);
		ir.putExtra("skip_splash", true);
		ir.setAction(ACTION_WIDGET_SCAN_ACTIVITY);
		PendingIntent scanPendingIntent = PendingIntent.getActivity(context, 1025, ir, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.widget_scan_entry, scanPendingIntent);

		// tab note
		if (noteState == WIDGET_STATE_NOTE_HAS_CONTENT) {
			// With fresh clipboard text, a tap on the note text broadcasts ACTION_WIDGET_CLICK so
			// onReceive saves it; in the default note state neither branch runs and the note text
			// gets no click action here.
			Intent tabIntent = new Intent();
			tabIntent.setAction(ACTION_WIDGET_CLICK);
			// Setting the package limits delivery of the broadcast to receivers in that package.
			tabIntent.setPackage("com.qq.qcloud");
			// A fixed action and request code 0 yield the same broadcast PendingIntent each time;
			// no update flag is needed because the intent carries no extras.
			PendingIntent tabPendingIntent = PendingIntent.getBroadcast(context, 0, tabIntent, PendingIntent.FLAG_IMMUTABLE);
			remoteView.setOnClickPendingIntent(R.id.tab_note_text, tabPendingIntent);
		} else if (noteState == WIDGET_STATE_NOTE_SAVE_SUCCESS) {
			Intent tabIntent = new Intent(context, VelneliaRootActivity.class);
			tabIntent.putExtra("key_target_activity", 35);
			tabIntent.putExtra("skip_splash", true);
			// The timestamped action keeps this apart from the note entry's PendingIntent, which
			// uses the same request code 1013.
			tabIntent.setAction(ACTION_WIDGET_NOTE_ACTIVITY+System.currentTimeMillis());
			PendingIntent tabPendingIntent = PendingIntent.getActivity(context, 1013, tabIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			remoteView.setOnClickPendingIntent(R.id.tab_note_text, tabPendingIntent);
		}
	}

	/**
	 * Rebuilds the whole widget from widgetState and noteState and applies it to every instance of
	 * the LauncherWidget provider; call it after changing either state.
	 */
	public void updateViews() {
		LogUtils.logVerbose(TAG, "[WIDGET] updateViews");
		Context context = application.getApplicationContext();
		RemoteViews remoteViews = createViews(widgetState, context);
		bindEntryIntents(remoteViews);
		ComponentName cn = new ComponentName(context, LauncherWidget.class);
		AppWidgetManager.getInstance(context).updateAppWidget(cn, remoteViews);
	}
}
