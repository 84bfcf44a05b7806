/*
 * Checks that the me tab's space line matches the used and total space the server reports after a
 * 512 KiB upload made straight through a server request, and that the line appears soon after the
 * tab opens.
 */
package com.qq.qcloud.framework.content;

import static com.qq.qcloud.TestJobs.send;
import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.TextView;
import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.SizeFormatter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import pb.BytesValue;

/** The me tab shows the space that the server counts for the account. */
@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {

    @Test
    public void theMeTabShowsTheSpaceTheServerCountsAsSoonAsItOpens() throws Exception {
        TestJobs.signIn();
        // A new account: its disk is empty while the main screen's pages take their turns to load.
        MainFrameActivity main = TestJobs.mainScreen();
        TestJobs.run(3000);
        VelneliaClient.DiskUserInfoGetMsgRsp info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        long usedBefore = info.used_space.get();
        // The upload goes to the server only, into the main folder, with a size of 512 * 1024 =
        // 524288 bytes; the used space must grow by exactly that amount.
        QQDiskReqArg.DiskFileUploadMsgReq_Arg upload = new QQDiskReqArg.DiskFileUploadMsgReq_Arg();
        upload.setPdir_key(info.main_dir_key.get());
        upload.setPpdir_key(info.root_dir_key.get());
        upload.setFilename("half a megabyte.bin");
        upload.setFile_sha(BytesValue.copyFrom(new byte[20]));
        upload.setFile_size(512 * 1024);
        send(upload);
        info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        assertEquals(usedBefore + 512 * 1024, info.used_space.get());

        main.findViewById(R.id.fw_tab_mine).performClick();
        // The time is taken right after the tap, so the last check measures how long the text took
        // to appear.
        long opened = SystemClock.uptimeMillis();
        // The expected text is the app's own format string, filled with both sizes as
        // SizeFormatter writes them.
        String expected = main.getString(R.string.tools_manager_used_space_info,
                SizeFormatter.formatBytesCompact(info.used_space.get()), SizeFormatter.formatBytesCompact(info.total_space.get()));
        until(() -> main.findViewById(R.id.text_size_left) != null
                && expected.contentEquals(((TextView) main.findViewById(R.id.text_size_left)).getText()));
        assertEquals(expected, ((TextView) main.findViewById(R.id.text_size_left)).getText().toString());
        assertEquals(main.getString(R.string.tab_mine), ((TextView) main.findViewById(R.id.big_title)).getText().toString());
        // The pages loading before it hold their turns 16 s at most, and don't wait that long first.
        assertTrue(SystemClock.uptimeMillis() - opened < 16_000);
    }
}
