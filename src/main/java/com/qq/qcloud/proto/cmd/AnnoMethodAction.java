/*
 * Declares static entry points, each tagged with @BindCmd for its command number, with
 * @ExtHeadType(27) on the 2634 and 2635 actions. Each method forwards the same command number, its
 * dispatcher and its values unchanged to a static AnnoService send method.
 */
package com.qq.qcloud.proto.cmd;

import com.velnelia.annotation.BindCmd;
import com.velnelia.annotation.ExtHeadType;

import app.action.ResultDispatcher;
import model.QaInfo;

/**
 * 注解化的动作信息
 */
public class AnnoMethodAction {

    @BindCmd(2634)
    @ExtHeadType(27)
    public static void createTencentDocs(ResultDispatcher cb,String title,int docType,String s_ppdir_key,String s_pdir_key,long file_owner) {
        // The values after cb are in the order the 2634 injector reads args[0] to args[4].
        AnnoService.sendCmdAnnoAsynMethod(2634, cb,title,docType,s_ppdir_key,s_pdir_key,file_owner);
    }

    @BindCmd(2635)
    @ExtHeadType(27)
    public static void openTencentDocs(ResultDispatcher cb,String s_pdir_key,String fileId,long file_owner) {
        AnnoService.sendCmdAnnoAsynMethod(2635, cb,s_pdir_key,fileId,file_owner);
    }

    @BindCmd(2635)
    @ExtHeadType(27)
    public static void openTencentDocsForGroup(long group_id,String s_pdir_key,ResultDispatcher cb,String fileId,String authKey,long file_owner) {
        // This uses the group send method, with group_id and the dir key ahead of cb, so its
        // argument order differs from the plain 2635 action.
        AnnoService.sendGroupCmdAnnoAsynMethod(2635, group_id,s_pdir_key,cb,fileId,authKey,file_owner);
    }

    @BindCmd(2635)
    @ExtHeadType(27)
    public static void openTencentDocsForSecret(ResultDispatcher cb,String s_pdir_key,String fileId,long file_owner) {
        AnnoService.sendSecretCmdAnnoAsynMethod(2635, cb,s_pdir_key,fileId,file_owner);
    }
    @BindCmd(28461)
    public static void querySafeStrategy(ResultDispatcher resultDispatcher) {
        // Passes no values beyond the dispatcher, which matches the 28461 injector reading no
        // args.
        AnnoService.sendCmdAnnoAsynMethod(28461, resultDispatcher);
    }

    @BindCmd(11006)
    public static void resetIndeptPwd(ResultDispatcher resultDispatcher, String pwd, QaInfo qaInfo) {
        // pwd and qaInfo are in the order the 11006 injector reads args[0] and args[1]; that
        // injector needs qaInfo's mailItem and phoneItem to be non-null.
        AnnoService.sendCmdAnnoAsynMethod(11006, resultDispatcher, pwd , qaInfo);
    }
}
