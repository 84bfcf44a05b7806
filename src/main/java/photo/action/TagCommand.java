/*
 * Dispatches tag queries: each request method packs its arguments into a PackMap and sends it
 * under an action that createHandler maps to a fresh handler, with null for any other action
 * string.
 */
package photo.action;

import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.PackMapDispatcher;
import app.action.WeakResultCallback;

import app.face.handler.FaceGroupCreateHandler;
import app.face.handler.FaceGroupQueryHandler;

public class TagCommand extends PackMapDispatcher {
    @Override
    public Action createHandler(String action) {
        Action handler;
        switch (action) {
            // 获取标签列表
            case "action_get_tag_list":
                handler = new FaceGroupQueryHandler();
                break;
            // 获取标签内容列表
            case "action_get_tag_content_list":
                handler = new FaceGroupCreateHandler();
                break;
            default:
                handler = null;
        }
        return handler;
    }

    public void getTagList(int type, WeakResultCallback handler) {
        PackMap packMap = new PackMap();
        // Both requests use RECEIVER for the callback and ID for the integer type; the content
        // request also sends place under the group name key.
        packMap.put("com.qq.qcloud.extra.RECEIVER", handler);
        packMap.put("com.qq.qcloud.extra.ID", type);
        dispatch("action_get_tag_list", packMap);
    }

    public void getTagContentList(String place, int type, WeakResultCallback handler) {
        PackMap packMap = new PackMap();
        packMap.put("com.qq.qcloud.extra.RECEIVER", handler);
        packMap.put("com.qq.qcloud.EXTRA_GROUP_NAME", place);
        packMap.put("com.qq.qcloud.extra.ID", type);
        dispatch("action_get_tag_content_list", packMap);
    }
}
