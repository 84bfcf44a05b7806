package com.qq.qcloud.activity.detail;

/**
 * 文档预览
 */
public class ViewArticleFragment extends BaseViewFragment {

}
