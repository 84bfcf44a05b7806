package com.qq.qcloud.proto.request;

import com.qq.qcloud.proto.AddNoteResponse;
import com.qq.qcloud.proto.UrlNoteData;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;

/**
 * Adds a note on the server. Type 1 is a URL note: the web page set with setUrlData is kept as
 * an article note, titled by its address.
 */
public class GroupAdapter extends BaseRequest<AddNoteResponse> {
    private int type;
    private UrlNoteData urlData;

    public void setType(int type) {
        this.type = type;
    }

    public void setUrlData(UrlNoteData urlData) {
        this.urlData = urlData;
    }

    @Override
    public void prepare() {
        QQDiskReqArg.NoteAddReq_Arg addArg = new QQDiskReqArg.NoteAddReq_Arg();
        addArg.setNoteType(type);
        if (urlData != null) {
            VelneliaClient.ArticleMsg article = new VelneliaClient.ArticleMsg();
            article.note_raw_url.set(urlData.getUrl());
            article.note_artcile_url.set(urlData.getUrl());
            addArg.setItemArticle(article);
            addArg.setNoteTitle(urlData.getUrl());
        }
        arg = addArg;
    }

    @Override
    public AddNoteResponse parse(Object rsp) {
        return rsp instanceof VelneliaClient.NoteAddRsp ? new AddNoteResponse((VelneliaClient.NoteAddRsp) rsp) : null;
    }
}
