/*
 * Shows a splash screen for a signed-in user and, after the splash message's show duration, tells
 * the step callback it was shown. start inflates the stub and has showAvatar fill it with the
 * cached avatar and VIP badge images and the stored space and flow usage. cancel drops the
 * callback and the pending timer, so no result is reported afterwards. A signed-out user, a null
 * activity or stub, or running out of memory while inflating or loading reports false at once.
 */
package launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.SplashMessageHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.utils.PrefUtils;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.StorageUtils;

import corona.graffito.source.StringKey;

import java.io.File;

import stepcore.ActivityStep;
import stepcore.StepCallback;

/**
 * description: 头像闪屏，显示登录用户的头像、VIP 标识和空间、流量的用量
 */
public class AvatarSplashStep implements ActivityStep {

    /**
     * Null after cancel. The delayed task reads it only when it runs, so a cancel before the timer
     * fires stops the result.
     */
    public StepCallback callback;
    public final Activity activity;
    public final ViewStub splashStub;
    /**
     * Bound to the main looper so the result is delivered on the UI thread, and so cancel can
     * remove the pending task with removeCallbacksAndMessages.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public AvatarSplashStep(Activity activity, ViewStub stub) {
        this.activity = activity;
        this.splashStub = stub;
    }

    @Override
    public void start(@NonNull StepCallback finish) {
        // Stored before the checks so that cancel can clear it whichever path start takes.
        this.callback = finish;
        // Only a signed-in user has an avatar to show.
        if (!VelneliaApplication.getInstance().isLoggedIn() || activity == null || splashStub == null) {
            finish.onResult(false);
            return;
        }
        SplashMessageHelper.SplashMessage splashMessage = new SplashMessageHelper.SplashMessage();
        try {
            View root = splashStub.inflate();
            // An OutOfMemoryError from inflating the stub or loading the images reports false and
            // posts no timer.
            showAvatar(root, splashMessage);
        } catch (OutOfMemoryError oom) {
            finish.onResult(false);
            return;
        }
        // True reaches the callback only after the delay, and only if cancel has not run first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }, splashMessage.getShowDuration());
    }

    @Override
    public void onStepResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void cancel() {
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }

    public final void showAvatar(View root, SplashMessageHelper.SplashMessage splashMessage) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        String dir = StorageUtils.getSplashCacheDir();
        ImageBox image = root.findViewById(R.id.user_image);
        if (image != null) {
            // The file name is the login token followed by a fixed suffix, so files for different
            // tokens do not collide in the splash cache directory.
            File file = new File(dir, app.getLoginToken() + "splash_avator.png");
            // The salt joins the path, modification time and length, so it changes whenever the
            // file is rewritten or resized. A missing file gives 0 for both the time and the
            // length.
            image.setPlaceholderRes(R.drawable.avatar).setFallbackRes(R.drawable.avatar)
                    .setSalt(new StringKey(file.getAbsolutePath() + "_" + file.lastModified() + "_" + file.length()))
                    .loadImageUrlWithContext(file.getAbsolutePath(), app);
        }
        ImageBox vipFlagImg = root.findViewById(R.id.vip_flag_icon);
        View vipHello = root.findViewById(R.id.vip_hello);
        // The badge and the greeting are shown or hidden together, and only when the layout has
        // both views.
        if (vipFlagImg != null && vipHello != null) {
            if (splashMessage.isVip) {
                File vipFlagFile = new File(dir, app.getLoginToken() + "splash_vip_flag.png");
                vipHello.setVisibility(View.VISIBLE);
                vipFlagImg.setVisibility(View.VISIBLE);
                vipFlagImg.setPlaceholderRes(R.drawable.vip_1_default).setFallbackRes(R.drawable.vip_1_default)
                        .setSalt(new StringKey(vipFlagFile.getAbsolutePath() + "_" + vipFlagFile.lastModified() + "_" + vipFlagFile.length()))
                        .loadImageUrlWithContext(vipFlagFile.getAbsolutePath(), app);
            } else {
                vipHello.setVisibility(View.GONE);
                vipFlagImg.setVisibility(View.GONE);
            }
        }
        // -1 means the value was never stored. The usage lines are filled in only when all four
        // values are present.
        long totalSpace = PrefUtils.getLong("tools_total_space", true, -1L);
        long usedSpace = PrefUtils.getLong("tools_used_space", true, -1L);
        long totalFlow = PrefUtils.getLong("tools_total_high_speed_flow", true, -1L);
        long usedFlow = PrefUtils.getLong("tools_used_high_speed_flow", true, -1L);
        // If any value is missing, the usage views keep whatever the layout sets.
        if (totalSpace == -1 || usedSpace == -1 || totalFlow == -1 || usedFlow == -1) {
            return;
        }
        TextView usedSpaceTv = root.findViewById(R.id.tv_used_space_info);
        TextView totalSpaceTv = root.findViewById(R.id.tv_total_space_info);
        TextView usedFlowTv = root.findViewById(R.id.text_used_flow_tip);
        TextView totalFlowTv = root.findViewById(R.id.text_total_flow_tip);
        // The same holds for a layout that lacks any of the four text views.
        if (usedSpaceTv == null || totalSpaceTv == null || usedFlowTv == null || totalFlowTv == null) {
            return;
        }
        usedSpaceTv.setText(SizeFormatter.formatSize(usedSpace));
        totalSpaceTv.setText(SizeFormatter.formatSize(totalSpace));
        usedFlowTv.setText(SizeFormatter.formatSize(usedFlow));
        totalFlowTv.setText(SizeFormatter.formatSize(totalFlow));
        UserConfig.UserInfo info = app.getUserInfo();
        // Without user info, the numbers stay in the layout's default color.
        if (info == null) {
            return;
        }
        // Red when little is left: 1 GiB of space and 1000 MiB of flow for VIP users, 100 MiB of
        // each for the others.
        long spaceDanger = info.isVip() ? 1024 * 1024 * 1024L : 100 * 1024 * 1024L;
        long flowDanger = info.isVip() ? 1000 * 1024 * 1024L : 100 * 1024 * 1024L;
        int red = activity.getResources().getColor(R.color.transparent_red);
        int normal = activity.getResources().getColor(R.color.task_bt_text_color);
        // Example for a non-VIP user: 2048 MiB total and 1997 MiB used leave 51 MiB, which is at
        // most 100 MiB, so the used space turns red. A VIP user with the same numbers also turns
        // red, since 51 MiB is under 1 GiB.
        usedSpaceTv.setTextColor(totalSpace - usedSpace <= spaceDanger ? red : normal);
        usedFlowTv.setTextColor(totalFlow - usedFlow <= flowDanger ? red : normal);
    }
}
