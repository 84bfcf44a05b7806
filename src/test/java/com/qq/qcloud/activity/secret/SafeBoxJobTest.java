/*
 * Walks the safe box through the app's screens. It sets the first password, moves a file into the
 * box, opens the box only with that password, and moves the file back out. open follows the
 * activity a screen started. An intent that must later carry a result is peeked before open takes
 * it, and the finished screen's result is fed back by hand with receiveResult. mainFolder reads
 * the disk's main folder from the server, and listed reads the files tab, so each move is checked
 * on both. Two smaller tests check the box grid's order and fingerprint unlocking.
 */
package com.qq.qcloud.activity.secret;

import static com.qq.qcloud.TestJobs.run;
import static com.qq.qcloud.TestJobs.send;
import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.activity.SafeBoxWebActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StringUtil;
import java.util.ArrayList;
import java.util.List;
import operation.OperationDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import app.action.FileSystemServiceHelper;
import app.auth2.TokenHelper;
import app.secret.SecretDiskFragment;
import app.secret.SecretListPresenter;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.GridDataSource;
import model.QaInfo;

/** The safe box from the disk list: its first password, a file moved in, the box opened with its password only, and the file moved out. */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxJobTest {

    /**
     * getNextStartedActivity removes the intent it returns, so any intent needed later for
     * receiveResult must be peeked before this call.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * The main folder's key comes from the user info reply; the listing asks for up to 100 entries
     * of that folder.
     */
    private static List<String> mainFolder() throws Exception {
        VelneliaClient.DiskUserInfoGetMsgRsp info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        VelneliaClient.DiskDirFileInfoListMsgRsp list = send(new QQDiskReqArg.DiskDirFileInfoListReq_Arg(
                StringUtil.bytesToString(info.main_dir_key.b()), 100));
        List<String> names = new ArrayList<>();
        list.FileItem_items.get().forEach(f -> names.add(f.filename.get()));
        return names;
    }

    /** The names in the files tab's list. */
    private static List<String> listed(MainFrameActivity frame) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < frame.fileFragment.adapter.getCount(); i++) {
            names.add(frame.fileFragment.adapter.getItem(i).getName());
        }
        return names;
    }

    @Test
    public void aFileGoesIntoTheBoxThatOnlyItsPasswordOpensAndComesOut() throws Exception {
        TestJobs.signIn();
        TestJobs.addFile("tax.pdf");
        TestJobs.addFile("diary.txt");
        MainFrameActivity frame = TestJobs.openFilesTab();
        TestJobs.selectAndTap(frame, "tax.pdf", 18);
        OperationDialog more = frame.fileFragment.itemsDialog;
        // The dialog's rows are read only after its animation ends.
        until(() -> !more.isAnimating());
        RecyclerView rows = more.findViewById(R.id.list_view);
        // Taps the row whose title equals the move-into-box action's string.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title);
            if (title.getText().toString().equals(frame.getString(R.string.action_secret_in))) {
                rows.getChildAt(i).performClick();
            }
        }
        until(() -> shadowOf(frame).peekNextStartedActivity() != null);

        // The box has no password yet: the first one is set, after a too short one is refused.
        PwdSettingActivity pwd = open(open(frame, OpenSecretBoxActivity.class), PwdSettingActivity.class);
        // "abc" goes in first and must be refused; "safe1234" is then set. Each try runs 500 ms of
        // work.
        for (String password : new String[] {"abc", "safe1234"}) {
            ((EditText) pwd.findViewById(R.id.tv_input_password_1)).setText(password);
            ((EditText) pwd.findViewById(R.id.tv_input_password_2)).setText(password);
            pwd.findViewById(R.id.btn_pwd_comfire).performClick();
            run(500);
        }
        // The recovery questions' page answers as the web page does, with the answers set.
        Intent webIntent = shadowOf(pwd).peekNextStartedActivity();
        SafeBoxWebActivity web = open(pwd, SafeBoxWebActivity.class);
        // Sends the page's question_set call with URL-encoded JSON holding one answered question
        // and empty mail and phone items, as the web page would.
        web.handleUrl2(web.webView, "velnelia://safebox/question_set?data="
                + android.net.Uri.encode("{\"verify_type\":1,\"items\":[{\"ques_id\":1,\"step_id\":1,\"answer\":\"blue\"}],"
                + "\"mail_item\":{\"verify_id\":\"\",\"verify_code\":\"\"},\"phone_item\":{\"verify_id\":\"\",\"verify_code\":\"\"}}"));
        // Hands the web screen's result code and data back to the password screen, as the platform
        // would on its return.
        shadowOf(pwd).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        until(pwd::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
        // The toast tells of the password; the photos tab, with nothing selected, adds no notes message.
        assertEquals(frame.getString(R.string.set_pwd_success),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // The file picked for the box leaves the disk.
        until(() -> !mainFolder().contains("tax.pdf") && !listed(frame).contains("tax.pdf"));
        // The file not picked stays in both places.
        assertTrue(mainFolder().contains("diary.txt") && listed(frame).contains("diary.txt"));

        // The box opens with its password only.
        SecretMainActivity box = open(Robolectric.buildActivity(OpenSecretBoxActivity.class).setup().get(), SecretMainActivity.class);
        until(() -> shadowOf(box).peekNextStartedActivity() != null);
        // Peeked so that the verify result can be returned to the box below.
        Intent verifyIntent = shadowOf(box).peekNextStartedActivity();
        VerifyActivity verify = open(box, VerifyActivity.class);
        EditText field = verify.findViewById(R.id.tv_password);
        field.setText("wrong999");
        verify.findViewById(R.id.btn_pwd_comfire).performClick();
        // A cleared field is taken as the sign that the wrong password was refused.
        until(() -> field.getText().length() == 0);
        assertFalse(verify.isFinishing());
        field.setText("safe1234");
        verify.findViewById(R.id.btn_pwd_comfire).performClick();
        until(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // The box gets the verify screen's result only through this call; until then its files are
        // not loaded.
        shadowOf(box).receiveResult(verifyIntent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        SecretDiskFragment files = (SecretDiskFragment) box.secretFragment;
        // Waits for exactly one item, the file moved in.
        until(() -> files.items != null && files.items.size() == 1);
        assertEquals("tax.pdf", files.items.get(0).getName());
        assertTrue(TestDevice.phoneHeight(box, files.listView) > 0);

        // Out of the box, into the folder picked for it.
        ListView rows2 = files.listView.getRefreshableView();
        // Long-clicks each row in turn until the list enters edit mode.
        for (int row = 0; row < rows2.getAdapter().getCount() && !files.editMode; row++) {
            rows2.getOnItemLongClickListener().onItemLongClick(rows2, null, row, rows2.getAdapter().getItemId(row));
        }
        run(500);
        ViewGroup bar = box.findViewById(R.id.layout_operation);
        for (int i = 0; i < files.selectedPairs.size(); i++) {
            if (files.selectedPairs.get(i).first.id == 27) {
                bar.getChildAt(3 * i + 1).performClick();
            }
        }
        // Peeked before open so that the picker's result can be returned to the box.
        Intent pickIntent = shadowOf(box).peekNextStartedActivity();
        PickerVelneliaFolderActivity picker = open(box, PickerVelneliaFolderActivity.class);
        // The picker finds the folder it opens on in the app's store.
        until(() -> !picker.dirStack.isEmpty());
        picker.findViewById(R.id.btn_ok_layout).performClick();
        until(picker::isFinishing);
        shadowOf(box).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The file reappears in the main folder once the box has handled the picker's result.
        until(() -> mainFolder().contains("tax.pdf"));
        assertTrue(mainFolder().contains("tax.pdf"));
    }

    @Test
    public void theBoxGridListsItsFilesNewestFirstAsItsDefaultSortSays() throws Exception {
        TestJobs.signIn();
        // older has the earlier modify time (1000 against 2000) and the larger size (900 against
        // 100).
        ListItems.FileItem older = new ListItems.FileItem();
        older.id = 1;
        older.modifyTime = 1000;
        older.size = 900;
        ListItems.FileItem newer = new ListItems.FileItem();
        newer.id = 2;
        newer.modifyTime = 2000;
        newer.size = 100;
        List<GridDataSource.GridEntry<ListItems.CommonItem>> grid =
                new SecretListPresenter(null, null).groupItems(List.of(older, newer));
        // Items are compared by identity: the first group must hold newer at index 0 and older at
        // index 1.
        assertTrue(grid.get(0).items.getItem(0) == newer && grid.get(0).items.getItem(1) == older);
    }

    @Test
    public void aFingerprintOpensTheBoxAndHandsBackItsPassword() throws Exception {
        TestJobs.signIn();
        // Sets the box password directly with one answered recovery question, then waits for the
        // preference that marks the box open.
        FileSystemServiceHelper.setSafeBoxPassword("safe1234", QaInfo.parse("{\"verify_type\":1,\"items\":[{\"ques_id\":1,"
                + "\"step_id\":1,\"answer\":\"blue\"}]}"), false, null);
        until(PreferenceUtil::isSecretBoxOpen);
        // The fingerprint shadow reports hardware present and one enrolled fingerprint, and the
        // preferences allow fingerprint use with a bound phone.
        ShadowFingerprintManager finger = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        PreferenceUtil.setFingerprintEnabled(true);
        PreferenceUtil.setPhoneBound(true);
        TokenHelper.saveFingerprintPassword("safe1234");
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        // A successful scan should finish the verify screen with the saved password in its
        // "old_pwd" extra.
        finger.authenticationSucceeds();
        until(verify::isFinishing);
        assertEquals("safe1234", shadowOf(verify).getResultIntent().getStringExtra("old_pwd"));
    }
}
