/*
 * Describes one share link: its key, type, URLs, counters, share code, permission group and
 * display flags, and carries it by Parcel or by Java serialization. writeToParcel and the Parcel
 * constructor share one order that departs from the declaration order around mHotShare and mAuth.
 * The nested permission object is sent with Java serialization inside the Parcel.
 */
package com.qq.qcloud.channel.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.channel.model.share.ShareAuthInfoBean;

import java.io.Serializable;

public class ShareLinkItemBean implements Serializable, Parcelable {
	private static final long serialVersionUID = -5758412351461124117L;
	// 分享唯一ID
	public String mShareKey;
	// 分享类型：0为普通分享、1为定时分享
	public int mType;
	// 操作状态码，0：正常
	public int mResult;
	// 创建信息，0：正常、1：新建、
	public int mCreate;
	// 剩余有效时间(秒)
	public int mRemain;
	// 分享名
	public String mShareName;
	// 长URL
	public String mRawUrl;
	// 短URL
	public String mShortUrl;
	// 封面文件key
	public String mThumbUrl;
	// 图标
	public String mIconUrl;
	// 文件下载量，单位为次
	public int mDownCount;
	// 文件预览量，单位为次
	public int mViewCount;
	// 转存量，单位为次
	public int mStoreCount;
	// 文件上传量，单位为次
	public int mUploadCount;
	// 目录数
	public int mDirCount;
	// 文件数
	public int mFileCount;
	// 分享码
	public String mSharePwd;
	// 权限组
	public ShareAuthInfoBean mAuth;// ShareAuthInfoBean/ShareSimpleAuthInfoBean
	// 0 不显示分享，1 显示分享
	public int mShareFlag;
	// 0 不显示我的转存，1 显示我的转存
	public int mStoreFlag;
	// 0 不显示删除按钮，1 显示删除按钮
	public int mDelFlag;
	// 是否无用分享链接
	public boolean mHotShare;
	// share权限级别 0是我的 1是好友/在群 3匿名分享
	public int mTopAuthLevel;

	/**
	 * mAuth starts non-null because toString calls mAuth.toString(), which would throw on null.
	 */
	public ShareLinkItemBean() {
		mAuth = new ShareAuthInfoBean();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "ShareLinkItemBean{" +
				"mShareKey='" + mShareKey + '\'' +
				", mType=" + mType +
				", mResult=" + mResult +
				", mCreate=" + mCreate +
				", mRemain=" + mRemain +
				", mShareName='" + mShareName + '\'' +
				", mRawUrl='" + mRawUrl + '\'' +
				", mShortUrl='" + mShortUrl + '\'' +
				", mThumbUrl='" + mThumbUrl + '\'' +
				", mIconUrl='" + mIconUrl + '\'' +
				", mDownCount=" + mDownCount +
				", mViewCount=" + mViewCount +
				", mStoreCount=" + mStoreCount +
				", mUploadCount=" + mUploadCount +
				", mDirCount=" + mDirCount +
				", mFileCount=" + mFileCount +
				", mSharePwd='" + mSharePwd + '\'' +
				", mAuth=" + mAuth.toString() +
				", mShareFlag=" + mShareFlag +
				", mStoreFlag=" + mStoreFlag +
				", mDelFlag=" + mDelFlag +
				", mHotShare=" + mHotShare +
				", mTopAuthLevel=" + mTopAuthLevel +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mShareKey);
		dest.writeInt(mType);
		dest.writeInt(mResult);
		dest.writeInt(mCreate);
		// mRemain counts seconds in an int, so it can hold at most 2147483647 seconds, about 68
		// years.
		dest.writeInt(mRemain);
		dest.writeString(mShareName);
		dest.writeString(mRawUrl);
		dest.writeString(mShortUrl);
		dest.writeString(mThumbUrl);
		dest.writeString(mIconUrl);
		dest.writeInt(mDownCount);
		dest.writeInt(mViewCount);
		dest.writeInt(mStoreCount);
		dest.writeInt(mUploadCount);
		dest.writeInt(mDirCount);
		dest.writeInt(mFileCount);
		dest.writeString(mSharePwd);
		dest.writeInt(mShareFlag);
		dest.writeInt(mStoreFlag);
		dest.writeInt(mDelFlag);
		// mHotShare is sent as one byte, 1 or 0, before mAuth even though mAuth is declared
		// earlier; the constructor reads the two in this same order.
		dest.writeByte((byte) (mHotShare ? 1 : 0));
		// writeSerializable writes the whole ShareAuthInfoBean object graph with Java
		// serialization, so it and everything it holds must be Serializable; a null is written and
		// read back as null.
		dest.writeSerializable(mAuth);
		dest.writeInt(mTopAuthLevel);
	}

	public static final Creator<ShareLinkItemBean> CREATOR = new Creator<ShareLinkItemBean>() {
		public ShareLinkItemBean createFromParcel(Parcel in) {
			return new ShareLinkItemBean(in);
		}

		public ShareLinkItemBean[] newArray(int size) {
			return new ShareLinkItemBean[size];
		}
	};

	/**
	 * Unlike the no-arg constructor, this one takes mAuth from the parcel instead of creating a
	 * new one.
	 */
	public ShareLinkItemBean(Parcel in) {
		mShareKey = in.readString();
		mType = in.readInt();
		mResult = in.readInt();
		mCreate = in.readInt();
		mRemain = in.readInt();
		mShareName = in.readString();
		mRawUrl = in.readString();
		mShortUrl = in.readString();
		mThumbUrl = in.readString();
		mIconUrl = in.readString();
		mDownCount = in.readInt();
		mViewCount = in.readInt();
		mStoreCount = in.readInt();
		mUploadCount = in.readInt();
		mDirCount = in.readInt();
		mFileCount = in.readInt();
		mSharePwd = in.readString();
		mShareFlag = in.readInt();
		mStoreFlag = in.readInt();
		mDelFlag = in.readInt();
		mHotShare = in.readByte() != 0;
		// The cast requires the serialized object to be a ShareAuthInfoBean or a subtype; anything
		// else throws ClassCastException here.
		mAuth = (ShareAuthInfoBean) in.readSerializable();
		mTopAuthLevel = in.readInt();
	}

}
