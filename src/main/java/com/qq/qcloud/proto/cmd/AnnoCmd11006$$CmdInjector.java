/*
 * Encodes and sends command 11006 and decodes its reply. sendCmd reads a password string and a
 * QaInfo and builds a PwdResetMsgReq whose SafeStrategy holds the verify type, the question
 * answers and the mail and phone verify items. It wraps that in a MsgBody and sends it
 * asynchronously when a callback is given, synchronously otherwise. decodeRspBody parses the raw
 * reply bytes back into a MsgBody and returns its PwdResetMsgRsp_body.
 */
package com.qq.qcloud.proto.cmd;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.VelneliaClient.MsgBody;
import com.qq.qcloud.proto.VelneliaClient.PwdResetMsgReq;
import com.qq.qcloud.proto.VelneliaClient.ReqMsgBody;
import com.qq.qcloud.proto.VelneliaClient.RspMsgBody;
import com.qq.qcloud.proto.cmd.ExtReqHead.ExtHeadField;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.SendPackageUtil;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

import cmd.ProtoCallback;

import app.channel.CmdChannel;

import model.QaInfo;
import model.SafeQuestionAnswer;

import java.util.ArrayList;
import java.util.List;

public class AnnoCmd11006$$CmdInjector implements CmdInjector {

	@Override
	public Object decodeRspBody(Object... args) {
		// An empty args array and bytes that fail to parse both yield null rather than an
		// exception, so callers get the same null for no data and for bad data.
		if (args.length <= 0) {
			return null;
		}
		MsgBody msgBody = null;
		try {
			byte[] rsp = (byte[]) args[0];
			msgBody = new VelneliaClient.MsgBody().mergeFrom(rsp);
		} catch (Exception e) {
			LogUtils.logErrorThrowable("AnnoCmd11006$$CmdInjector", "decode Rsp Body failed.", e);
			return null;
		}

		RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
		if (rspMsgBody == null) {
			LogUtils.logWarn("AnnoCmd11006$$CmdInjector", "rspMsgBody is null.");
			return null;
		}
		// Returns the PwdResetMsgRsp_body field object itself, not the result of calling get() on
		// it.
		return rspMsgBody.PwdResetMsgRsp_body;
	}

	@Override
	public Object sendCmd(ProtoCallback callback, ExtHeadField extHead, Object... args) throws ProtoException {
		PwdResetMsgReq reqBody = new PwdResetMsgReq();
		// Args are read by position: args[0] is a String that may be null, and args[1] is a
		// QaInfo. With fewer than two arguments, nothing is sent and null is returned.
		if (args.length < 2) {
			return null;
		}
		{
			String argtemp = (String) args[0];
			if (argtemp != null) {
				// The string goes through ByteStringUtil.toBytes before reaching pwd_md5; a null
				// password skips this call entirely.
				reqBody.pwd_md5.d(ByteStringUtil.toBytes(argtemp));
			}
		}
		{
			VelneliaClient.SafeStrategy safeStrategy = new VelneliaClient.SafeStrategy();
			{
				int argtemp = ((QaInfo) args[1]).verifyType;
				safeStrategy.verify_type.d(argtemp);
			}
			{
				// A null question list still produces an empty items list, which is passed on the
				// same way a filled one is.
				final ArrayList<VelneliaClient.SafeQuestionAnswerItem> items = new ArrayList<>();
				List<SafeQuestionAnswer> q = ((QaInfo) args[1]).questions;
				if (q != null) {
					// Each SafeQuestionAnswer becomes one item, in list order. A null answer skips
					// only the answer call; stepId and quesId are always passed.
					for (int i = 0; i < ((QaInfo) args[1]).questions.size(); i++) {
						VelneliaClient.SafeQuestionAnswerItem subItem = new VelneliaClient.SafeQuestionAnswerItem();
						SafeQuestionAnswer qa = ((QaInfo) args[1]).questions.get(i);
						subItem.step_id.d(qa.stepId);
						subItem.ques_id.d(qa.quesId);
						String ans = qa.answer;
						if (ans != null) {
							subItem.answer.d(qa.answer);
						}
						items.add(subItem);
					}
				}
				safeStrategy.items.h(items);
			}
			{
				VelneliaClient.VerifyItem verifyItem = new VelneliaClient.VerifyItem();
				{
					// mailItem here, and phoneItem below, are dereferenced without a null check,
					// so both must be non-null. Only their verifyId and verifyCode may be null.
					if (((QaInfo) args[1]).mailItem.verifyId != null) {
						verifyItem.vetify_id.d(((QaInfo) args[1]).mailItem.verifyId);
					}
				}
				{
					if (((QaInfo) args[1]).mailItem.verifyCode != null) {
						verifyItem.verify_code.d(((QaInfo) args[1]).mailItem.verifyCode);
					}
				}
				safeStrategy.mail_item.set(verifyItem);
			}
			{
				VelneliaClient.VerifyItem verifyItem = new VelneliaClient.VerifyItem();
				{
					if (((QaInfo) args[1]).phoneItem.verifyId != null) {
						verifyItem.vetify_id.d(((QaInfo) args[1]).phoneItem.verifyId);
					}
				}
				{
					if (((QaInfo) args[1]).phoneItem.verifyCode != null) {
						verifyItem.verify_code.d(((QaInfo) args[1]).phoneItem.verifyCode);
					}
				}
				safeStrategy.phone_item.set(verifyItem);
			}
			reqBody.safe_strategy.set(safeStrategy);
		}

		MsgBody msgBody = new MsgBody();
		ReqMsgBody reqMsgBody = new ReqMsgBody();
		
		reqMsgBody.PwdResetMsgReq_body.set(reqBody);
		
		// Unlike commands 2634 and 2635, this command builds no ext_req_head from getExtReqHead;
		// only the caller's extHead is applied.
		SendPackageUtil.wrapperExtHead(11006, reqMsgBody, extHead);
		
		msgBody.ReqMsg_body = reqMsgBody;
		// ReqMsg_body is assigned directly instead of through set(), and the flags on both
		// messages are raised here, before toByteArray serializes them.
		reqMsgBody.setHasFlag(true);
		msgBody.setHasFlag(true);
		
		byte[] cmdBody = msgBody.toByteArray();
		// With a callback, the call returns null at once and passes this injector with the body to
		// the async send. Without one, sendSync's result is returned.
		if (callback != null) {
			CmdChannel.getInstance().sendWithInjectorAsync(11006, cmdBody, this, callback);
			return null;
		} else {
			return CmdChannel.getInstance().sendSync(11006, cmdBody, this);
		}
	}

}
