/*
 * Decides whether photo and video auto-backup may go ahead for the current account, and shows the
 * membership upsell dialogs when they may not. Two option values are cached in static fields. They
 * are loaded lazily from preferences while still -1 and written through by saveOptions, and a
 * value of 1 blocks the feature. Each check first lets team mode or a team space through, then
 * reads the cached option. showClosedTipDialogs also turns off backup settings on the album backup
 * facade and shows each closed tip at most once, remembered by a per-user flag.
 */
package app.boot;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.utils.PreferenceUtil;

import java.lang.ref.WeakReference;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPlugin;
import album.backup.AlbumBackupPluginContext;
import ui.dialog.AlertDialogFragment;
import ui.dialog.OnDialogClickListener;

public class AutoBackupVipHelper
{
    /**
     * -1 means "not loaded yet"; loaded values default to 0 when the preference is absent.
     * volatile makes a write from one thread visible to readers on other threads.
     */
    public static volatile int autoBackupOption = -1;
    public static volatile int videoBackupOption = -1;
    /**
     * In-memory copies of the persisted tip flags; once one is true, its preference is no longer
     * read.
     */
    public static boolean autoClosedTipShown = false;
    public static boolean videoClosedTipShown = false;

    /**
     * Always reads both options together, so a -1 in either field refreshes both.
     */
    public static void loadOptions()
    {
        autoBackupOption = PreferenceUtil.getIntByKey("key_auto_backup_option", true, 0);
        videoBackupOption = PreferenceUtil.getIntByKey("key_video_backup_option", true, 0);
    }

    /**
     * After saving, neither field is -1 unless -1 was passed, so later checks use these values
     * without reading preferences again.
     */
    public static void saveOptions(int backupOption, final int videoOption)
    {
        autoBackupOption = backupOption;
        videoBackupOption = videoOption;
        PreferenceUtil.setIntByKeyOrRaw("key_auto_backup_option", true, backupOption);
        PreferenceUtil.setIntByKeyOrRaw("key_video_backup_option", true, videoOption);
    }

    /**
     * Team mode or a team space always gives false; otherwise the result is true only when the
     * video option is 1.
     */
    public static boolean isVideoBackupEnabled(boolean inTeamSpace)
    {
        if (VelneliaApplication.getInstance().isTeamMode() || inTeamSpace)
        {
            return false;
        }
        if (videoBackupOption == -1)
        {
            loadOptions();
        }
        return videoBackupOption == 1;
    }

    /**
     * Returns true when auto-backup may go on. Team mode or a team space passes without touching
     * the other arguments; otherwise activity and manager must be non-null. With option 1 the
     * dialog is shown and false is returned at once, so the return value never reflects the user's
     * choice.
     */
    public static boolean checkAutoBackupLimit(boolean inTeamSpace, final String payFrom, Activity activity, FragmentManager manager)
    {
        if (VelneliaApplication.getInstance().isTeamMode() || inTeamSpace)
        {
            return true;
        }
        if (activity == null || manager == null)
        {
            throw new IllegalArgumentException("Activity and FragmentManager should be no-null.");
        }
        if (autoBackupOption == -1)
        {
            loadOptions();
        }
        if (autoBackupOption == 1)
        {
            // Positive id 20 opens the payment page. Negative id 21 is also the cancel id, so
            // dismissing the dialog acts like pressing Cancel.
            final AlertDialogFragment dialog = new AlertDialogFragment.Builder()
                    .setTitle2(activity.getString(R.string.open_vip))
                    .setMessage(activity.getString(R.string.vip_auto_backup_recommend))
                    .setPositiveButton(activity.getString(R.string.open_vip), 20)
                    .setNegativeButton(activity.getString(R.string.cancel_text), 21)
                    .setCancelId(21)
                    .build();
            // The listener holds the activity only weakly, so a dialog that outlives it does not
            // keep it alive; the payment page opens only if the activity still exists and is not
            // finishing.
            final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
            dialog.setDialogClickListener(new OnDialogClickListener()
            {
                @Override
                public boolean onDialogClick(int BTN_ID, Bundle params)
                {
                    dialog.dismiss();
                    if (BTN_ID == 20)
                    {
                        Activity activity1 = activityRef.get();
                        if (activity1 != null && !activity1.isFinishing())
                        {
                            VipPayWebViewActivity.openUrl(activity1, payFrom);
                        }
                    }
                    return true;
                }
            });
            dialog.show(manager, "tag_dialog_auto_limit");
            return false;
        }
        return true;
    }

    /**
     * Same flow as checkAutoBackupLimit, but for video: ids 30 and 31, the video policy texts and
     * its own dialog tag.
     */
    public static boolean checkVideoBackupLimit(boolean inTeamSpace, final String payFrom, Activity activity, FragmentManager manager)
    {
        if (VelneliaApplication.getInstance().isTeamMode() || inTeamSpace)
        {
            return true;
        }
        if (activity == null || manager == null)
        {
            throw new IllegalArgumentException("Activity and FragmentManager should be no-null.");
        }
        if (videoBackupOption == -1)
        {
            loadOptions();
        }
        if (videoBackupOption == 1)
        {
            final AlertDialogFragment dialog = new AlertDialogFragment.Builder()
                    .setTitle2(activity.getString(R.string.svip_video_backup_policy_title))
                    .setMessage(activity.getString(R.string.svip_video_backup_policy_content))
                    .setPositiveButton(activity.getString(R.string.open_vip_immediate), 30)
                    .setNegativeButton(activity.getString(R.string.cancel_text), 31)
                    .setCancelId(31)
                    .build();
            final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
            dialog.setDialogClickListener(new OnDialogClickListener()
            {
                @Override
                public boolean onDialogClick(int BTN_ID, Bundle params)
                {
                    dialog.dismiss();
                    if (BTN_ID == 30)
                    {
                        Activity activity1 = activityRef.get();
                        if (activity1 != null && !activity1.isFinishing())
                        {
                            VipPayWebViewActivity.openUrl(activity1, payFrom);
                        }
                    }
                    return true;
                }
            });
            dialog.show(manager, "tag_dialog_video_limit");
            return false;
        }
        return true;
    }

    /**
     * Returns without doing anything in team mode or a team space, or when the album backup plugin
     * has no context.
     */
    public static void showClosedTipDialogs(boolean inTeamSpace, Activity activity, FragmentManager manager)
    {
        if (VelneliaApplication.getInstance().isTeamMode() || inTeamSpace)
        {
            return;
        }
        // Refreshes both options if either is still unloaded, because both are read below.
        if (autoBackupOption == -1 || videoBackupOption == -1)
        {
            loadOptions();
        }
        // Plugin 1 is cast to the album backup plugin, and its info is cast to the plugin context;
        // a null context ends the call.
        AlbumBackupPluginContext pluginContext = (AlbumBackupPluginContext) ((AlbumBackupPlugin) VelneliaApplication.getInstance()
                .getFeatureManager()
                .getPlugin(1))
                .getInfo();
        if (pluginContext == null)
        {
            return;
        }
        AlbumBackupFacade albumBackupFacade = pluginContext.getFacade();
        // With option 1, an enabled auto-backup is switched off on every call; only the dialog is
        // limited to once.
        if (autoBackupOption == 1 && albumBackupFacade.isBackupEnabled())
        {
            albumBackupFacade.setBackupEnabled(false);
            if (!autoClosedTipShown)
            {
                // The persisted flag is read only while the cached one is false; a true flag means
                // this user has already seen the tip.
                autoClosedTipShown = PreferenceUtil.getUserFlag("key_auto_backup_closed_tip_flag", false);
            }
            if (!autoClosedTipShown)
            {
                // Both flags are set before the dialog is shown, so a later call will not show the
                // tip again, whatever the user picks.
                autoClosedTipShown = true;
                PreferenceUtil.setUserFlag("key_auto_backup_closed_tip_flag", true);
                // Ids 0 and 1, with 1 as the cancel id; the payment page gets a fixed source
                // string for this tip instead of one supplied by the caller.
                final AlertDialogFragment dialog = new AlertDialogFragment.Builder()
                        .setTitle2(activity.getString(R.string.open_vip))
                        .setMessage(activity.getString(R.string.vip_auto_backup_closed_recommend))
                        .setPositiveButton(activity.getString(R.string.open_vip), 0)
                        .setNegativeButton(activity.getString(R.string.cancel_text), 1)
                        .setCancelId(1)
                        .build();
                final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
                dialog.setDialogClickListener(new OnDialogClickListener()
                {
                    @Override
                    public boolean onDialogClick(int BTN_ID, Bundle params)
                    {
                        dialog.dismiss();
                        if (BTN_ID == 0)
                        {
                            Activity activity1 = activityRef.get();
                            if (activity1 != null && !activity1.isFinishing())
                            {
                                VipPayWebViewActivity.openUrl(activity1, "an_wyvip_auto_backup_setting_closed_tip");
                            }
                        }
                        return true;
                    }
                });
                dialog.show(manager, "tag_dialog_auto_close");
                // Returning here means a call shows at most one tip dialog. When the auto tip is
                // shown, the video setting is not touched until a later call.
                return;
            }
        }
        // Here isFilterVideo() true triggers disableFilterTwo(); the branch relies on those facade
        // semantics as written.
        if (videoBackupOption == 1 && albumBackupFacade.isFilterVideo())
        {
            albumBackupFacade.disableFilterTwo();
            // As with auto-backup, the setting change above runs on every qualifying call, while
            // the tip appears at most once and is tracked by its own flag.
            if (!videoClosedTipShown)
            {
                videoClosedTipShown = PreferenceUtil.getUserFlag("key_auto_backup_video_closed_tip_flag", false);
            }
            if (!videoClosedTipShown)
            {
                videoClosedTipShown = true;
                PreferenceUtil.setUserFlag("key_auto_backup_video_closed_tip_flag", true);
                // Ids 10 and 11, with 11 as the cancel id; this tip also opens the payment page
                // with its own fixed source string.
                final AlertDialogFragment dialog = new AlertDialogFragment.Builder()
                        .setTitle2(activity.getString(R.string.open_vip))
                        .setMessage(activity.getString(R.string.vip_auto_backup_video_closed_recommend))
                        .setPositiveButton(activity.getString(R.string.open_vip), 10)
                        .setNegativeButton(activity.getString(R.string.cancel_text), 11)
                        .setCancelId(11)
                        .build();
                final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
                dialog.setDialogClickListener(new OnDialogClickListener()
                {
                    @Override
                    public boolean onDialogClick(int BTN_ID, Bundle params)
                    {
                        dialog.dismiss();
                        if (BTN_ID == 10)
                        {
                            Activity activity1 = activityRef.get();
                            if (activity1 != null && !activity1.isFinishing())
                            {
                                VipPayWebViewActivity.openUrl(activity1, "an_wyvip_auto_backup_setting_video_closed_tip");
                            }
                        }
                        return true;
                    }
                });
                dialog.show(manager, "tag_dialog_video_close");
            }
        }
    }
}
