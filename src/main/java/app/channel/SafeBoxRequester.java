/*
 * Turns safe-box operations into request-arg objects and sends each one with
 * CmdChannel.sendArgSync. Where a result type exists, the typed response goes through a matching
 * converter that is created fresh on every call. The class has no fields, so token-bearing calls
 * decode the caller's hex token again on each call. Key strings become bytes through PathUtils or
 * StringUtil. Empty parent keys are sent as an empty placeholder rather than left out.
 */
package app.channel;

import android.text.TextUtils;

import util.DigestFormatter;
import pb.BytesValue;
import app.safebox.convert.SafeBoxCheckStatusConverter;
import app.safebox.convert.SafeBoxDirAttrModifyConverter;
import app.safebox.convert.SafeBoxDirChangeTimeConverter;
import app.safebox.convert.SafeBoxDirCreateConverter;
import app.safebox.convert.SafeBoxDirFileBatchDelConverter;
import app.safebox.convert.SafeBoxDirFileBatchMoveConverter;
import app.safebox.convert.SafeBoxDirFileInfoListConverter;
import app.safebox.convert.SafeBoxFileRenameConverter;
import app.safebox.convert.SafeBoxMoveInConverter;
import app.safebox.convert.SafeBoxMoveOutConverter;
import app.safebox.convert.SafeBoxPasswordSetConverter;
import app.safebox.convert.SafeBoxPasswordVerifyConverter;
import app.safebox.convert.SafeBoxPicFileDetailConverter;
import app.safebox.convert.SafeBoxPublicKeyConverter;
import app.safebox.convert.SafeBoxRefreshTokenConverter;
import model.DirListResult;
import model.QaInfo;
import model.SafeBoxCheckStatus;
import model.SafeBoxDirAttrModifyResult;
import model.SafeBoxDirChangeTimeResult;
import model.SafeBoxDirCreateResult;
import model.SafeBoxDirFileBatchDelResult;
import model.SafeBoxDirFileBatchMoveResult;
import model.SafeBoxFileRenameResult;
import model.SafeBoxMoveInResult;
import model.SafeBoxMoveOutResult;
import model.SafeBoxPasswordSetResult;
import model.SafeBoxPasswordVerifyResult;
import model.SafeBoxPicFileDetailResult;
import model.SafeBoxPublicKeyResult;
import model.SafeBoxRefreshTokenResult;
import model.SafeQuestionAnswer;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.meta.args.FileArgs;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds safe-box protocol requests and sends them synchronously through CmdChannel. Each call
 * blocks and throws ProtoException on failure. Most calls wrap a plain disk request in safe_req
 * and attach safe_token, which is decoded from the token's hex string by DigestFormatter.
 */
public class SafeBoxRequester {

    /**
     * Sends a bare status arg with no inner request and no token, and maps the reply with
     * SafeBoxCheckStatusConverter.
     */
    public SafeBoxCheckStatus getSafeBoxStatus() throws ProtoException {
        QQDiskReqArg.SafeBoxCheckStatusMsgReq_Arg arg = new QQDiskReqArg.SafeBoxCheckStatusMsgReq_Arg();
        final VelneliaClient.SafeBoxCheckStatusMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxCheckStatusConverter().convert(rsp);
    }

    /**
     * Builds a create request for dir_name inside the directory keyed pdir_key, whose own parent
     * is parent_pdir_key. Attribute and id are fixed at 0, so callers cannot choose them through
     * this method.
     */
    public SafeBoxDirCreateResult createDir(String pdir_key, String parent_pdir_key, String dir_name, String token) throws ProtoException {
        QQDiskReqArg.SafeBoxDirCreateMsgReq_Arg arg = new QQDiskReqArg.SafeBoxDirCreateMsgReq_Arg();
        arg.safe_req = new QQDiskReqArg.DiskDirCreateMsgReq_Arg();
        arg.safe_req.setDir_attr(0L);
        arg.safe_req.setDir_id(0);
        arg.safe_req.setDir_name(dir_name);
        arg.safe_req.setPdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(pdir_key)));
        // A null or empty parent key is still sent, as the bytes PathUtils.keyToBytes makes from
        // an empty string, so the ppdir field is set on every path.
        if (TextUtils.isEmpty(parent_pdir_key)) {
            arg.safe_req.setPpdir_key(BytesValue.fromBytes(PathUtils.keyToBytes("")));
        } else {
            arg.safe_req.setPpdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(parent_pdir_key)));
        }
        // Unlike listDirFiles, the token is attached with no check, so whatever fromHex returns
        // for this token goes straight into BytesValue.fromBytes.
        arg.safe_token = BytesValue.fromBytes(DigestFormatter.fromHex(token));

        VelneliaClient.SafeBoxDirCreateMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxDirCreateConverter().convert(rsp);
    }

    /**
     * Sends the whole list to addFileList in one batch request. delete_completely is forced to
     * true on every call, so callers cannot choose the other value here.
     */
    public SafeBoxDirFileBatchDelResult deleteFiles(List<ListItems.CommonItem> deleteItems, String token) throws ProtoException {
        QQDiskReqArg.SafeBoxDirFileBatchDelMsgReq_Arg arg = new QQDiskReqArg.SafeBoxDirFileBatchDelMsgReq_Arg();
        arg.safe_req = new QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg();
        arg.safe_req.addFileList(deleteItems);
        arg.safe_req.delete_completely = true;

        arg.safe_token = BytesValue.fromBytes(DigestFormatter.fromHex(token));
        final VelneliaClient.SafeBoxDirFileBatchDelMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxDirFileBatchDelConverter().convert(rsp);
    }

    /**
     * local_version is passed through unchanged, and the reply is turned into a
     * SafeBoxDirChangeTimeResult by its converter.
     */
    public SafeBoxDirChangeTimeResult getDirChangeTimestamp(String local_version, String token) throws ProtoException {
        QQDiskReqArg.SafeBoxDirChangeTimeStGetMsgReq_Arg arg = new QQDiskReqArg.SafeBoxDirChangeTimeStGetMsgReq_Arg();
        arg.safe_req = new QQDiskReqArg.DiskDirChangedTimeStampGetMsgReq_Arg();
        arg.safe_req.setLocalVersion(local_version);

        arg.safe_token = BytesValue.fromBytes(DigestFormatter.fromHex(token));

        final VelneliaClient.SafeBoxDirChangeTimeStGetMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxDirChangeTimeConverter().convert(rsp);
    }

    /**
     * Lists part of pdir_key, with start handed to the request constructor. Watch the mapping: num
     * is written as the request's load type and id as its dir name, so callers must pass values
     * meant for those fields. isGetAbstractUrl goes straight into get_abstract_url.
     */
    public DirListResult listDirFiles(String pdir_key, String localVersion, int start, int num, String id,
                                      boolean isGetAbstractUrl, String token) throws ProtoException {
        QQDiskReqArg.SafeBoxDirFileInfoListMsgReq_Arg arg = new QQDiskReqArg.SafeBoxDirFileInfoListMsgReq_Arg();
        arg.safe_req = new QQDiskReqArg.DiskDirFileInfoListReq_Arg(pdir_key, start);
        arg.safe_req.setLocalVersion(localVersion);
        arg.safe_req.setLoad_type(num);
        arg.safe_req.setDir_name(id);
        arg.safe_req.get_abstract_url = isGetAbstractUrl;
        // 如果token不为空，带上token。token为空时不设置这个公共参数
        if (DigestFormatter.fromHex(token) != null) {
            arg.safe_token = BytesValue.fromBytes(DigestFormatter.fromHex(token));
        }
        final VelneliaClient.SafeBoxDirFileInfoListMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxDirFileInfoListConverter().convert(rsp);
    }

    /**
     * Builds one FileItem per FileArgs, in input order. The list is presized to the input size. An
     * empty input sends an empty list, and a null input throws NullPointerException before
     * anything is sent.
     */
    public SafeBoxPicFileDetailResult getPicFileDetail(List<FileArgs> fileArgsList, String token) throws ProtoException {
        QQDiskReqArg.SafeBoxPicFileDetailMsgReq_Arg arg = new QQDiskReqArg.SafeBoxPicFileDetailMsgReq_Arg();
        arg.safe_req = new QQDiskReqArg.FileDetailPictureMsgReq_Arg();
        arg.safe_req.fileList = new ArrayList<VelneliaClient.FileItem>(fileArgsList.size());
        for (FileArgs fileArgs : fileArgsList) {
            VelneliaClient.FileItem fileItem = new VelneliaClient.FileItem();
            // Keys here go through StringUtil.keyToBytes, not the PathUtils.keyToBytes used by the
            // directory calls.
            fileItem.pdir_key.d(StringUtil.keyToBytes(fileArgs.pdirKey));
            fileItem.file_id.d(fileArgs.fileId);
            // The event id is written only when it is non-empty, so items without one leave
            // ext_info.event_id unset.
            if (!TextUtils.isEmpty(fileArgs.eventId)) {
                fileItem.ext_info.event_id.d(fileArgs.eventId);
            }
            arg.safe_req.fileList.add(fileItem);
        }

        arg.safe_token = BytesValue.fromBytes(DigestFormatter.fromHex(token));

        final VelneliaClient.SafeBoxPicFileDetailMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxPicFileDetailConverter().convert(rsp);
    }

    /**
     * Like getSafeBoxStatus, it needs neither a token nor an inner request.
     */
    public SafeBoxPublicKeyResult getPublicKey() throws ProtoException {
        QQDiskReqArg.SafeBoxPublicKeyGetMsgReq_Arg arg = new QQDiskReqArg.SafeBoxPublicKeyGetMsgReq_Arg();
        final VelneliaClient.SafeBoxPublicKeyGetMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxPublicKeyConverter().convert(rsp);
    }

    /**
     * Sends only the token. The response is discarded, so the caller learns of failure only
     * through ProtoException.
     */
    public void lockSafeBox(String token) throws ProtoException {
        QQDiskReqArg.SafeBoxLockMsgReq_Arg arg = new QQDiskReqArg.SafeBoxLockMsgReq_Arg();
        arg.safe_token = BytesValue.fromBytes(DigestFormatter.fromHex(token));
        CmdChannel.getInstance().sendArgSync(arg);
    }

    /**
     * Sends the old and new key bytes exactly as given, with no encoding here and no token. Like
     * lockSafeBox, it returns nothing and reports failure only by throwing.
     */
    public void changePassword(byte[] old_key, byte[] new_key) throws ProtoException {
        QQDiskReqArg.SafeBoxPasswordModMsgReq_Arg arg = new QQDiskReqArg.SafeBoxPasswordModMsgReq_Arg();
        arg.old_safe_key = BytesValue.fromBytes(old_key);
        arg.new_safe_key = BytesValue.fromBytes(new_key);
        CmdChannel.getInstance().sendArgSync(arg);
    }

    /**
     * Renames the directory keyed dir_key inside pdir_key. Both oldDirName and newDirName are
     * sent, as source and destination names.
     */
    public SafeBoxDirAttrModifyResult modifyDirAttr(String dir_key, String pdir_key, String parent_pdir_key, String oldDirName, String newDirName, String token)
            throws ProtoException {
        QQDiskReqArg.SafeBoxDirAttrModifyMsgReq_Arg arg = new QQDiskReqArg.SafeBoxDirAttrModifyMsgReq_Arg();
        arg.safe_req = new QQDiskReqArg.DiskDirAttrModifyMsgReq_Arg();
        arg.safe_req.setPdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(pdir_key)));
        // An empty or null parent key is sent as BytesValue.fromString(""), not through
        // keyToBytes("") as in createDir.
        if (!TextUtils.isEmpty(parent_pdir_key)) {
            arg.safe_req.setPpdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(parent_pdir_key)));
        } else {
            arg.safe_req.setPpdir_key(BytesValue.fromString(""));
        }
        arg.safe_req.setDir_key(BytesValue.fromBytes(PathUtils.keyToBytes(dir_key)));
        arg.safe_req.setDst_dir_name(newDirName);
        arg.safe_req.setSrc_dir_name(oldDirName);
        arg.safe_token = BytesValue.fromBytes(DigestFormatter.fromHex(token));

        final VelneliaClient.SafeBoxDirAttrModifyMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxDirAttrModifyConverter().convert(rsp);
    }

    /**
     * Unlike the other batch calls, this one takes no token and has no safe_req wrapper. Both
     * lists are created empty before items are sorted into them, so an empty input sends two empty
     * lists.
     */
    public SafeBoxMoveInResult moveIn(List<ListItems.CommonItem> items) throws ProtoException {
        QQDiskReqArg.SafeBoxMoveInMsgReq_Arg arg = new QQDiskReqArg.SafeBoxMoveInMsgReq_Arg();
        arg.dir_list = new LinkedList<VelneliaClient.BatchOpDirRename>();
        arg.file_list = new LinkedList<VelneliaClient.BatchOpFileRename>();
        for (ListItems.CommonItem commonItem : items) {
            // item type 7 is a directory
            if (commonItem.type == 7) {
                arg.addDirItem(commonItem);
            } else {
                arg.addFileItem(commonItem);
            }
        }

        final VelneliaClient.SafeBoxMoveInMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxMoveInConverter().convert(rsp);
    }

    /**
     * Moves items out to dstPdirKey. The caller supplies the destination's parent dstPPdirKey, and
     * null or empty is sent as an empty string. The two lists are attached to the request before
     * the loop fills them through the local references.
     */
    public SafeBoxMoveOutResult moveOut(List<ListItems.CommonItem> items, String dstPdirKey, String dstPPdirKey, String token) throws ProtoException {
        QQDiskReqArg.SafeBoxMoveOutMsgReq_Arg arg = new QQDiskReqArg.SafeBoxMoveOutMsgReq_Arg();
        arg.safe_req = new QQDiskReqArg.DiskDirFileBatchMoveMsgReq_Arg();
        List<VelneliaClient.BatchOpDirRename> dir_list = new LinkedList<VelneliaClient.BatchOpDirRename>();
        arg.safe_req.setDir_list(dir_list);
        List<VelneliaClient.BatchOpFileRename> file_list = new LinkedList<VelneliaClient.BatchOpFileRename>();
        arg.safe_req.setFile_list(file_list);

        // FIXME srcPdirKey从items里面来， 理论上选中的文件都是同一个目录下的. FIXME
        arg.safe_req.setDst_pdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(dstPdirKey)));
        if (!TextUtils.isEmpty(dstPPdirKey)) {
            arg.safe_req.setDst_ppdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(dstPPdirKey)));
        } else {
            arg.safe_req.setDst_ppdir_key(BytesValue.fromString(""));
        }

        // The null checks let only the first item that reaches them supply both source keys. Later
        // items only add entries. With an empty list the loop never runs, and neither source key
        // is assigned here.
        for (ListItems.CommonItem item : items) {
            final String src_pdir_key = item.getPdirKey();
            if (arg.safe_req.getSrc_pdir_key() == null) {
                arg.safe_req.setSrc_pdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(src_pdir_key)));
            }
            if (arg.safe_req.getSrc_ppdir_key() == null) {
                // The source parent key is looked up by SecretItemHelper from the item's pdir key
                // rather than read from the item. An empty lookup result is sent as an empty
                // string.
                String ppDirKey = SecretItemHelper.queryParentKey(src_pdir_key);
                if (!TextUtils.isEmpty(ppDirKey)) {
                    arg.safe_req.setSrc_ppdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(ppDirKey)));
                } else {
                    arg.safe_req.setSrc_ppdir_key(BytesValue.fromString(""));
                }
            }

            String key = item.getKey();
            // Uses the same type code as moveIn: 7 makes a directory entry, and any other type
            // becomes a file entry.
            final boolean isDir = item.type == 7;
            final String name = item.getName();

            if (isDir) {
                // Directories are identified by key bytes and files by their id string. The
                // new-name and source-name fields both receive the item's current name.
                VelneliaClient.BatchOpDirRename dir_rname = new VelneliaClient.BatchOpDirRename();
                dir_rname.dir_key.d(StringUtil.keyToBytes(key));
                dir_rname.dir_name.d(name);
                dir_rname.src_dir_name.d(name);
                dir_list.add(dir_rname);
            } else {
                VelneliaClient.BatchOpFileRename file_rname = new VelneliaClient.BatchOpFileRename();
                file_rname.file_id.d(key);
                file_rname.filename.d(name);
                file_rname.src_filename.d(name);
                file_list.add(file_rname);
            }
        }
        arg.safe_token = BytesValue.fromBytes(DigestFormatter.fromHex(token));
        final VelneliaClient.SafeBoxMoveOutMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxMoveOutConverter().convert(rsp);
    }

    /**
     * Built like moveOut, except the destination's parent key is not a parameter. It is looked up
     * with SecretItemHelper.queryParentKey(dstPdirKey), and an empty result is sent as an empty
     * string.
     */
    public SafeBoxDirFileBatchMoveResult batchMove(List<ListItems.CommonItem> items, String dstPdirKey, String token) throws ProtoException {
        QQDiskReqArg.SafeBoxDirFileBatchMoveMsgReq_Arg arg = new QQDiskReqArg.SafeBoxDirFileBatchMoveMsgReq_Arg();
        arg.safe_req = new QQDiskReqArg.DiskDirFileBatchMoveMsgReq_Arg();
        List<VelneliaClient.BatchOpDirRename> dir_list = new LinkedList<VelneliaClient.BatchOpDirRename>();
        arg.safe_req.setDir_list(dir_list);
        List<VelneliaClient.BatchOpFileRename> file_list = new LinkedList<VelneliaClient.BatchOpFileRename>();
        arg.safe_req.setFile_list(file_list);

        // FIXME srcPdirKey从items里面来， 理论上选中的文件都是同一个目录下的. FIXME
        arg.safe_req.setDst_pdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(dstPdirKey)));
        String dstParentPdirKey = SecretItemHelper.queryParentKey(dstPdirKey);
        if (!TextUtils.isEmpty(dstParentPdirKey)) {
            arg.safe_req.setDst_ppdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(dstParentPdirKey)));
        } else {
            arg.safe_req.setDst_ppdir_key(BytesValue.fromString(""));
        }

        // As in moveOut, the first item supplies both source keys, and each item becomes one dir
        // or file entry according to type code 7.
        for (ListItems.CommonItem item : items) {
            final String src_pdir_key = item.getPdirKey();
            if (arg.safe_req.getSrc_pdir_key() == null) {
                arg.safe_req.setSrc_pdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(src_pdir_key)));
            }
            if (arg.safe_req.getSrc_ppdir_key() == null) {
                String ppDirKey = SecretItemHelper.queryParentKey(src_pdir_key);
                if (!TextUtils.isEmpty(ppDirKey)) {
                    arg.safe_req.setSrc_ppdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(ppDirKey)));
                } else {
                    arg.safe_req.setSrc_ppdir_key(BytesValue.fromString(""));
                }
            }

            String key = item.getKey();
            final boolean isDir = item.type == 7;
            final String name = item.getName();

            if (isDir) {
                VelneliaClient.BatchOpDirRename dir_rname = new VelneliaClient.BatchOpDirRename();
                dir_rname.dir_key.d(StringUtil.keyToBytes(key));
                dir_rname.dir_name.d(name);
                dir_rname.src_dir_name.d(name);
                dir_list.add(dir_rname);
            } else {
                VelneliaClient.BatchOpFileRename file_rname = new VelneliaClient.BatchOpFileRename();
                file_rname.file_id.d(key);
                file_rname.filename.d(name);
                file_rname.src_filename.d(name);
                file_list.add(file_rname);
            }
        }
        arg.safe_token = BytesValue.fromBytes(DigestFormatter.fromHex(token));
        final VelneliaClient.SafeBoxDirFileBatchMoveMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxDirFileBatchMoveConverter().convert(rsp);
    }

    /**
     * The hex token goes into local_safe_token, not safe_token, and there is no inner request. The
     * converter yields the result of the refresh.
     */
    public SafeBoxRefreshTokenResult refreshToken(String localToken) throws ProtoException {

        QQDiskReqArg.SafeBoxRefreshTokenMsgReq_Arg arg = new QQDiskReqArg.SafeBoxRefreshTokenMsgReq_Arg();
        arg.local_safe_token = BytesValue.fromBytes(DigestFormatter.fromHex(localToken));
        final VelneliaClient.SafeBoxRefreshTokenMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);

        return new SafeBoxRefreshTokenConverter().convert(rsp);
    }


    /**
     * Fields are assigned directly rather than through setters. An empty parent key is sent as an
     * empty string, as in modifyDirAttr. file_id identifies the file, and both its old and new
     * names are sent.
     */
    public SafeBoxFileRenameResult renameFile(String file_id, String pdir_key, String parent_pdir_key, String oldFileName, String newFileName, String token)
            throws ProtoException {
        QQDiskReqArg.SafeBoxFileRenameMsgReq_Arg arg = new QQDiskReqArg.SafeBoxFileRenameMsgReq_Arg();
        arg.safe_req = new QQDiskReqArg.DiskFileRenameMsgReq_Arg();
        arg.safe_req.pdir_key = BytesValue.fromBytes(PathUtils.keyToBytes(pdir_key));
        if (!TextUtils.isEmpty(parent_pdir_key)) {
            arg.safe_req.ppdir_key = BytesValue.fromBytes(PathUtils.keyToBytes(parent_pdir_key));
        } else {
            arg.safe_req.ppdir_key = BytesValue.fromString("");
        }
        arg.safe_req.file_id = file_id;
        arg.safe_req.filename = newFileName;
        arg.safe_req.src_filename = oldFileName;
        arg.safe_token = BytesValue.fromBytes(DigestFormatter.fromHex(token));

        final VelneliaClient.SafeBoxFileRenameMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxFileRenameConverter().convert(rsp);
    }

    /**
     * A null safe_key leaves arg.safe_key at its default. When qaInfo is present, its verify type,
     * mail and phone verify items and all question answers are written into safeStrategy.
     * mailItem, phoneItem and questions must then be non-null, or a NullPointerException is thrown
     * before sending. A null qaInfo sets safeStrategy to null instead.
     */
    public SafeBoxPasswordSetResult setPassword(byte[] safe_key, QaInfo qaInfo, boolean reset_password) throws ProtoException {
        QQDiskReqArg.SafeBoxPasswordSetMsgReq_Arg arg = new QQDiskReqArg.SafeBoxPasswordSetMsgReq_Arg();
        if(safe_key != null) {
            arg.safe_key = BytesValue.fromBytes(safe_key);
        }
        if (qaInfo != null) {
            arg.safeStrategy.verify_type.d(qaInfo.verifyType);
            arg.safeStrategy.mail_item.set(new VelneliaClient.VerifyItem());
            arg.safeStrategy.mail_item.vetify_id.d(qaInfo.mailItem.verifyId);
            arg.safeStrategy.mail_item.verify_code.d(qaInfo.mailItem.verifyCode);
            arg.safeStrategy.phone_item.set(new VelneliaClient.VerifyItem());
            arg.safeStrategy.phone_item.vetify_id.d(qaInfo.phoneItem.verifyId);
            arg.safeStrategy.phone_item.verify_code.d(qaInfo.phoneItem.verifyCode);
            // Answers are added in the order of qaInfo.questions, each with its step id and
            // question id.
            for (SafeQuestionAnswer qa : qaInfo.questions) {
                arg.addSafeQuestionAnswerItem(qa.stepId, qa.quesId, qa.answer);
            }
        } else {
            arg.safeStrategy = null;
        }
        arg.reset_password = reset_password;

        VelneliaClient.SafeBoxPasswordSetMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxPasswordSetConverter().convert(rsp);
    }

    /**
     * Fills the strategy the same way as setPassword, but without the null branch. A null qaInfo,
     * or a null mailItem, phoneItem or questions, throws NullPointerException before any request
     * is sent. keyType is passed through unchanged, and the response is discarded.
     */
    public void setSafeStrategy(byte[] safe_key, QaInfo qaInfo, int keyType) throws ProtoException {
        QQDiskReqArg.SafeBoxSetSafeStrategyMsgReq_Arg arg = new QQDiskReqArg.SafeBoxSetSafeStrategyMsgReq_Arg();
        if(safe_key != null) {
            arg.safe_key = BytesValue.fromBytes(safe_key);
        }
        arg.safeStrategy.verify_type.d(qaInfo.verifyType);
        arg.safeStrategy.mail_item.set(new VelneliaClient.VerifyItem());
        arg.safeStrategy.mail_item.vetify_id.d(qaInfo.mailItem.verifyId);
        arg.safeStrategy.mail_item.verify_code.d(qaInfo.mailItem.verifyCode);
        arg.safeStrategy.phone_item.set(new VelneliaClient.VerifyItem());
        arg.safeStrategy.phone_item.vetify_id.d(qaInfo.phoneItem.verifyId);
        arg.safeStrategy.phone_item.verify_code.d(qaInfo.phoneItem.verifyCode);
        for (SafeQuestionAnswer qa : qaInfo.questions) {
            arg.addSafeQuestionAnswerItem(qa.stepId, qa.quesId, qa.answer);
        }
        arg.keyType = keyType;
        CmdChannel.getInstance().sendArgSync(arg);
    }

    /**
     * Unlike setPassword and setSafeStrategy, there is no null check on safe_key, and no token is
     * attached.
     */
    public SafeBoxPasswordVerifyResult verifyPassword(byte[] safe_key) throws ProtoException {
        QQDiskReqArg.SafeBoxPasswordVerifyMsgReq_Arg arg = new QQDiskReqArg.SafeBoxPasswordVerifyMsgReq_Arg();
        arg.safe_key = BytesValue.fromBytes(safe_key);
        VelneliaClient.SafeBoxPasswordVerifyMsgRsp rsp = CmdChannel.getInstance().sendArgSync(arg);
        return new SafeBoxPasswordVerifyConverter().convert(rsp);
    }
}
