/*
 * Sends protocol commands identified by an integer id, either synchronously or through a queued
 * job that reports back to a ResultDispatcher. Each call builds a class name from the id and
 * fetches a TTLEntry holding the matching CmdInjector. It then passes an optional extension header
 * (group or secret) and the caller's parameters to that injector's sendCmd. Async results reach
 * the dispatcher with code 0 and the decoded body under ANNO_RESULT_MSG_BODY, or with code 1 and
 * ERROR_CODE and ERROR_MSG; synchronous calls throw ProtoException instead.
 */
package com.qq.qcloud.proto.cmd;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import app.action.ResultDispatcher;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class AnnoService extends AnnoBaseService {
    /**
     * Appended after "AnnoCmd" and the command id to form the injector's class name.
     */
    private static final String SUFFIX = "$$CmdInjector";

    /**
     * Resolves the injector by class name, using CmdInjector's own package as the prefix; for
     * cmdId 42 the name is com.qq.qcloud.proto.cmd.AnnoCmd42$$CmdInjector. A lookup failure
     * surfaces as ProtoException.
     */
    private static TTLEntry<CmdInjector> createCmdInjector(int cmdId) throws ProtoException {
        String cmdAnnoClassName = CmdInjector.class.getPackage().getName()
                + "." + "AnnoCmd" + cmdId + SUFFIX;
        return AnnoCmdChannel.getTTLEntry(cmdAnnoClassName);
    }

    /**
     * 只带解析出包体的回调 数据返回在 com.qq.qcloud.extra.ANNO_RESULT_MSG_BODY；错误的回调见 com.qq.qcloud.extra.ERROR_CODE 和 com.qq.qcloud.extra.ERROR_MSG
     */
    public static void sendCmdAnnoAsynMethod(int cmdId, ResultDispatcher serviceCallback, Object... params) {
        // A null extension header sends the plain command with no extra head fields.
        sendCmdAnnoAsynMethod(cmdId, serviceCallback, null, params);
    }

    /**
     * 只带解析出包体的同步调用
     */
    public static void sendCmdAnnoMethod(int cmdId, Object... params) throws ProtoException {
        sendCmdAnnoMethod(cmdId, null, params);
    }

    /**
     * 带group信息的异步返回
     */
    public static void sendGroupCmdAnnoAsynMethod(int cmdId, long ownerUin,
            String msgGroupKey, ResultDispatcher serviceCallback, Object... params) {
        // Group requests carry the owner uin and group key in a GroupExtHeadField.
        sendCmdAnnoAsynMethod(cmdId, serviceCallback, new ExtReqHead.GroupExtHeadField(ownerUin, msgGroupKey), params);
    }

    /**
     * 带group信息的同步调用
     */
    public static void sendGroupCmdAnnoMethod(int cmdId, long ownerUin,
            String msgGroupKey, Object... params) throws ProtoException {
        sendCmdAnnoMethod(cmdId, new ExtReqHead.GroupExtHeadField(ownerUin, msgGroupKey), params);
    }

    /**
     * 带密钥箱信息的异步返回
     */
    public static void sendSecretCmdAnnoAsynMethod(int cmdId, ResultDispatcher serviceCallback, Object... params) {
        sendCmdAnnoAsynMethod(cmdId, serviceCallback, new ExtReqHead.SecretExtHeadField(), params);
    }

    /**
     * 带密钥箱信息的同步调用
     */
    public static void sendSecretCmdAnnoMethod(int cmdId, Object... params) throws ProtoException {
        sendCmdAnnoMethod(cmdId, new ExtReqHead.SecretExtHeadField(), params);
    }

    // 异步调用
    private static void sendCmdAnnoAsynMethod(final int cmdId,
            final ResultDispatcher serviceCallback, final ExtReqHead.ExtHeadField extHeadField, final Object... params) {
        TTLEntry<CmdInjector> ttlEntry;
        try {
            // A lookup failure goes straight to the dispatcher as code 1, before any job is
            // queued; with no dispatcher it is dropped.
            ttlEntry = createCmdInjector(cmdId);
        } catch (ProtoException ex) {
            if (serviceCallback == null) {
                return;
            }
            PackMap operBundle = new PackMap();
            operBundle.put("com.qq.qcloud.extra.ERROR_CODE", ex.getErrorCode());
            operBundle.put("com.qq.qcloud.extra.ERROR_MSG", ex.getErrorMsg());
            serviceCallback.callback(1, operBundle);
            return;
        }

        // mData may be null, and a job is created only for a non-null injector.
        final CmdInjector cmdInjector = ttlEntry.mData;
        if (cmdInjector != null) {
            // The job defers the actual send. A ProtoException thrown by sendCmd is handled in
            // AnnoServiceJob.run, while errors reported through ProtoCallback are mapped below.
            AnnoServiceJob job = new AnnoServiceJob(serviceCallback, cmdInjector) {
                @Override
                public void sendCmd() throws ProtoException {
                    if (mCmdInjector != null) {
                        // A non-null ProtoCallback selects the injector's callback mode, so the
                        // return value of sendCmd is ignored here.
                        mCmdInjector.sendCmd(new ProtoCallback() {
                            @Override
                            public void onError(int errorCode, String errorMsg,
                                    Object annoResult) {
                                if (serviceCallback == null) {
                                    return;
                                }
                                PackMap operBundle = new PackMap();
                                operBundle.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                                operBundle.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                                serviceCallback.callback(1, operBundle);
                            }

                            @Override
                            public void onSuccess(Object annoResult, CmdContext.CallbackInfo cancelResult) {
                                if (serviceCallback == null) {
                                    return;
                                }
                                PackMap operBundle = new PackMap();
                                operBundle.put("com.qq.qcloud.extra.ANNO_RESULT_MSG_BODY", annoResult);
                                // 0 marks success, against the 1 used on every error path.
                                serviceCallback.callback(0, operBundle);
                            }
                        }, extHeadField, params);
                    }
                }
            };
            addAnnoJob(job);
        }
    }

    /**
     * 同步调用，返回解析出的包体
     */
    private static Object sendCmdAnnoMethod(int cmdId, ExtReqHead.ExtHeadField extHeadField, Object... params) throws ProtoException {
        Object annoResult = null;
        TTLEntry<CmdInjector> ttlEntry = createCmdInjector(cmdId);
        CmdInjector cmdInjector = ttlEntry.mData;
        if (cmdInjector != null) {
            // A null callback asks the injector to return the decoded body directly.
            annoResult = cmdInjector.sendCmd(null, extHeadField, params);
        } else {
            // A resolved entry that holds no injector is reported as ProtoException code 100004.
            throw new ProtoException(100004, null,
                    "Reflect CmdInjectorn newInstance can't be null");
        }
        return annoResult;
    }
}
