/*
 * Fetches WeChat profile data in two chained HTTP GETs: a token refresh, then on success a
 * user-info request whose nickname and avatar URL go to the receiver. With the get-token flag set,
 * the chain stops after the first step and the receiver gets the openid and access token instead.
 * Both listeners are fields that read receiver and getToken at callback time, so execute sets them
 * before sending.
 */
package app.action2;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.login.LoginManager;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CommonItemJson;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StringUtil;

import java.util.LinkedHashMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.HttpChannel;
import cmd.StringCallback;

/**
 * 获取微信用户的微信号及头像
 */
public class WxUserInfoAction implements Action {
	public ResultDispatcher receiver = null;
	public boolean getToken = false;

	@Override
	public void execute(PackMap data) {
		try {
			receiver = (ResultDispatcher) data.get("com.qq.qcloud.extra.RECEIVER");
			// containsKey short-circuits, so an absent flag means false; a present but null value
			// throws and is caught, leaving false.
			getToken = (data.containsKey("com.qq.qcloud.extra.WX_GET_TOKEN") && (Boolean) data.get("com.qq.qcloud.extra.WX_GET_TOKEN"));
		} catch (Exception e) {
			LogUtils.logErrorThrowable("GetWxNickAction", "jie xie chu cuo ", e);
		}
		requestRefreshToken();
	}

	/**
	 * 通过 refresh_token 刷新微信 access_token
	 */
	public final void requestRefreshToken() {
		String appid = "YOUR_WECHAT_APP_ID";
		// The refresh_token parameter is built from the uin, formatted by LoginManager and then
		// passed through StringUtil.encodeParam before going into the query string.
		String refresh_token = "" + VelneliaApplication.getInstance().getUin();
		refresh_token = LoginManager.formatAccount(refresh_token);
		refresh_token = StringUtil.encodeParam(refresh_token);
		String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + appid + "&grant_type=refresh_token&refresh_token=" + refresh_token;
		HttpChannel.sendGet(url, tokenListener);
	}

	public StringCallback tokenListener = new StringCallback() {
		@Override
		public void onSuccess(String response) {
			String token;
			String openid;
			LinkedHashMap<String, String> map = null;
			try {
				map = CommonItemJson.parseStringMap(response);
			} catch (Exception e) {
			}
			// An unparseable response yields a null map, handled the same as a response missing
			// openid or access_token.
			if (map == null) {
				token = null;
				openid = null;
			} else {
				openid = map.get("openid");
				token = map.get("access_token");
			}
			// Token-only mode: code 2 with null data when either value is missing, code 0 with
			// both otherwise.
			if (getToken) {
				if (receiver != null) {
					if (openid == null || token == null) {
						// 获取token失败
						receiver.callback(2, null);
					} else {
						PackMap data = new PackMap();
						data.put("com.qq.qcloud.userconfig.WX_OPEN_ID", openid);
						data.put("com.qq.qcloud.userconfig.WX_ACCESS_TOKEN", token);
						receiver.callback(0, data);
					}
				}
				return;
			}
			// Outside token-only mode a failed refresh ends silently; onError below also reports
			// only in token-only mode, as code 1.
			if (openid == null || token == null) {
				// 获取token失败
				return;
			}
			String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openid;
			HttpChannel.sendGet(url, userInfoListener);
		}

		@Override
		public void onError(int errCode) {
			if (getToken) {
				if (receiver != null) {
					PackMap data = new PackMap();
					data.put("com.qq.qcloud.extra.ERROR_CODE", errCode);
					receiver.callback(1, data);
				}
			}
		}
	};

	public StringCallback userInfoListener = new StringCallback() {
		@Override
		public void onSuccess(String response) {
			try {
				LinkedHashMap<String, String> wxNickMap = CommonItemJson.parseStringMap(response);
				String wxNick = null;
				try {
					// A missing nickname makes get return null and trim throw, so the uin string
					// is used instead; wxNick is thus never null below.
					wxNick = wxNickMap.get("nickname").trim();
				} catch (Exception e) {
					LogUtils.logDebug("GetWxNickAction", "Reformat code failed.");
					wxNick = "" + VelneliaApplication.getInstance().getUin();
				}
				if (wxNick != null) {
					String newUserImageUrl = "";
					String newImage = wxNickMap.get("headimgurl");
					String imageArr[] = newImage.split("\\\\");
					newUserImageUrl = imageArr[0];
					for (int index = 1; index < imageArr.length; index++) {
						newUserImageUrl = newUserImageUrl + imageArr[index];
					}
					if (receiver != null) {
						PackMap data = new PackMap();
						data.put("com.qq.qcloud.userconfig.NEWUSERIMAGEURL", newUserImageUrl);
						data.put("com.qq.qcloud.userconfig.NICKNAME", wxNick);
						receiver.callback(0, data);
					}
				}
			} catch (Exception e) {
				LogUtils.logErrorThrowable("GetWxNickAction", "Wx user info error", e);
			}
		}

		@Override
		public void onError(int httpResp) {
		}
	};
}
