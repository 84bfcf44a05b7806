/*
 * Turns an action string into the Action handler that serves it, by overriding createHandler from
 * PackMapDispatcher. createHandler compares the string against a fixed list in one String switch
 * and returns a newly built handler for a match, or null for any string it does not list. The
 * class keeps no fields, so create() and createHandler share no state and can be called in any
 * order. Every call yields a separate handler object, so per-request fields set inside a handler,
 * such as the callback in NoteDetailAction, are never shared between two resolutions. Handlers
 * come from many feature packages, and a few keys share one handler type.
 */
package app.action;

import app.album.action.CreateGroupAction;
import app.album.action.CreateGroupByKeyAction;
import app.album.action.CreatePicGroupAction;
import app.album.action.DeletePicGroupAction;
import app.album.action.RenameGroupAction;
import app.album.action.SetCoverAction;
import app.album.action.FileTask;
import backup.action.GetBackupFileInfoAction;
import backup.action.GetPicBackupDirAction;
import backup.action.SetBackupFileInfoAction;
import backup.action.SetPicBackupDirAction;
import app.btdownload.AddTorrentTask;
import app.btdownload.AddUrlTask;
import app.btdownload.ClearFinishedTasks;
import app.btdownload.ResumeTasks;
import app.btdownload.DeleteTask;
import app.btdownload.AddTorrentFile;
import app.btdownload.FetchTorrentList;
import app.btdownload.FetchTorrentByUrl;
import app.btdownload.GetTaskList;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.report.LibInfoReportCommand;
import com.qq.qcloud.report.LocalFunctionReportHandler;
import com.qq.qcloud.service.filesystem.BatchCopyAction;
import com.qq.qcloud.service.filesystem.BatchDeleteAction;
import com.qq.qcloud.service.filesystem.BatchFavoriteAction;
import com.qq.qcloud.service.filesystem.BatchMoveAction;
import com.qq.qcloud.service.filesystem.CancelUploadAction;
import com.qq.qcloud.service.filesystem.CheckCloudFilesAction;
import com.qq.qcloud.service.filesystem.CloudConfigGetAction;
import com.qq.qcloud.service.filesystem.CloudConfigSetAction;
import com.qq.qcloud.service.filesystem.CloudPlayApplyAction;
import com.qq.qcloud.service.filesystem.CloudPlayShareAction;
import com.qq.qcloud.service.filesystem.CloudPlayTranscodeInfoAction;
import com.qq.qcloud.service.filesystem.CreateDirByIdAction;
import com.qq.qcloud.service.filesystem.DiskFileDecompressAction;
import com.qq.qcloud.service.filesystem.GdtReportAction;
import com.qq.qcloud.service.filesystem.GetFilesByDirKeyAction;
import com.qq.qcloud.service.filesystem.GetPictureDetailAction;
import com.qq.qcloud.service.filesystem.GetVideoDetailSubtitleAction;
import com.qq.qcloud.service.filesystem.GetVideoSubtitleAction;
import com.qq.qcloud.service.filesystem.GetVelneliaBackupSizeAction;
import com.qq.qcloud.service.filesystem.LabProjectApplyToExperienceAction;
import com.qq.qcloud.service.filesystem.LabProjectInfoGetAction;
import com.qq.qcloud.service.filesystem.LibGetUserInfoAction;
import com.qq.qcloud.service.filesystem.PwdWxSetAction;
import com.qq.qcloud.service.filesystem.RenameAction;
import com.qq.qcloud.service.filesystem.ShareDirFileUnzipAction;
import com.qq.qcloud.service.filesystem.ShareUnzipQueryAction;
import com.qq.qcloud.service.filesystem.UnzipFileAction;
import com.qq.qcloud.service.filesystem.UnzipQueryAction;
import com.qq.qcloud.service.filesystem.UnzipQueryAction2;
import com.qq.qcloud.service.filesystem.VisualPointConfigGetAction;
import com.qq.qcloud.service.filesystem.VisualPointConfigRegisterAction;
import app.action3.BatchGroupModEventAction;
import app.action3.GetGeoListAction;
import app.action3.ModCommonItemEventAction;
import app.action3.ModEventAction;
import app.action3.PicVideoListAction;
import app.action3.PoiSearchAction;
import app.action3.RedDotAction;
import app.feed.actions.DeleteFeedAction;
import app.feed.actions.DeleteFeedsAction;
import app.feed.actions.FeedListByVersionAction;
import app.feed.actions.FeedVersionAction;
import app.feed.actions.GetFeedItemsAction;
import app.feed.actions.ListDayFeedDetailAction;
import app.feed.actions.ListDayFeedsAction;
import app.feed.actions.ListFeedDetailAction;
import app.feed.actions.ListFeedsAction;
import app.feed.actions.NotifyUserOperAction;
import app.feed.actions.RecentFeedsQueryAction;
import share2.InviteQqFriendTask;
import share2.QqFriendListTask;
import app.group.handler.CreateGroupHandler;
import app.group.handler.DeleteGroupHandler;
import app.group.handler.GetGroupHandler;
import app.group.handler.JoinGroupHandler;
import app.group.handler.LeaveGroupHandler;
import app.group.handler.RefreshGroupFlagHandler;
import app.group.handler.SetGroupTopHandler;
import app.group.handler.SyncGroupListHandler;
import app.group.handler.UnzipShareFileHandler;
import app.group.handler.UpdateGroupHandler;
import melnodex.GroupCreateAndCopyAction;
import melnodex.GroupFileBatchDeleteAction;
import melnodex.GroupFileCopyAction;
import melnodex.GroupFileCopyWithShareAction;
import melnodex.GroupFileListAction;
import melnodex.GroupFileNotifyAction;
import melnodex.GroupFileRenameAction;
import melnodex.GroupPictureDetailAction;
import app.inbox.command.CreateInboxCommand;
import app.inbox.command.QueryInboxCommand;
import app.inbox.command.UpdateInboxCommand;
import app.inbox.command.UpdateInboxExpiryCommand;
import app.note.action.StarNoteAction;
import app.note.action.CreateNoteAction;
import app.note.action.UpdateNoteAction;
import app.note.action.ScanNoteCreateAction;
import app.note.action.ScanDataAppendAction;
import app.note.action.GroupNoteCreateAction;
import app.notegroup.action.CreateNoteGroupAction;
import app.notegroup.action.DeleteNoteGroupAction;
import app.notegroup.action.GetNoteGroupAction;
import app.notegroup.action.LoadNoteGroupsAction;
import app.notegroup.action.ModifyNoteGroupAction;
import app.notegroup.action.MoveNoteToGroupAction;
import app.notegroup.action.SaveNoteGroupListAction;
import app.notegroup.action.SetNoteGroupFlagAction;
import app.recycle2.RecycleClearAction;
import app.recycle2.RecycleClearResumeAction;
import app.recycle2.RecycleListAction;
import app.recycle2.RecycleOverdueNumAction;
import app.recycle2.RecycleRestoreResumeAction;
import app.reupload.AddReUploadTaskAction;
import app.reupload.StartReUploadTaskAction;
import safebox.SafeBoxAddPicAction;
import safebox.SafeBoxChangePasswordAction;
import safebox.SafeBoxCheckStatusAction;
import safebox.SafeBoxClearAction;
import safebox.SafeBoxCreateDirAction;
import safebox.SafeBoxDirChangeTimeStGetAction;
import safebox.SafeBoxDirFileBatchDelAction;
import safebox.SafeBoxDirFileBatchMoveAction;
import safebox.SafeBoxFileLoadAction;
import safebox.SafeBoxGetQuestionAction;
import safebox.SafeBoxMoveInAction;
import safebox.SafeBoxMoveOutAction;
import safebox.SafeBoxPasswordVerifyAction;
import safebox.SafeBoxRefreshKeyAction;
import safebox.SafeBoxRenameAction;
import safebox.SafeBoxRenameFileAction;
import safebox.SafeBoxResetPasswordAction;
import safebox.SafeBoxSetPasswordAction;
import app.image3.ImageCompressAction;
import app.image3.ImageSearchAction;
import app.share.action.OutlinkDownloadAction;
import app.share.action.ShareOverdueNumAction;
import sharedir.GroupQuitAction;
import sharedir.ShareUserInfoGetAction;
import sharedir.ShareUserInfoSetAction;
import app.share3.AddShareCommentAction;
import app.share3.AddShareFilesAction;
import app.share3.CopyGroupFeedAction;
import app.share3.DeleteShareCommentAction;
import app.share3.DeleteShareFeedAction;
import app.share3.GetShareDirFeedDetailAction;
import app.share3.ShareDirFeedListTask;
import app.share.command.ShareDeleteHandler;
import app.share.command.ShareListHandler;
import app.share.command.ShareTraceHandler;
import app.action2.CheckSignInAction;
import app.team2.NoticeDeleteAction;
import app.team2.NoticeListAction;
import app.team2.NoticeProcessAction;
import app.team2.UnreadNoticeCountAction;
import app.web.share.CreateShareAction;
import app.web.share.RenewShareAction;
import app.web.share.WebShareDownloadAction;
import app.web.share.WebShareGetRecordAction;
import app.web.share.WebSharePartSaveDataAction;
import app.web.share.WebShareSaveProgressQueryAction;
import app.web.share.WebShareViewAction;

/**
 * Declares no fields and only overrides createHandler, so every instance resolves keys
 * identically; the whole key table lives in that one switch.
 */
public class ActionFactory extends PackMapDispatcher {

    /**
     * Static factory that returns a new instance on each call; because nothing is stored, two
     * instances built this way map every key to the same handler types.
     */
    public static ActionFactory create(){
        return new ActionFactory();
    }

    // Several action strings end with a trailing space; callers send them exactly so.
    @Override
    public Action createHandler(String action) {
        // Java matches a String switch with equals on the whole value, so matching is exact and
        // case-sensitive, and a null action throws NullPointerException here instead of reaching
        // default. For example com.qq.qcloud.action.RENAME and com.qq.qcloud.ACTION_RENAME are
        // different keys, and only the first is listed.
        switch (action) {
            // Every case returns at once, so there is no fall-through and label order does not
            // change which case matches; Java rejects a repeated label, so giving a handler a
            // second key means adding a new, distinct string. BT download keys are spread through
            // the switch: this one, ACTION_ADD_BTDOWNLOAD_TASK, ACTION_ADD_BTDOWNLOAD_TASK_BY_URL,
            // ACTION_DEL_BTTASK, ACTION_COUNTINUE_BTTASK, ACTION_GET_BTTASK_LIST and three
            // ACTION_GET_BTDOWNLOAD_LIST variants all build app.btdownload types.
            case "com.qq.qcloud.ACTION_CLEAR_BTTASK_LIST":
                return new ClearFinishedTasks();
            // Two add paths exist: this URL key, and ACTION_ADD_BTDOWNLOAD_TASK, which builds
            // AddTorrentTask instead.
            case "com.qq.qcloud.ACTION_ADD_BTDOWNLOAD_TASK_BY_URL":
                return new AddUrlTask();
            // The companion key ACTION_GET_SEARCH_KEY resolves to ImageCompressAction from the
            // same app.image3 package, not to this search type.
            case "com.qq.qcloud.ACTION_GET_SEARCH_RESULT":
                return new ImageSearchAction();
            // Because equals compares every character, a caller that drops the final space misses
            // this case and gets null; the same holds for the other labels that end in a space,
            // such as the event, POI, outlink and album batch-delete keys.
            case "com.qq.qcloud.action.ACTION_BATCH_GROUP_MOD_EVENT_ID ":
                return new BatchGroupModEventAction();
            // COPY_FROM_VELNELIA builds the with-share copy type, while ACTION_COPY_TO_VELNELIA
            // builds the plain GroupFileCopyAction; both come from melnodex.
            case "com.qq.qcloud.ACTION_COPY_FROM_VELNELIA":
                return new GroupFileCopyWithShareAction();
            // Note keys mix prefixes: NOTEUPDATE, NOTE_RICHTEXT_CREATE, SPEECH_NOTE_CREATE and
            // NOTE_FAVORITE sit under com.qq.qcloud.action. with no ACTION_, so each must be sent
            // in exactly that form to resolve.
            case "com.qq.qcloud.action.NOTEUPDATE":
                return new UpdateNoteAction();
            case "com.qq.qcloud.ACTION_GET_BTDOWNLOAD_LIST":
                return new AddTorrentFile();
            // Safe box keys share the com.qq.qcloud.ACTION_SAFE_BOX_ prefix; eighteen of them
            // appear in this switch, each building a different type from the safebox package.
            case "com.qq.qcloud.ACTION_SAFE_BOX_BATCH_MOVE_DIR_FILE":
                return new SafeBoxDirFileBatchMoveAction();
            case "com.qq.qcloud.ACTION_GROUP_DETAIL":
                return new GetGroupHandler();
            case "com.qq.qcloud.ACTION_INVATE_QQ_FRIEND":
                return new InviteQqFriendTask();
            // Backup keys come in get/set pairs: file info through ACTION_GET_BACKUP_FILE_INFO and
            // ACTION_SET_BACKUP_FILE_INFO, and the picture backup directory through
            // ACTION_BACKUP_DIR_GET and ACTION_BACKUP_DIR_SET, all from backup.action.
            case "com.qq.qcloud.ACTION_GET_BACKUP_FILE_INFO":
                return new GetBackupFileInfoAction();
            // ACTION_GET_SHARE_LINK resolves to CreateShareAction from this same app.web.share
            // package, while the link list, delete and trace keys go to handlers in
            // app.share.command.
            case "com.qq.qcloud.ACTION_RENEWAL_SHARE_LINK":
                return new RenewShareAction();
            // Team notice keys (process, batch delete, incremental get, unread count) all use the
            // com.qq.qcloud.action. prefix and resolve to app.team2 types.
            case "com.qq.qcloud.action.ACTION_TEAM_NOTICE_PROCESS":
                return new NoticeProcessAction();
            case "com.qq.qcloud.ACTION_GROUP_FILE_DELETE":
                return new GroupFileBatchDeleteAction();
            // This group-file key builds the melnodex detail type, whereas ACTION_GET_FILE_DETAIL,
            // differing only by GROUP_, builds the filesystem GetPictureDetailAction.
            case "com.qq.qcloud.ACTION_GROUP_FILE_DETAIL":
                return new GroupPictureDetailAction();
            // Three reporting keys exist, this one, ACTION_VELNELIA_ACT_LOCAL_FUNCTION_REPORT and
            // ACTION_GDT_REPORT, and each builds its own handler type.
            case "com.qq.qcloud.ACTION_REPORT_CLIENT_LIB_INFO":
                return new LibInfoReportCommand();
            case "com.qq.qcloud.ACTION_GET_QQ_FRIEND_LIST":
                return new QqFriendListTask();
            // ACTION_GROUP_DETAIL also builds GetGroupHandler, so either string reaches the same
            // handler type, though each call still gets its own instance.
            case "com.qq.qcloud.ACTION_GET_GROUP_DETAIL":
                return new GetGroupHandler();
            // The sibling key ACTION_GET_VIDEO_DETAIL_SUBTITLE builds GetVideoDetailSubtitleAction
            // rather than this type.
            case "com.qq.qcloud.action.ACTION_GET_VIDEO_SUBTITLE":
                return new GetVideoSubtitleAction();
            case "com.qq.qcloud.action.CHECK_CLOUD_FILES":
                // The only handler here built with a constructor argument;
                // VelneliaApplication.getInstance() is read each time this key is resolved, not
                // when the factory is made.
                return new CheckCloudFilesAction(VelneliaApplication.getInstance());
            case "com.qq.qcloud.action.ACTION_NOTE_GET_DETAIL":
                // NoteDetailAction sits in this package, so it needs no import; it fetches one
                // note by cloud key and reports through the callback in the input map.
                return new NoteDetailAction();
            case "com.qq.qcloud.ACTION_GET_FILE_DETAIL":
                return new GetPictureDetailAction();
            // Recycle keys (RECYCLE_LIST, RECYCLE_CLEAR, RECYCLE_DELETE, RECYCLE_RESUME_FLIE and
            // this overdue count) resolve to app.recycle2 types; RECYCLE_DELETE builds
            // RecycleClearResumeAction, not RecycleClearAction.
            case "com.qq.qcloud.action.RECYCLE_OVER_DUE_NUM":
                return new RecycleOverdueNumAction();
            // Web share keys (view, download, get record, part save data, save progress) resolve
            // to app.web.share types; ACTION_WEB_SAVE_PROGRESS has no SHARE_ in it, unlike its
            // siblings, and must be sent that way.
            case "com.qq.qcloud.ACTION_WEB_SHARE_GET_RECORD":
                return new WebShareGetRecordAction();
            // Safe box renaming spans two keys: this dir-attribute key builds
            // SafeBoxRenameFileAction, while ACTION_SAFE_BOX_RENAME_FILE builds
            // SafeBoxRenameAction; check both when changing rename handling.
            case "com.qq.qcloud.ACTION_SAFE_BOX_MODIFY_DIR_ATTR":
                return new SafeBoxRenameFileAction();
            // Batch file operations under the com.qq.qcloud.action. prefix (BATCH_FILE_DELETE,
            // COPY, MOVEBYID, FAVORITE, RENAME, DIR_CREATE_BYID) build
            // com.qq.qcloud.service.filesystem types.
            case "com.qq.qcloud.action.BATCH_FILE_DELETE":
                return new BatchDeleteAction();
            // Unzip progress has three query keys: this _EX one builds UnzipQueryAction2, the
            // plain key builds UnzipQueryAction, and ACTION_SHARE_FILE_QUERY_UNZIP_PROGRESS builds
            // ShareUnzipQueryAction.
            case "com.qq.qcloud.action.ACTION_QUERY_UNZIP_PROGRESS_EX":
                return new UnzipQueryAction2();
            case "com.qq.qcloud.ACTION_WEB_SAVE_PROGRESS":
                return new WebShareSaveProgressQueryAction();
            // This ACTION_ key builds an app.group.handler type; the similar
            // com.qq.qcloud.action.GROUP_SET_TOP key is a separate entry that builds
            // app.album.action.FileTask.
            case "com.qq.qcloud.ACTION_MODIFY_GROUP_TOP_FLAG":
                return new SetGroupTopHandler();
            case "com.qq.qcloud.action.DIR_CREATE_BYID":
                return new CreateDirByIdAction();
            case "com.qq.qcloud.ACTION_GROUP_FILE_RENAME":
                return new GroupFileRenameAction();
            case "com.qq.qcloud.ACTION_SET_CLOUD_CONFIG":
                return new CloudConfigSetAction();
            // Group keys with the com.qq.qcloud.ACTION_ prefix (create, join, leave, disband,
            // modify name, list, red slot, top flag, detail) build app.group.handler types, while
            // most com.qq.qcloud.action.GROUP_ keys build app.album.action types.
            case "com.qq.qcloud.ACTION_CREATE_GROUP":
                return new CreateGroupHandler();
            // Feed keys such as ACTION_LIST_FEEDS, the day and version variants and batch delete
            // build app.feed.actions types, while every key containing SHARE_FEED builds an
            // app.share3 type instead.
            case "com.qq.qcloud.ACTION_DELETE_DIR_FILE_IN_FEED":
                return new DeleteFeedAction();
            case "com.qq.qcloud.action.ACTION_PWD_WX_SET":
                return new PwdWxSetAction();
            case "com.qq.qcloud.action.ACTION_GET_VIDEO_DETAIL_SUBTITLE":
                return new GetVideoDetailSubtitleAction();
            case "com.qq.qcloud.ACTION_WEB_SHARE_DOWNLOAD":
                return new WebShareDownloadAction();
            // Inbox keys resolve to app.inbox.command: ACTION_CREATE_INBOX_DIR, this query,
            // ACTION_DEL_INBOX_POLICY to UpdateInboxCommand and ACTION_SET_INBOX_POLICY to
            // UpdateInboxExpiryCommand.
            case "com.qq.qcloud.ACTION_GET_INBOX_INFO":
                return new QueryInboxCommand();
            case "com.qq.qcloud.action.GROUP_MOVE_PIC":
                // Fully qualified because the simple name BatchMoveAction is already imported from
                // com.qq.qcloud.service.filesystem; writing it unqualified would build that other
                // type.
                return new app.album.action.BatchMoveAction();
            case "com.qq.qcloud.ACTION_CHECK_SIGN_IN":
                return new CheckSignInAction();
            // The _EX unzip key builds UnzipFileAction, while plain
            // com.qq.qcloud.action.ACTION_UNZIP builds DiskFileDecompressAction.
            case "com.qq.qcloud.action.ACTION_UNZIP_EX":
                return new UnzipFileAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_REFRESH_TOKEN":
                return new SafeBoxRefreshKeyAction();
            // Builds a type from app.share.action, the package that also serves
            // SHARE_OVER_DUE_NUM; the label's final space is part of the key.
            case "com.qq.qcloud.action.GET_OUTLINK_FILE_DOWNLOAD_URL ":
                return new OutlinkDownloadAction();
            case "com.qq.qcloud.action.ACTION_QUERY_UNZIP_PROGRESS":
                return new UnzipQueryAction();
            case "com.qq.qcloud.ACTION_GDT_REPORT":
                return new GdtReportAction();
            // This key writes LIB_PROJECT with an underscore, while the apply key is spelled
            // ACTION_LIBPROJECT_APPLY_TO_EXPERIENCE without one; exact matching means each must be
            // sent as written.
            case "com.qq.qcloud.ACTION_LIB_PROJECT_INFO_GET":
                return new LabProjectInfoGetAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_MOVE_IN":
                return new SafeBoxMoveInAction();
            case "com.qq.qcloud.ACTION_FIRST_LOAD_RECENT_FEEDS":
                return new RecentFeedsQueryAction();
            case "com.qq.qcloud.ACTION_NOTIFY_RED_DOT_CLICK":
                return new RedDotAction();
            case "com.qq.qcloud.ACTION_FEED_LIST_BY_VERSION":
                return new FeedListByVersionAction();
            // Builds a sharedir type, the same package as the share user info get and set
            // handlers.
            case "com.qq.qcloud.ACTION_KICKOUT_USER":
                return new GroupQuitAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_MOVE_OUT":
                return new SafeBoxMoveOutAction();
            // GET_POI_LIST and SEARCH_POI_LIST both end in a space and build app.action3 types,
            // GetGeoListAction and PoiSearchAction.
            case "com.qq.qcloud.action.GET_POI_LIST ":
                return new GetGeoListAction();
            case "com.qq.qcloud.action.RECYCLE_DELETE":
                return new RecycleClearResumeAction();
            case "com.qq.qcloud.ACTION_LIST_GROUP_FILE":
                return new GroupFileListAction();
            case "com.qq.qcloud.ACTION_VELNELIA_ACT_LOCAL_FUNCTION_REPORT":
                return new LocalFunctionReportHandler();
            case "com.qq.qcloud.ACTION_LIST_FEEDS":
                return new ListFeedsAction();
            // Three keys begin ACTION_LIST_GROUP: this one builds SyncGroupListHandler, the _FILE
            // key builds melnodex GroupFileListAction and the _REDSLOT key builds
            // RefreshGroupFlagHandler; exact matching keeps them apart.
            case "com.qq.qcloud.ACTION_LIST_GROUP":
                return new SyncGroupListHandler();
            case "com.qq.qcloud.ACTION_SAFE_BOX_MODIFY_PASSWORD":
                return new SafeBoxChangePasswordAction();
            case "com.qq.qcloud.ACTION_CREATE_INBOX_DIR":
                return new CreateInboxCommand();
            case "com.qq.qcloud.ACTION_ADD_BTDOWNLOAD_TASK":
                return new AddTorrentTask();
            case "com.qq.qcloud.action.RECYCLE_CLEAR":
                return new RecycleClearAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_GET_DIR_CHANGE_TIME_ST":
                return new SafeBoxDirChangeTimeStGetAction();
            // Album group keys (GROUP_CREATE, GROUP_DELETE, GROUP_RENAME, GROUP_SETCOVER,
            // GROUP_MOVE_PIC, GROUP_SET_TOP, ACTION_GROUP_CREATE_AND_MOVE,
            // ACTION_GROUP_BATCH_DELETE) build app.album.action types.
            case "com.qq.qcloud.action.GROUP_CREATE":
                return new CreateGroupAction();
            case "com.qq.qcloud.ACTION_GET_SHARE_LINK":
                return new CreateShareAction();
            case "com.qq.qcloud.ACTION_MINE_SPACE_INFO":
                return new LibGetUserInfoAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_SET_SAFESREATEGY":
                return new SafeBoxResetPasswordAction();
            case "com.qq.qcloud.action.GROUP_DELETE":
                return new CreateGroupByKeyAction();
            case "com.qq.qcloud.action.ACTION_CHECK_FEED_UPDATE":
                return new FeedVersionAction();
            // Although named for sharing, this key builds a type from app.group.handler, next to
            // the group handlers.
            case "com.qq.qcloud.ACTION_SHARE_FILE_PREVIEW":
                return new UnzipShareFileHandler();
            // The reupload pair: ACTION_REUPLOAD builds AddReUploadTaskAction and this key builds
            // StartReUploadTaskAction, both from app.reupload.
            case "com.qq.qcloud.ACTION_START_REUPLOAD":
                return new StartReUploadTaskAction();
            // Cloud play keys (apply, transcode info, share-dir play) each build their own
            // com.qq.qcloud.service.filesystem type.
            case "com.qq.qcloud.ACTION_APPLY_CLOUD_PLAY":
                return new CloudPlayApplyAction();
            case "com.qq.qcloud.ACTION_GET_SHARE_USERINFO":
                return new ShareUserInfoGetAction();
            case "com.qq.qcloud.action.GROUP_GET_FILES_BY_DIR_AND_EXTENSION":
                return new GetFilesByDirKeyAction();
            case "com.qq.qcloud.ACTION_LIST_DAY_FEED_DETAIL":
                return new ListDayFeedDetailAction();
            // The three event keys, MOD_EVENT_ID, ACTION_MOD_TARGET_EVENT_ID and
            // ACTION_BATCH_GROUP_MOD_EVENT_ID, all end in a space and build app.action3 types.
            case "com.qq.qcloud.action.MOD_EVENT_ID ":
                return new ModEventAction();
            case "com.qq.qcloud.ACTION_COPY_TO_VELNELIA":
                return new GroupFileCopyAction();
            case "com.qq.qcloud.action.ACTION_TEAM_NOTICE_BATCH_DEL":
                return new NoticeDeleteAction();
            case "com.qq.qcloud.action.ACTION_GROUP_CREATE_AND_MOVE ":
                return new CreatePicGroupAction();
            case "com.qq.qcloud.ACTION_REUPLOAD":
                return new AddReUploadTaskAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_CHECK_STATUS":
                return new SafeBoxCheckStatusAction();
            case "com.qq.qcloud.action.GROUP_RENAME":
                return new RenameGroupAction();
            // Note group keys resolve to app.notegroup.action; ACTION_NOTE_GROUP_UPDATE builds
            // SetNoteGroupFlagAction, ACTION_NOTE_GROUP_MODIFY builds ModifyNoteGroupAction and
            // ACTION_NOTE_GROUP_LIST_UPDATE builds SaveNoteGroupListAction.
            case "com.qq.qcloud.action.ACTION_NOTE_GROUP_CREATE":
                return new CreateNoteGroupAction();
            case "com.qq.qcloud.action.ACTION_NOTE_GROUP_DELETE":
                return new DeleteNoteGroupAction();
            case "com.qq.qcloud.action.MOVEBYID":
                // Unqualified, so this is the imported
                // com.qq.qcloud.service.filesystem.BatchMoveAction, unlike the album type built
                // for GROUP_MOVE_PIC.
                return new BatchMoveAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_LOCK":
                return new SafeBoxClearAction();
            case "com.qq.qcloud.ACTION_NOTIFY_USER_OPER":
                return new NotifyUserOperAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_GET_DIR_FILE_INFO_LIST":
                return new SafeBoxFileLoadAction();
            case "com.qq.qcloud.action.ACTION_GET_SIMPLE_ITEMS_IN_FEED":
                return new GetFeedItemsAction();
            case "com.qq.qcloud.ACTION_MODIFY_GROUP_NAME":
                return new UpdateGroupHandler();
            case "com.qq.qcloud.ACTION_SAFE_BOX_SET_PASSWORD":
                return new SafeBoxSetPasswordAction();
            case "com.qq.qcloud.action.ACTION_NOTE_GROUP_MODIFY":
                return new ModifyNoteGroupAction();
            case "com.qq.qcloud.action.ACTION_UNZIP":
                return new DiskFileDecompressAction();
            case "com.qq.qcloud.ACTION_DEL_INBOX_POLICY":
                return new UpdateInboxCommand();
            case "com.qq.qcloud.ACTION_COPY_SHARE_FEED_TO_VELNELIA":
                return new CopyGroupFeedAction();
            case "com.qq.qcloud.action.GROUP_SETCOVER":
                return new SetCoverAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_RENAME_FILE":
                return new SafeBoxRenameAction();
            case "com.qq.qcloud.action.NOTE_RICHTEXT_CREATE":
                return new CreateNoteAction();
            // Pairs with ACTION_SET_CLOUD_CONFIG, which builds CloudConfigSetAction from the same
            // package.
            case "com.qq.qcloud.ACTION_GET_CLOUD_CONFIG":
                return new CloudConfigGetAction();
            case "com.qq.qcloud.action.COPY":
                return new BatchCopyAction();
            case "com.qq.qcloud.ACTION_LIST_GROUP_REDSLOT":
                return new RefreshGroupFlagHandler();
            case "com.qq.qcloud.action.ACTION_NOTE_GROUP_GET":
                return new GetNoteGroupAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_GET_SAFE_QUESTION":
                return new SafeBoxGetQuestionAction();
            case "com.qq.qcloud.action.ACTION_NOTE_GROUP_UPDATE":
                return new SetNoteGroupFlagAction();
            case "com.qq.qcloud.ACTION_SET_SHARE_USERINFO":
                return new ShareUserInfoSetAction();
            case "com.qq.qcloud.ACTION_GET_CLOUD_PLAY_TRANSCODE_INFO":
                return new CloudPlayTranscodeInfoAction();
            case "com.qq.qcloud.ACTION_JOIN_GROUP":
                return new JoinGroupHandler();
            case "com.qq.qcloud.action.ACTION_SHARE_FILE_QUERY_UNZIP_PROGRESS":
                return new ShareUnzipQueryAction();
            // The speech note key builds GroupNoteCreateAction, while rich-text creation goes to
            // CreateNoteAction.
            case "com.qq.qcloud.action.SPEECH_NOTE_CREATE":
                return new GroupNoteCreateAction();
            case "com.qq.qcloud.action.ACTION_NOTE_GROUP_LIST_GET":
                return new LoadNoteGroupsAction();
            case "com.qq.qcloud.ACTION_GET_SEARCH_KEY":
                return new ImageCompressAction();
            case "com.qq.qcloud.ACTION_ADD_SHARE_FEED_COMMENT":
                return new AddShareCommentAction();
            // Scan note creation uses the com.qq.qcloud.action. prefix, but its update key is
            // com.qq.qcloud.ACTION_SCAN_NOTE_UPDATE, building ScanDataAppendAction; callers must
            // send each form exactly.
            case "com.qq.qcloud.action.ACTION_SCAN_NOTE_CREATE":
                return new ScanNoteCreateAction();
            case "com.qq.qcloud.action.CANCEL_UPLOAD_ACTION":
                return new CancelUploadAction();
            case "com.qq.qcloud.action.ACTION_NOTE_GROUP_LIST_UPDATE":
                return new SaveNoteGroupListAction();
            case "com.qq.qcloud.ACTION_DEL_BTTASK":
                return new DeleteTask();
            case "com.qq.qcloud.action.GROUP_SET_TOP":
                return new FileTask();
            case "com.qq.qcloud.action.NOTE_FAVORITE":
                return new StarNoteAction();
            case "com.qq.qcloud.ACTION_DELETE_SHARE":
                return new ShareDeleteHandler();
            case "com.qq.qcloud.ACTION_GROUP_FILE_MOVE":
                return new GroupFileBatchDeleteAction();
            case "com.qq.qcloud.ACTION_GET_SHARE_FEED_DETAIL":
                return new GetShareDirFeedDetailAction();
            case "com.qq.qcloud.ACTION_ADD_SHARE_FEED":
                return new AddShareFilesAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_GET_PIC_FILE_DETAIL":
                return new SafeBoxAddPicAction();
            case "com.qq.qcloud.action.ACTION_GROUP_BATCH_DELETE ":
                return new DeletePicGroupAction();
            case "com.qq.qcloud.ACTION_GET_SIMPE_PIC_VIDEO_INFO":
                return new PicVideoListAction();
            case "com.qq.qcloud.ACTION_BATCH_DELETE_FEED":
                return new DeleteFeedsAction();
            case "com.qq.qcloud.ACTION_GET_BTDOWNLOAD_LIST_BY_CLOUDKEY":
                return new FetchTorrentList();
            case "com.qq.qcloud.ACTION_GET_SHARE_FEED_LIST":
                return new ShareDirFeedListTask();
            case "com.qq.qcloud.ACTION_GET_SHARE_LINK_LIST":
                return new ShareListHandler();
            // Visual point keys pair up: ACTION_VISIUAL_POINT_CONFIG builds the register type and
            // ACTION_VISIUAL_POINT_GET builds the get type.
            case "com.qq.qcloud.ACTION_VISIUAL_POINT_CONFIG":
                return new VisualPointConfigRegisterAction();
            case "com.qq.qcloud.ACTION_LIBPROJECT_APPLY_TO_EXPERIENCE":
                return new LabProjectApplyToExperienceAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_CREATE_DIR":
                return new SafeBoxCreateDirAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_VERIFY_PASSWORD":
                return new SafeBoxPasswordVerifyAction();
            case "com.qq.qcloud.ACTION_DISBAND_GROUP":
                return new DeleteGroupHandler();
            case "com.qq.qcloud.action.FAVORITE":
                return new BatchFavoriteAction();
            case "com.qq.qcloud.ACTION_BATCH_QUERY_GROUP_FILE":
                return new GroupFileNotifyAction();
            case "com.qq.qcloud.ACTION_WEB_SHARE_PART_SAVE_DATA":
                return new WebSharePartSaveDataAction();
            case "com.qq.qcloud.ACTION_VISIUAL_POINT_GET":
                return new VisualPointConfigGetAction();
            case "com.qq.qcloud.action.ACTION_MOD_TARGET_EVENT_ID ":
                return new ModCommonItemEventAction();
            case "com.qq.qcloud.ACTION_SCAN_NOTE_UPDATE":
                return new ScanDataAppendAction();
            case "com.qq.qcloud.ACTION_GET_SHARE_TRACE_INFO":
                return new ShareTraceHandler();
            case "com.qq.qcloud.action.ACTION_MOVE_NOTE_2_GROUP":
                return new MoveNoteToGroupAction();
            case "com.qq.qcloud.action.RECYCLE_LIST":
                return new RecycleListAction();
            case "com.qq.qcloud.ACTION_LIST_FEED_DETAIL":
                return new ListFeedDetailAction();
            case "com.qq.qcloud.action.ACTION_GET_VELNELIA_BACKUP_SIZE":
                return new GetVelneliaBackupSizeAction();
            case "com.qq.qcloud.ACTION_SAFE_BOX_BATCH_DEL_DIR_FILE":
                return new SafeBoxDirFileBatchDelAction();
            case "com.qq.qcloud.ACTION_LIST_DAY_FEEDS":
                return new ListDayFeedsAction();
            case "com.qq.qcloud.ACTION_SET_INBOX_POLICY":
                return new UpdateInboxExpiryCommand();
            case "com.qq.qcloud.ACTION_COUNTINUE_BTTASK":
                return new ResumeTasks();
            case "com.qq.qcloud.action.ACTION_TEAM_NOTICE_INCR_GET":
                return new NoticeListAction();
            case "com.qq.qcloud.ACTION_LEAVE_GROUP":
                return new LeaveGroupHandler();
            case "com.qq.qcloud.action.RENAME":
                return new RenameAction();
            case "com.qq.qcloud.ACTION_GET_BTTASK_LIST":
                return new GetTaskList();
            // Builds a melnodex type, the package behind the group file keys, not an
            // app.group.handler type.
            case "com.qq.qcloud.ACTION_CREATE_GROUP_AND_COPY_2_GROUP":
                return new GroupCreateAndCopyAction();
            case "com.qq.qcloud.action.SHARE_OVER_DUE_NUM":
                return new ShareOverdueNumAction();
            case "com.qq.qcloud.ACTION_SHARE_DIR_FILE_CLOUD_PLAY":
                return new CloudPlayShareAction();
            case "com.qq.qcloud.ACTION_SET_BACKUP_FILE_INFO":
                return new SetBackupFileInfoAction();
            case "com.qq.qcloud.action.SEARCH_POI_LIST ":
                return new PoiSearchAction();
            case "com.qq.qcloud.action.ACTION_SHARE_FILE_UPZIP":
                return new ShareDirFileUnzipAction();
            case "com.qq.qcloud.ACTION_CHECK_HAS_APPEAL":
                // AppealStatusHandler carries no import and no package qualifier, so it needs no
                // import here.
                return new AppealStatusHandler();
            case "com.qq.qcloud.ACTION_DELETE_SHARE_FEED":
                return new DeleteShareFeedAction();
            case "com.qq.qcloud.action.ACTION_TEAM_UNREAD_NOTICE_COUNT":
                return new UnreadNoticeCountAction();
            case "com.qq.qcloud.ACTION_GET_BTDOWNLOAD_LIST_BY_URL":
                return new FetchTorrentByUrl();
            case "com.qq.qcloud.ACTION_BACKUP_DIR_GET":
                return new GetPicBackupDirAction();
            case "com.qq.qcloud.ACTION_BACKUP_DIR_SET":
                return new SetPicBackupDirAction();
            case "com.qq.qcloud.ACTION_WEB_SHARE_VIEW":
                return new WebShareViewAction();
            case "com.qq.qcloud.action.RECYCLE_RESUME_FLIE":
                return new RecycleRestoreResumeAction();
            case "com.qq.qcloud.ACTION_DELETE_SHARE_FEED_COMMENT":
                return new DeleteShareCommentAction();

            // Any unlisted key, including a near miss in case, prefix or trailing space, leaves
            // the switch here.
            default:
                break;
        }
        // Unmatched keys yield null rather than an exception, so whatever calls createHandler has
        // to handle a null result.
        return null;
    }
}
