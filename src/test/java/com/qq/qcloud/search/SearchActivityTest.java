package com.qq.qcloud.search;

import static com.qq.qcloud.TestJobs.send;
import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.StringUtil;
import com.tencent.mobileqq.pb.PBStringField;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import app.channel.SearchChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import pb.BytesValue;

/** The search screen finds, by name, folders and files that the server holds, those the app never listed too, and nothing for a miss. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static String makeDir(String name, String parent, String grandParent) throws Exception {
        QQDiskReqArg.DiskDirCreateMsgReq_Arg make = new QQDiskReqArg.DiskDirCreateMsgReq_Arg();
        make.setDir_name(name);
        make.setPdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(parent)));
        make.setPpdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(grandParent)));
        return StringUtil.bytesToString(((VelneliaClient.DiskDirCreateMsgRsp) send(make)).dir_key.b());
    }

    /** Adds a file of this content to the folder, as the first request of the app's upload does. */
    private static void upload(String name, String content, String dir, String parent) throws Exception {
        QQDiskReqArg.DiskFileUploadMsgReq_Arg upload = new QQDiskReqArg.DiskFileUploadMsgReq_Arg();
        upload.setPdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(dir)));
        upload.setPpdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(parent)));
        upload.setFilename(name);
        upload.setFile_sha(BytesValue.copyFrom(MessageDigest.getInstance("SHA-1").digest(content.getBytes())));
        upload.setFile_size(content.length());
        send(upload);
    }

    /** The names on the result rows, as the list draws them. */
    private static List<String> shownNames(SearchActivity search) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < search.resultFragment.resultAdapter.getCount(); i++) {
            TextView title = search.resultFragment.resultAdapter.getView(i, null, search.resultFragment.listView)
                    .findViewById(R.id.file_search_ret_cmp_normal_title_tv);
            if (title != null) {
                names.add(title.getText().toString());
            }
        }
        return names;
    }

    /** The file-type icon on the named item's result row, as the list shows it at phone size. */
    private static Drawable shownIcon(SearchActivity search, String name) {
        TestDevice.layout(search.getWindow().getDecorView());
        ListView list = search.resultFragment.listView;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.file_search_ret_cmp_normal_title_tv);
            if (title != null && name.contentEquals(title.getText())) {
                return ((ImageView) list.getChildAt(i).findViewById(R.id.file_search_ret_cmp_normal_iv)).getDrawable();
            }
        }
        return null;
    }

    /** The colour at the middle of the icon, as it draws. */
    private static int colour(Drawable icon) {
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the rows' icons as a phone does
    public void findsFoldersAndFilesOnTheServerByNameAndNothingForAMiss() throws Exception {
        TestJobs.signIn();
        VelneliaClient.DiskUserInfoGetMsgRsp info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        String main = StringUtil.bytesToString(info.main_dir_key.b());
        String trips = makeDir("Trips", main, StringUtil.bytesToString(info.root_dir_key.b()));
        makeDir("Holiday photos", trips, main);
        makeDir("Work", trips, main);
        upload("holiday plan.txt", "Pack on Friday", trips, main);
        TestJobs.openFilesTab(); // the app lists Trips, not what is uploaded after

        // The main screen's search entrance opens the search screen with entrance 0.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchActivity.class).putExtra(SearchActivity.EXTRA_FILE_SEARCH_ENTRANCE, 0)).setup().get();
        EditText input = search.findViewById(R.id.search_key_input_et);
        input.setText("HOLIDAY");
        until(() -> shownNames(search).size() == 2);
        assertTrue(shownNames(search).contains("Holiday photos"));
        assertTrue(shownNames(search).contains("holiday plan.txt"));
        assertTrue(TestDevice.phoneHeight(search, search.resultFragment.listView) > 0);
        until(() -> shownIcon(search, "holiday plan.txt") != null);
        assertNotNull(shownIcon(search, "holiday plan.txt"));

        input.setText("nothing like it");
        until(() -> search.resultFragment.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.resultFragment.emptyView.getVisibility());
        assertTrue(shownNames(search).isEmpty());

        // The app's own quick answer holds only Trips; the server's, a moment later, also the two new files.
        upload("trip costs.xls", "Train 40, hotel 120", trips, main);
        upload("trip route.txt", "Lyon, then Turin", trips, main);
        input.setText("trip");
        until(() -> shownNames(search).size() == 3);
        assertTrue(shownNames(search).contains("Trips"));
        assertTrue(shownNames(search).contains("trip costs.xls"));
        assertTrue(shownNames(search).contains("trip route.txt"));
        // After the refresh each row still shows its own type's icon, once loaded: folder, sheet and text differ.
        List<String> rows = List.of("Trips", "trip costs.xls", "trip route.txt");
        until(() -> rows.stream().allMatch(row -> shownIcon(search, row) != null && shownIcon(search, row).getIntrinsicWidth() > 0)
                && rows.stream().map(row -> colour(shownIcon(search, row))).distinct().count() == 3);
        int folder = colour(shownIcon(search, "Trips"));
        int sheet = colour(shownIcon(search, "trip costs.xls"));
        int text = colour(shownIcon(search, "trip route.txt"));
        assertNotEquals(sheet, folder);
        assertNotEquals(sheet, text);
        assertNotEquals(folder, text);
    }

    /** A count by keyword goes to the server as a count, which answers how many names hold the keyword. */
    @Test
    public void countsTheFilesAndFoldersWhoseNamesHoldAKeyword() throws Exception {
        TestJobs.signIn();
        VelneliaClient.DiskUserInfoGetMsgRsp info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        String main = StringUtil.bytesToString(info.main_dir_key.b());
        String trips = makeDir("Trips", main, StringUtil.bytesToString(info.root_dir_key.b()));
        upload("trip costs.xls", "Train 40, hotel 120", trips, main);
        upload("notes.txt", "Lyon, then Turin", trips, main);
        LinkedBlockingQueue<String> answer = new LinkedBlockingQueue<>();
        new SearchChannel().countFilesByKeyword("TRIP", "", 0, 0, 0, new ProtoCallback<Object>() {
            @Override
            public void onSuccess(Object rsp, CmdContext.CallbackInfo callbackInfo) {
                answer.add(((PBStringField) rsp).get());
            }

            @Override
            public void onError(int errorCode, String errorMsg, Object rsp) {
                answer.add(errorCode + " " + errorMsg);
            }
        });
        until(() -> !answer.isEmpty());
        assertEquals("2", answer.peek());
    }
}
