/*
 * Tests the recycle bin through real server calls. Before each test, it signs in, reads the user's
 * main and root folder keys, creates "Old photos" under the main folder, and deletes it in a
 * batch. It then opens `RecycleActivity` and waits for its list to fill. One test finds the folder
 * in the list. The other clears the bin through its confirmation dialog and checks that the screen
 * shows the empty icon and that the server's recycle list holds no folders.
 */
package com.qq.qcloud.recycle;

import static com.qq.qcloud.TestJobs.send;
import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.DialogFragment;
import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.StringUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.util.Collections;
import pb.BytesValue;

/** The recycle bin screen lists a deleted folder, and its clear button empties the bin here and on the server. */
@RunWith(RobolectricTestRunner.class)
public class RecycleActivityTest {
    private RecycleActivity bin;

    @Before
    public void deleteAFolderAndOpenTheRecycleBin() throws Exception {
        TestJobs.signIn();
        VelneliaClient.DiskUserInfoGetMsgRsp info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        // The main folder's key, turned into a string, serves both as the new folder's parent key
        // and as the parent key of the item to delete.
        String main = StringUtil.bytesToString(info.main_dir_key.b());
        QQDiskReqArg.DiskDirCreateMsgReq_Arg make = new QQDiskReqArg.DiskDirCreateMsgReq_Arg();
        make.setDir_name("Old photos");
        make.setPdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(main)));
        // The grandparent key is the root folder's key.
        make.setPpdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(StringUtil.bytesToString(info.root_dir_key.b()))));
        DirItem dir = new DirItem();
        dir.type = 7;
        // The deleted item's key is the one the create response returned, so the bin receives
        // exactly this folder.
        dir.setCloudKey(StringUtil.bytesToString(((VelneliaClient.DiskDirCreateMsgRsp) send(make)).dir_key.b()));
        dir.setName("Old photos");
        dir.setParentKey(main);
        QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg delete = new QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg();
        delete.addFileList(Collections.singletonList(dir));
        send(delete);
        bin = Robolectric.buildActivity(RecycleActivity.class).setup().get();
        // The screen loads its list after setup, so the tests start only once it holds an item.
        until(() -> bin.getAdapter().getCount() > 0);
    }

    @Test
    public void aDeletedFolderIsListedInTheRecycleBin() {
        // Other deleted items may be in the bin, so the test looks for this name among them.
        assertTrue(bin.getAdapter().getItems().stream().anyMatch(item -> "Old photos".equals(item.getFileName())));
    }

    @Test
    public void clearingTheBinEmptiesItHereAndOnTheServer() throws Exception {
        bin.findViewById(R.id.title_btn_right).performClick();
        // The clear button opens a dialog tagged "recycle_clear", which is awaited before its
        // positive button is pressed.
        until(() -> bin.getSupportFragmentManager().findFragmentByTag("recycle_clear") != null);
        ((DialogFragment) bin.getSupportFragmentManager().findFragmentByTag("recycle_clear")).getView()
                .findViewById(R.id.dlg_btn_positive).performClick();
        // The screen's list must empty before the empty-bin icon is checked.
        until(() -> bin.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, bin.findViewById(R.id.recycle_empty_ico).getVisibility());
        QQDiskReqArg.DiskRecycleListMsgReq_Arg list = new QQDiskReqArg.DiskRecycleListMsgReq_Arg();
        list.setCount(50);
        // Asks the server for up to 50 recycle entries and expects no folders among them, so the
        // clear reached the server as well as the screen.
        assertEquals(0, ((VelneliaClient.DiskRecycleListMsgRsp) send(list)).dir_list.get().size());
    }
}
