/*
 * Runs end-to-end disk jobs: folder create, rename, move, copy, delete and restore, upload and
 * download, share links and notes. Each test goes through the app's own command channel, services
 * and local stores against the server. Setup signs in through the login screen and reads the root
 * and main folder keys, and almost every test works under that main folder. All server work runs
 * on a worker thread through onWorker, which keeps the main looper running until the work ends.
 * Folder listings through namesIn and makeDir are how the tests check the server's view.
 */
package app.fileops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.qq.qcloud.R;
import com.qq.qcloud.AppContext;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.channel.model.share.ShareListResponse;
import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.tencent.weiyun.lite.upload.UploadType;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.meta.datasource.DiskTimeSortDataSource2;
import com.qq.qcloud.proto.ServerErrorCode;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.recycle.RecycleItem;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ShareLinkService;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import app.action.FileSystemServiceHelper;
import app.action.ResultDispatcher;
import app.cache.CloudFactory;
import app.channel.CmdChannel;
import callback2.SingleCloudCallback;
import pb.BytesValue;
import transfer.BackgroundTaskManager;
import upload.UploadTask2;

/** The disk jobs as the app sends them through its command channel to the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class DiskJobsTest {
    /**
     * Hex text of the account's root folder key, read in setup; it is the grandparent of folders
     * made in the main folder.
     */
    private String rootKey;
    /**
     * Hex text of the main folder's key; most folders are made here and it is listed after each
     * job.
     */
    private String mainKey;

    @Before
    public void signInAndReadUserInfo() throws Exception {
        ShadowChoreographer.setPaused(true);
        // Signs in as the user does: the sign-in screen, its agreement box and QQ sign-in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.qq_login_button).performClick();
        // Waits up to 300 rounds of 100 ms of looper time plus a 20 ms sleep for sign-in to close
        // the login screen.
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Every later request needs a signed-in session, so setup fails here if sign-in did not
        // finish.
        assertTrue(login.isFinishing());
        // The root and main keys come from the server's user info, so each test works on folders
        // it knows exist.
        VelneliaClient.DiskUserInfoGetMsgRsp info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        rootKey = StringUtil.bytesToString(info.root_dir_key.b());
        mainKey = StringUtil.bytesToString(info.main_dir_key.b());
    }

    /** Runs the app's work off the main thread, as the app does, while the main looper runs. */
    private static <T> T onWorker(Callable<T> work) throws Exception {
        // A fresh single-thread executor runs the work. The test thread keeps advancing the main
        // looper, so anything the work posts to the main thread still runs and the work does not
        // hang on it.
        Future<T> f = Executors.newSingleThreadExecutor().submit(work);
        while (!f.isDone()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        try {
            return f.get();
        } catch (ExecutionException e) {
            // The cause is rethrown unwrapped, so a server refusal reaches callers such as
            // assertRefused as its own exception type.
            throw (Exception) e.getCause();
        }
    }

    private static <T> T send(QQDiskReqArg.Req_Arg_Base arg) throws Exception {
        // Sends one request through the command channel and waits for the answer; the response
        // type is whatever the caller assigns it to.
        return onWorker(() -> CmdChannel.getInstance().<T>sendArgSync(arg));
    }

    /** Runs one of the app's jobs that answers a ResultReceiver, and gives what it got, with its code under "code". */
    private static Bundle result(Consumer<ResultReceiver> job) throws Exception {
        LinkedBlockingQueue<Bundle> got = new LinkedBlockingQueue<>();
        return onWorker(() -> {
            // With a null handler, the receiver's result is delivered on the thread that sends it
            // instead of being posted elsewhere.
            job.accept(new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle data) {
                    // The result code is copied into the bundle, so callers read both from one
                    // object.
                    data.putInt("code", resultCode);
                    got.add(data);
                }
            });
            // Waits up to 10 s for the answer and returns null if none came in that time.
            return got.poll(10, TimeUnit.SECONDS);
        });
    }

    private static BytesValue key(String key) {
        // Turns a key's text form into the bytes that the request fields carry.
        return BytesValue.copyFrom(PathUtils.keyToBytes(key));
    }

    private List<String> namesIn(String dirKey) throws Exception {
        // Lists up to 100 entries of a folder, putting folder names before file names. A folder
        // the server lacks makes send throw.
        VelneliaClient.DiskDirFileInfoListMsgRsp list = send(new QQDiskReqArg.DiskDirFileInfoListReq_Arg(dirKey, 100));
        List<String> names = new ArrayList<>();
        for (VelneliaClient.DirItem d : list.DirItem_items.get()) {
            names.add(d.dir_name.b());
        }
        for (VelneliaClient.FileItem f : list.FileItem_items.get()) {
            names.add(f.filename.b());
        }
        return names;
    }

    /**
     * Always makes the folder in the main folder, with the root as grandparent, and returns the
     * new folder's key as text.
     */
    private String makeDir(String name) throws Exception {
        QQDiskReqArg.DiskDirCreateMsgReq_Arg arg = new QQDiskReqArg.DiskDirCreateMsgReq_Arg();
        arg.setDir_name(name);
        arg.setPdir_key(key(mainKey));
        arg.setPpdir_key(key(rootKey));
        VelneliaClient.DiskDirCreateMsgRsp rsp = send(arg);
        return StringUtil.bytesToString(rsp.dir_key.b());
    }

    /**
     * Only an exception of the server-refusal type passes, and only with the given code. Success
     * fails with an AssertionError, which this catch does not take, and other exceptions
     * propagate.
     */
    private static void assertRefused(int code, Callable<?> work) throws Exception {
        try {
            work.call();
            fail("the server took it");
        } catch (ProtoException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void aFolderMadeByTheAppIsListed() throws Exception {
        // -1 while waiting; 0 for a pack map whose item is named "Photos"; 1 for onSuccess; 2 for
        // a wrong name; any other value is the failure code.
        final int[] result = {-1};
        onWorker(() -> {
            new DirCreateOperation(VelneliaApplication.getInstance().getUin(), mainKey, rootKey, "Photos",
                    new SingleCloudCallback() {
                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            result[0] = errorCode;
                        }

                        @Override
                        public void onSuccess() {
                            result[0] = 1;
                        }

                        @Override
                        public void onPackMap(PackMap map) {
                            // The new folder's item, read back from the app's own database.
                            DirItem item = (DirItem) map.get("com.qq.qcloud.filesystem.COMMONITEM");
                            result[0] = "Photos".equals(item.getName()) ? 0 : 2;
                        }
                    }).createDir();
            // Polls inside the worker, every 10 ms for up to 1000 rounds, while the test thread
            // keeps the main looper running.
            for (int i = 0; i < 1000 && result[0] == -1; i++) {
                Thread.sleep(10);
            }
            return null;
        });
        // Only the pack-map path passes, so the app must also have stored the new folder and
        // handed it back.
        assertEquals(0, result[0]);
        assertTrue(namesIn(mainKey).contains("Photos"));
        // The file pickers list the folder from the app's own database.
        List<String> local = new ArrayList<>();
        // The same folder is read back from the app's local database as well as from the server.
        for (ListItems.CommonItem item : new DiskTimeSortDataSource2(VelneliaApplication.getInstance(),
                VelneliaApplication.getInstance().getUin(), mainKey).loadRange(null, null)) {
            local.add(item.getName());
        }
        assertTrue(local.contains("Photos"));
    }

    @Test
    public void aFolderMadeInTheOlderFolderViewIsListedThere() throws Exception {
        // The older folder view keeps its own node tree, which is started and opened at the root
        // before it is used.
        MetaDataManager meta = MetaDataManager.getInstance(AppContext.getInstance());
        meta.init();
        // Opening the root goes to the server, so it runs on the worker.
        onWorker(() -> {
            meta.openPath("/");
            return null;
        });
        // Enters the main folder by finding the root node whose key matches the main key.
        for (FileInfo info : meta.getNodes("/")) {
            if (mainKey.equals(info.key)) {
                meta.enterDir(info.getName());
            }
        }
        meta.createFolder("made here");
        List<String> names = new ArrayList<>();
        // The current nodes are read again in every round until the new folder appears, for up to
        // 300 rounds.
        for (int i = 0; i < 300 && !names.contains("made here"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            names.clear();
            for (FileInfo info : meta.getCurNodes()) {
                names.add(info.getName());
            }
        }
        assertTrue(names.contains("made here"));
        // The folder must also appear in the server's listing, not only in the view's tree.
        assertTrue(namesIn(mainKey).contains("made here"));
    }

    @Test
    public void aTakenNameOrAMissingFolderIsRefused() throws Exception {
        makeDir("Docs");
        // A second folder with the same name in the same parent is refused with the exists code.
        assertRefused(ServerErrorCode.ERR_DISK_SERVER_FILE_OR_DIR_EXIST, () -> makeDir("Docs"));
        // The test expects the server to have no folder under this key, so listing it is refused.
        assertRefused(ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST, () -> namesIn("00000000000000000000000000000000"));
    }

    @Test
    public void aRenamedFolderIsListedUnderItsNewName() throws Exception {
        String dir = makeDir("Old");
        // A rename carries the folder key, the parent and grandparent keys, and both the old and
        // new names.
        QQDiskReqArg.DiskDirAttrModifyMsgReq_Arg arg = new QQDiskReqArg.DiskDirAttrModifyMsgReq_Arg();
        arg.setDir_key(key(dir));
        arg.setPdir_key(key(mainKey));
        arg.setPpdir_key(key(rootKey));
        arg.setSrc_dir_name("Old");
        arg.setDst_dir_name("New");
        send(arg);
        List<String> names = namesIn(mainKey);
        assertTrue(names.contains("New"));
        assertFalse(names.contains("Old"));
    }

    @Test
    public void aDeletedFolderGoesToTheRecycleBinAndIsRestored() throws Exception {
        // The item is given type 7, the same value the upload test gives its folder item, before
        // it is put in the delete request.
        DirItem item = new DirItem();
        item.type = 7;
        item.setCloudKey(makeDir("Trash"));
        item.setName("Trash");
        item.setParentKey(mainKey);
        QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg arg = new QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg();
        arg.addFileList(Collections.singletonList(item));
        send(arg);
        // After the delete, the folder is gone from the main folder's listing.
        assertFalse(namesIn(mainKey).contains("Trash"));

        // The recycle bin screen's list and restore, as its loader and menu call them.
        ArrayList<RecycleItem> recycled = new ArrayList<>();
        int[] restored = {-1};
        onWorker(() -> {
            // Lists the first 50 recycle-bin entries; the results fill the shared list and wake
            // the waiting worker.
            FileSystemServiceHelper.listRecycle(0, 50, false, new ResultDispatcher(null) {
                @Override
                public void onReceiveResult(int resultCode, PackMap data) {
                    synchronized (recycled) {
                        recycled.addAll((List<RecycleItem>) data.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_RESULTLIST"));
                        recycled.notify();
                    }
                }
            });
            // The worker waits at most 10 s for the list before it restores what it got.
            synchronized (recycled) {
                recycled.wait(10000);
            }
            // Restores exactly the listed items, with the recycle-bin screen's helper.
            FileSystemServiceHelper.resumeRecycleFiles(recycled, null, null, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle data) {
                    restored[0] = resultCode;
                }
            });
            // Polls every 10 ms, for up to 1000 rounds, until the restore result code arrives.
            for (int i = 0; i < 1000 && restored[0] == -1; i++) {
                Thread.sleep(10);
            }
            return null;
        });
        // The bin must hold just the one deleted folder, and a restore code of 0 is success; the
        // folder is then back in the main folder.
        assertEquals(1, recycled.size());
        assertEquals("Trash", recycled.get(0).getFileName());
        assertEquals(0, restored[0]);
        assertTrue(namesIn(mainKey).contains("Trash"));
    }

    @Test
    public void aMovedFolderIsListedInItsNewFolderOnly() throws Exception {
        String a = makeDir("A");
        String b = makeDir("B");
        VelneliaClient.BatchOpDirRename dir = new VelneliaClient.BatchOpDirRename();
        dir.dir_key.set(key(a));
        dir.dir_name.set("A");
        dir.setHasFlag(true);
        QQDiskReqArg.DiskDirFileBatchMoveMsgReq_Arg arg = new QQDiskReqArg.DiskDirFileBatchMoveMsgReq_Arg();
        // Source parent is the main folder (grandparent root); destination parent is B
        // (grandparent main). Only A is listed, with an empty file list.
        arg.setSrc_pdir_key(key(mainKey));
        arg.setSrc_ppdir_key(key(rootKey));
        arg.setDst_pdir_key(key(b));
        arg.setDst_ppdir_key(key(mainKey));
        arg.setDir_list(Collections.singletonList(dir));
        arg.setFile_list(Collections.emptyList());
        send(arg);
        // A move must remove A from the main folder and place it in B.
        assertFalse(namesIn(mainKey).contains("A"));
        assertTrue(namesIn(b).contains("A"));
    }

    @Test
    public void aCopiedFolderIsListedInBothFolders() throws Exception {
        String c = makeDir("C");
        String d = makeDir("D");
        VelneliaClient.BatchOpDirRename dir = new VelneliaClient.BatchOpDirRename();
        dir.dir_key.set(key(c));
        dir.dir_name.set("C");
        dir.setHasFlag(true);
        QQDiskReqArg.DiskDirFileBatchCopyMsgReq_Arg arg = new QQDiskReqArg.DiskDirFileBatchCopyMsgReq_Arg();
        // The copy argument is filled through public fields, unlike the setters that the move
        // argument uses.
        arg.src_pdir_key = mainKey;
        arg.src_ppdir_key = rootKey;
        arg.dst_pdir_key = d;
        arg.dst_ppdir_key = mainKey;
        arg.dir_list = Collections.singletonList(dir);
        arg.file_list = Collections.emptyList();
        // Copy goes through the annotated command channel, as CommonCopyOperation sends it.
        onWorker(() -> AnnoCmdChannel.sendCmdAnno(arg));
        // Unlike the move, the copy leaves C in the main folder as well as putting it in D.
        assertTrue(namesIn(mainKey).contains("C"));
        assertTrue(namesIn(d).contains("C"));
    }

    @Test
    public void anUploadedFileIsListedAndItsBytesDownload() throws Exception {
        // The file holds 10 bytes, the same size the listing loop waits for below.
        File local = new File(VelneliaApplication.getInstance().getCacheDir(), "hello.txt");
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write("hello disk".getBytes(StandardCharsets.UTF_8));
        }
        DirItem main = new DirItem();
        main.type = 7;
        main.setCloudKey(mainKey);
        main.setParentKey(rootKey);
        // The upload target is the main folder under the root, given the exist-resume-rename
        // upload type.
        UploadTask2 task = TransferCmdFactory.createUploadCmdWithType(main, "hello.txt", local.getPath(),
                UploadType.EXIST_RESUME_RENAME);
        BackgroundTaskManager manager = BackgroundTaskManager.getInstance();
        // Adding the task must succeed before any polling starts.
        assertTrue(manager.addUploadTask(manager.getDefaultUploadKey(), task, false, true, null));
        VelneliaClient.FileItem uploaded = null;
        // The file can be listed before all its bytes are in, so this waits until the listing
        // shows the full 10-byte size. It tries up to 200 rounds.
        for (int i = 0; i < 200 && (uploaded == null || uploaded.file_size.b() != 10); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            VelneliaClient.DiskDirFileInfoListMsgRsp list = send(new QQDiskReqArg.DiskDirFileInfoListReq_Arg(mainKey, 100));
            for (VelneliaClient.FileItem f : list.FileItem_items.get()) {
                // Keeps the last listed entry named "hello.txt" and keeps the earlier value when
                // none matches.
                uploaded = "hello.txt".equals(f.filename.b()) ? f : uploaded;
            }
        }
        assertEquals(10, uploaded.file_size.b());

        VelneliaClient.DiskSimpleFileItem file = new VelneliaClient.DiskSimpleFileItem();
        file.file_id.set(uploaded.file_id.b());
        file.pdir_key.set(key(mainKey));
        file.setHasFlag(true);
        QQDiskReqArg.DiskFileBatchDownloadMsgReq_Arg arg = new QQDiskReqArg.DiskFileBatchDownloadMsgReq_Arg();
        arg.setUin(VelneliaApplication.getInstance().getUin());
        arg.addFile(file);
        // The file is listed once its upload starts; it downloads once its bytes are in.
        VelneliaClient.DiskFileDownloadRspItem item = null;
        // Asks again until the file's own return code is 0, for up to 200 rounds.
        for (int i = 0; i < 200 && (item == null || item.retcode.b() != 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            item = ((VelneliaClient.DiskFileBatchDownloadMsgRsp) send(arg)).file_list.get().get(0);
        }
        // Downloads over plain HTTP, sending the cookie name and value from the download answer.
        HttpURLConnection get = (HttpURLConnection) new URL(item.download_url.b()).openConnection();
        get.setRequestProperty("Cookie", item.cookie_name.b() + "=" + item.cookie_value.b());
        try (InputStream in = get.getInputStream()) {
            assertEquals("hello disk", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aSharedFolderHasALinkThatIsListedUntilItIsDeleted() throws Exception {
        ShareItemArgs dir = new ShareItemArgs();
        dir.key = makeDir("Shared");
        dir.pdirKey = mainKey;
        // Creates a share link for one new folder; a result code of 0 is success.
        Bundle made = result(r -> ShareLinkService.getShareLink(null, null, Collections.singletonList(dir), 0, r));
        assertEquals(0, made.getInt("code"));
        ShareResponse share = made.getParcelable("com.qq.qcloud.extra.RESULT");
        assertEquals("Shared", share.shareName);
        // The link's raw URL ends with its share key.
        assertTrue(share.rawUrl.endsWith(share.shareKey));

        // The first 20 share links must hold exactly the new link.
        ShareListResponse list = result(r -> FileSystemServiceHelper.getShareLinkList(0, 20, 0, 0, "", r))
                .getParcelable("com.qq.qcloud.extra.RESULT");
        assertEquals(1, list.items.size());
        assertEquals(share.shareKey, list.items.get(0).mShareKey);

        // After the link is deleted, the same list must come back empty.
        assertEquals(0, result(r -> FileSystemServiceHelper.deleteShares(Collections.singletonList(share.shareKey), r)).getInt("code"));
        list = result(r -> FileSystemServiceHelper.getShareLinkList(0, 20, 0, 0, "", r)).getParcelable("com.qq.qcloud.extra.RESULT");
        assertTrue(list.items.isEmpty());
    }

    @Test
    public void aNoteWrittenInTheAppIsKeptOnTheServer() throws Exception {
        VelneliaApplication app = VelneliaApplication.getInstance();
        // Writes the note through the app's local note store, not through a server request.
        onWorker(() -> CloudFactory.getInstance(app).createNote(app.getUin(), "<p>Buy milk</p>"));
        // The app's local-to-cloud sync sends the new note once the note store tells it of a change.
        String title = null;
        // Polls the server's note list, for up to 200 rounds, until a title appears.
        for (int i = 0; i < 200 && title == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            QQDiskReqArg.NoteInfoListGet_Req_Arg list = new QQDiskReqArg.NoteInfoListGet_Req_Arg();
            list.setCount(50);
            list.setLocal_version("");
            for (VelneliaClient.NoteItem note : ((VelneliaClient.NoteInfoListGetMsgRsp) send(list)).items.get()) {
                // When several notes are listed, the title of the last one is kept.
                title = note.note_basic_info.note_title.get();
            }
        }
        assertEquals("Buy milk", title);
    }
}
