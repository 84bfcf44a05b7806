/*
 * Checks the share screen on a freshly made folder: copying puts the server's share link on the
 * clipboard with a toast, and the WeChat button says the app is missing. The setup signs in,
 * creates a uniquely named folder through DirCreateOperation and waits for its item. It then opens
 * ShareMainActivity with that folder's id. toastText reads the latest toast's text view.
 */
package com.qq.qcloud.activity.share;

import static com.qq.qcloud.TestJobs.onWorker;
import static com.qq.qcloud.TestJobs.send;
import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.StringUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import app.fileops.DirCreateOperation;
import callback2.SingleCloudCallback;

/** The share screen copies a folder's new share link, and says WeChat is missing when it is. */
@RunWith(RobolectricTestRunner.class)
public class ShareMainActivityTest {
    /**
     * Both fields are set in the setup method before each test.
     */
    private ShareMainActivity share;
    private String folder;

    @Before
    public void signInAndOpenTheShareScreenOnANewFolder() throws Exception {
        TestJobs.signIn();
        VelneliaClient.DiskUserInfoGetMsgRsp info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        // The server replacement's disk lasts the run: a folder of its own for each test.
        folder = "Trip " + System.nanoTime();
        // A one-slot array, so that the callback in the lambda can hand the created item back to
        // the test thread.
        CommonItem[] made = new CommonItem[1];
        onWorker(() -> {
            new DirCreateOperation(VelneliaApplication.getInstance().getUin(), StringUtil.bytesToString(info.main_dir_key.b()),
                    StringUtil.bytesToString(info.root_dir_key.b()), folder, new SingleCloudCallback() {
                        public void onFail(int code, String msg) {}
                        public void onSuccess() {}
                        public void onPackMap(PackMap map) {
                            // The created folder comes back in the pack map under the common item
                            // key; the wait below ends once it is stored.
                            made[0] = (CommonItem) map.get("com.qq.qcloud.filesystem.COMMONITEM");
                        }
                    }).createDir();
            return null;
        });
        until(() -> made[0] != null);
        // The "file_ids" extra holds only the new folder's id.
        Intent intent = new Intent(VelneliaApplication.getInstance(), ShareMainActivity.class)
                .putExtra("file_ids", new long[] {made[0].id});
        share = Robolectric.buildActivity(ShareMainActivity.class, intent).setup().get();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void theCopyButtonPutsTheFoldersNewLinkOnTheClipboard() throws Exception {
        share.findViewById(R.id.to_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is filled after the click returns, so the test waits for a clip.
        until(clipboard::hasPrimaryClip);
        assertEquals(share.getString(R.string.share_outlink_toast_copied), toastText());
        // The link copied is the one the server replacement lists for the new share.
        VelneliaClient.VelneliaShareListMsgRsp shares = send(new QQDiskReqArg.VelneliaShareListReq_Arg());
        // Finds the server's share whose name equals the folder's; get() throws if no such share
        // is listed.
        String link = shares.item.get().stream().filter(s -> folder.equals(s.share_name.get())).findFirst().get().raw_url.get();
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sharingToWeChatWithoutWeChatSaysItIsNotInstalled() {
        // The toast must carry the app-not-installed message.
        share.findViewById(R.id.to_weixin).performClick();
        assertEquals(share.getString(R.string.wx_app_not_installed_message), toastText());
    }
}
