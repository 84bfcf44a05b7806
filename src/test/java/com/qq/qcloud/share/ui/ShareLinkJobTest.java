package com.qq.qcloud.share.ui;

import static com.qq.qcloud.TestJobs.send;
import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.ActivitiesWebViewActivity;
import com.qq.qcloud.activity.FunctionActivity;
import com.qq.qcloud.activity.share_record.ShareRecordActivity;
import com.qq.qcloud.activity.tools.ViewQRCodeActivity;
import com.qq.qcloud.framework.content.DiskFragment;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import operation.OperationItem;
import operation.PagerOperationDialog;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import app.settings.AppConfig;
import app.sharerecord.ShareRecordFragment;
import java.util.Arrays;
import java.util.List;

/** Share links from the disk list: one copied, one shown as a QR code that decodes to it, both in the share records, one deleted there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareLinkJobTest {

    /**
     * Opens the share panel of the named files from the disk list (the first pressed long, the
     * others tapped) and taps its channel; gives the panel's title.
     */
    private static String share(MainFrameActivity frame, int channel, String... names) throws Exception {
        TestJobs.selectAndTap(frame, names[0], -1);
        DiskFragment disk = frame.fileFragment;
        ListView list = disk.listView.getRefreshableView();
        List<String> others = Arrays.asList(names).subList(1, names.length);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            long id = list.getAdapter().getItemId(row);
            if (id >= 0 && id < disk.adapter.getCount() && others.contains(disk.adapter.getItem((int) id).getName())) {
                list.performItemClick(null, row, id);
            }
        }
        ViewGroup bar = frame.findViewById(R.id.layout_operation);
        for (int i = 0; i < disk.operationMenuItems.size(); i++) {
            if (disk.operationMenuItems.get(i).first.id == 0) {
                bar.getChildAt(3 * i + 1).performClick();
            }
        }
        until(() -> panel(frame) != null && panel(frame).isShowing() && panel(frame).viewPager.getChildCount() > 0);
        PagerOperationDialog panel = panel(frame);
        String title = ((TextView) panel.findViewById(R.id.share_view_option_name)).getText().toString();
        // Over the channels, the link's days read as words.
        assertEquals("Link valid for: 15 days", panel.titleText.getText().toString());
        GridView grid = (GridView) panel.viewPager.getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((OperationItem) grid.getAdapter().getItem(i)).id == channel) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        // The share is done once the panel has closed and the list has left its selection.
        until(() -> frame.getSupportFragmentManager().findFragmentByTag("share") == null && !disk.editMode);
        return title;
    }

    /** The share panel showing, or null. */
    private static PagerOperationDialog panel(MainFrameActivity frame) {
        ShareOptionsDialogFragment share = (ShareOptionsDialogFragment) frame.getSupportFragmentManager().findFragmentByTag("share");
        return share == null || share.isRemoving() ? null : (PagerOperationDialog) share.getDialog();
    }

    /** The text of the QR code that the view shows, or null while it shows none (its spinner, or an error picture). */
    private static String qrText(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // QRCodeReader alone fails on about one good code in a hundred (NotFoundException); the multi reader reads them.
            return new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))))[0].getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /** The text of the latest toast. */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Whether the server's share list holds the link. */
    private static boolean linked(String url) throws Exception {
        QQDiskReqArg.VelneliaShareListReq_Arg list = new QQDiskReqArg.VelneliaShareListReq_Arg();
        list.size = 50;
        return ((VelneliaClient.VelneliaShareListMsgRsp) send(list)).item.get().stream()
                .anyMatch(link -> link.raw_url.get().equals(url));
    }

    /** The link of the share record of the named file, if listed. */
    private static String url(String name, ShareRecordFragment records) {
        for (int i = 0; i < records.adapter.list.size(); i++) {
            if (records.adapter.list.get(i).mShareName.equals(name)) {
                return records.adapter.list.get(i).mRawUrl;
            }
        }
        return null;
    }

    @Test
    public void aLinkIsCopiedShownAsAQrCodeListedAndDeleted() throws Exception {
        TestJobs.signIn();
        TestJobs.addFile("plan.txt");
        TestJobs.addFile("budget.xls");
        MainFrameActivity frame = TestJobs.openFilesTab();

        share(frame, 7, "plan.txt");
        ClipboardManager clipboard = (ClipboardManager) frame.getSystemService(Context.CLIPBOARD_SERVICE);
        until(() -> clipboard.hasPrimaryClip());
        // The recipient's phone finds the link in the copied text, whole, apart from the name and size.
        SpannableString copied = new SpannableString(clipboard.getPrimaryClip().getItemAt(0).getText());
        Linkify.addLinks(copied, Linkify.WEB_URLS);
        URLSpan[] links = copied.getSpans(0, copied.length(), URLSpan.class);
        assertEquals("links in the copied text: " + copied, 1, links.length);
        String link = links[0].getURL();
        assertEquals("plan.txt <" + link + "> 0.0K", copied.toString().replace('\u00A0', ' '));

        share(frame, 6, "budget.xls");
        until(() -> shadowOf(frame).peekNextStartedActivity() != null);
        ViewQRCodeActivity qr = Robolectric.buildActivity(ViewQRCodeActivity.class,
                shadowOf(frame).getNextStartedActivity()).setup().get();
        ImageView code = qr.findViewById(R.id.dimen_code);
        until(() -> qrText(code) != null);
        String decoded = qrText(code);
        assertNotNull(decoded);

        // Outside team mode the me tab's share records row opens the server's records page, which lists both links.
        frame.findViewById(R.id.fw_tab_mine).performClick();
        until(() -> frame.findViewById(R.id.tab_share_record) != null);
        frame.findViewById(R.id.tab_share_record).performClick();
        ActivitiesWebViewActivity web = Robolectric.buildActivity(ActivitiesWebViewActivity.class,
                shadowOf(frame).getNextStartedActivity()).setup().get();
        try (InputStream page = new URL(web.webView.getUrl()).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("budget.xls: <a href=\"" + decoded + "\">") && html.contains("plan.txt: <a href=\"" + link + "\">"));
        }

        // Both links are the share records; the copied one is deleted there.
        ShareRecordActivity records = Robolectric.buildActivity(ShareRecordActivity.class).setup().get();
        ShareRecordFragment fragment = records.shareRecordFragment;
        RecyclerView rows = fragment.listView.getRefreshableView();
        until(() -> rows.getChildCount() == fragment.adapter.getItemCount() && url("plan.txt", fragment) != null
                && url("budget.xls", fragment) != null);
        assertEquals(link, url("plan.txt", fragment));
        assertEquals(decoded, url("budget.xls", fragment));
        assertTrue(TestDevice.phoneHeight(records, fragment.listView) > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (fragment.adapter.list.get(i).mShareName.equals("plan.txt")) {
                rows.getChildAt(i).findViewById(R.id.btn_more_operation).performClick();
            }
        }
        until(() -> fragment.optionMenu != null && !fragment.optionMenu.isAnimating()
                && ((RecyclerView) fragment.optionMenu.findViewById(R.id.list_view)).getChildCount() > 0);
        RecyclerView actions = fragment.optionMenu.findViewById(R.id.list_view);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View action = actions.getChildAt(i);
            if (((TextView) action.findViewById(R.id.title)).getText().toString()
                    .equals(records.getString(R.string.share_record_operation_cancel_share))) {
                action.performClick();
            }
        }
        until(() -> !linked(link));
        assertTrue(linked(decoded));
        // The screen tells that the link is deleted.
        String cancelled = records.getString(R.string.share_record_cancel_share_tips);
        until(() -> ShadowToast.getLatestToast() != null && cancelled.equals(toast()));
        assertEquals(cancelled, toast());

        // Back on the files tab, both files to another app: the panel's title and the chat app's subject name the first and the count.
        frame.findViewById(R.id.fw_tab_classify).performClick();
        assertEquals("plan.txt (2 items)", share(frame, 8, "plan.txt", "budget.xls").replace('\u00A0', ' '));
        until(() -> shadowOf(frame).peekNextStartedActivity() != null);
        Intent chat = shadowOf(frame).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("plan.txt (2 items): " + chat.getStringExtra(Intent.EXTRA_TEXT),
                chat.getStringExtra(Intent.EXTRA_SUBJECT).replace('\u00A0', ' '));
    }

    @Test
    public void theRecordsLinkInItsBracedFormOpensFromTheToolsPage() throws Exception {
        TestJobs.signIn();
        AppConfig config = VelneliaApplication.getInstance().getCloudConfig();
        until(() -> !config.getString("ClientParam_advertise", "").isEmpty());
        String link = config.getString("ClientParam_advertise", "").split("\\|")[1];
        config.saveConfigValue("ClientParam_advertise", "{share_records|" + link + "}");
        FunctionActivity tools = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        assertEquals(View.VISIBLE, tools.findViewById(R.id.tab_share_link).getVisibility());
        tools.findViewById(R.id.tab_share_link).performClick();
        assertEquals(link, shadowOf(tools).getNextStartedActivity().getStringExtra("url"));
    }
}
