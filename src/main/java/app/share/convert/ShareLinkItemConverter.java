/*
 * Maps one entry of a share list reply to a ShareLinkItemBean. Counts, urls, flags, key, password
 * and remaining time are copied one field at a time, and the nested auth info is converted through
 * ShareAuthInfoConverter.
 */
package app.share.convert;

import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

public class ShareLinkItemConverter implements Converter<ShareLinkItemBean, VelneliaClient.VelneliaShareListItem> {
    @Override
    public ShareLinkItemBean convert(VelneliaClient.VelneliaShareListItem item) {
        // Each call builds a new bean and keeps no state, so one converter can serve every entry
        // of a list.
        final ShareLinkItemBean bean = new ShareLinkItemBean();
        bean.mResult = item.result.b();
        bean.mCreate = item.create_time.b();
        bean.mShareName = item.share_name.b();
        bean.mRawUrl = item.raw_url.b();
        bean.mShortUrl = item.short_url.b();
        bean.mDownCount = item.down_cnt.b();
        bean.mViewCount = item.view_cnt.b();
        bean.mType = item.type.b();
        bean.mDirCount = item.dir_count.b();
        bean.mFileCount = item.file_count.b();
        bean.mShareKey = item.share_key.b();
        bean.mSharePwd = item.share_pwd.b();
        bean.mStoreFlag = item.share_flag.b();
        bean.mStoreCount = item.store_cnt.b();
        bean.mThumbUrl = item.thumb_url.b();
        // The share icon goes to mIconUrl, separate from the thumbnail in mThumbUrl.
        bean.mIconUrl = item.share_icon.b();
        bean.mDelFlag = item.del_flag.b();
        bean.mUploadCount = item.upload_cnt.b();
        bean.mHotShare = item.hot_share_flag.b();
        bean.mShareFlag = item.share_flag.b();
        bean.mRemain = item.remain_time.b();
        // Each entry's auth info gets a fresh ShareAuthInfoConverter.
        bean.mAuth = new ShareAuthInfoConverter().convert(item.velnelia_share_auth_info);
        bean.mTopAuthLevel = item.top_auth_level.b();
        return bean;
    }
}
