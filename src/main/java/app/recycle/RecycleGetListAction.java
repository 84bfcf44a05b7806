/*
 * Fetches one page of recycled notes for the requested offset, count and order. It returns the
 * page through the dispatcher in the same map it received, with the offset advanced past the
 * returned items.
 */
package app.recycle;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.NoteRecycleClient;
import app.notes.NoteListHolder;

public class RecycleGetListAction implements Action
{
    @Override
    public void execute(PackMap map) throws ProtoException
    {
        // unpack
        int offset, count, order;
        ResultDispatcher dispatcher;

        offset = (Integer) map.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_OFFSET");
        count = (Integer) map.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_COUNT");
        order = (Integer) map.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_ORDER");
        dispatcher = (ResultDispatcher) map.get("com.qq.qcloud.extra.CALLBACK");

        // request the list
        NoteRecycleClient client = new NoteRecycleClient();
        NoteListHolder result = client.getNotes(offset, count, order);

        // prepare response
        offset += result.getNoteItems().size();
        map.put("com.qq.qcloud.recycle.RECYCLE_GETLIST_OFFSET", offset);
        map.put("com.qq.qcloud.recycle.RECYCLE_GETLIST_FINISH_FLAG", result.offset);
        map.put("com.qq.qcloud.extra.RESULT", result);
        dispatcher.callback(0, map);
    }
}
