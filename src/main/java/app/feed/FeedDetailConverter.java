/*
 * Expands a feed's detail into four lists: directories, files, notes and share links. Each list is
 * built by iterating the matching message list and converting every entry with a fresh converter
 * of its kind, keeping the message order. FeedConverter and PageFeedDetailConverter both rely on
 * it for nested details.
 */
package app.feed;

import com.qq.qcloud.channel.model.feed.FeedDetailBean;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;

import app.note2.Converter;
import app.note2.NoteParser;
import app.share.convert.ShareLinkItemConverter;
import converter.DirItemConverter;
import converter.FileItemConverter;

public class FeedDetailConverter implements Converter<FeedDetailBean, VelneliaClient.TorlaVelDetail> {
    @Override
    public FeedDetailBean convert(VelneliaClient.TorlaVelDetail torlaVelDetail) {
        FeedDetailBean feedDetailBean = new FeedDetailBean();
        // A null torlaVelDetail throws here; FeedConverter passes the nested detail without
        // checking.
        feedDetailBean.mDirList = new ArrayList<>(torlaVelDetail.dir_list.i());
        for (VelneliaClient.DirItem dirItem : torlaVelDetail.dir_list.e()) {
            feedDetailBean.mDirList.add(new DirItemConverter().convert(dirItem));
        }

        feedDetailBean.mFileList = new ArrayList<>(torlaVelDetail.file_list.i());
        for (VelneliaClient.FileItem fileItem : torlaVelDetail.file_list.e()) {
            feedDetailBean.mFileList.add(new FileItemConverter().convert(fileItem));
        }

        feedDetailBean.mNoteList = new ArrayList<>(torlaVelDetail.note_list.i());
        for (VelneliaClient.NoteItem noteItem : torlaVelDetail.note_list.e()) {
            feedDetailBean.mNoteList.add(new NoteParser().convert(noteItem));
        }

        // An empty share list in the message gives an empty, non-null mShareList, and the same
        // holds for the other three lists.
        feedDetailBean.mShareList = new ArrayList<>(torlaVelDetail.share_list.i());
        for (VelneliaClient.VelneliaShareListItem shareItem : torlaVelDetail.share_list.e()) {
            feedDetailBean.mShareList.add(new ShareLinkItemConverter().convert(shareItem));
        }

        return feedDetailBean;
    }
}
