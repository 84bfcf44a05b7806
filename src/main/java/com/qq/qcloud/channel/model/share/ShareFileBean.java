/*
 * Subclass of FileBean with no members of its own; it behaves exactly as FileBean.
 */
package com.qq.qcloud.channel.model.share;

import com.qq.qcloud.channel.model.meta.FileBean;

public class ShareFileBean extends FileBean {
}
