/*
 * Maps user-related action strings to Action handlers for PackMapDispatcher. ServiceActions
 * dispatches through a new instance of it per call. createHandler builds a new handler on every
 * call, so fields such as a stored receiver belong to that one handler and are not shared with
 * other requests.
 */
package app.action;

import app.action2.CheckLanvaLioVersionAction;
import app.action2.GetNickNameAction;
import app.action2.GetTodayFlowAction;
import app.action2.GetUserImageAction;
import app.action2.QueryUserInfoAction;
import app.action2.QueryUserPermissionAction;
import app.action2.SetRedDotAction;
import app.action2.UinToOpenIdAction;
import app.action2.WxLoginTicketAction;
import app.action2.WxUserInfoAction;
import password.action.CheckPasswordAction;
import password.action.QueryPasswordAction;
import app.team2.UnreadNoticeCountAction;

public class UserJobFactory extends PackMapDispatcher {
    @Override
    public Action createHandler(String action) {
        Action result = null;
        switch (action) {
            case "com.qq.qcloud.action.QUERY_USERINFO":
                result = new QueryUserInfoAction();
                break;
            case "com.qq.qcloud.action.QUERY_INDEPENDENT_PWD":
                result = new QueryPasswordAction();
                break;
            case "com.qq.qcloud.action.CHECK_INDEPENDENT_PWD":
                result = new CheckPasswordAction();
                break;
            case "com.qq.qcloud.action.GET_NICKNAME":
                result = new GetNickNameAction();
                break;
            // ServiceActions sends both getWxNickname and getWxNicknameWithToken to this case. The
            // only difference in their params is the WX_GET_TOKEN flag.
            case "com.qq.qcloud.action.GET_WX_NICKNAME":
                result = new WxUserInfoAction();
                break;
            case "com.qq.qcloud.action.UIN_TO_OPENID":
                result = new UinToOpenIdAction();
                break;
            case "com.qq.qcloud.action.QUERY_USER_PERMISSION":
                result = new QueryUserPermissionAction();
                break;
            case "com.qq.qcloud.action.GET_USERIMAGE":
                result = new GetUserImageAction();
              break;
            case "com.qq.qcloud.action.get_today_upload_flow":
                result = new GetTodayFlowAction();
                break;
            // No ServiceActions helper dispatches this string.
            case "com.qq.qcloud.action.ACT_SET_RED_DOT":
                result = new SetRedDotAction();
                break;
            case "com.qq.qcloud.action.WX_TICKET":
                result = new WxLoginTicketAction();
                break;
            // This handler never reads its params, which is what lets checkLanvaLioVersion
            // dispatch with null.
            case "com.qq.qcloud.action.check_hot_patch_version":
                result = new CheckLanvaLioVersionAction();
                break;
            case "com.qq.qcloud.action.GET_NOTIFY_UNREAD_NUM":
                result = new UnreadNoticeCountAction();
                break;

            // Any other string yields null, including the search actions that SearchJobFactory
            // handles.
            default:
                break;
        }
        return result;
    }
}
