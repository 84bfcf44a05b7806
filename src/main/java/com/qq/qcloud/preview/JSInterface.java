/*
 * Lists the calls a preview page makes via jsbridge URLs; the loadFinish overloads differ in
 * argument count, which canHandleUrl matches on.
 */
package com.qq.qcloud.preview;

public interface JSInterface {
	public void openFile(String fileid, String title, boolean isPublic);

	public void loadFinish(int code,int errorType, String baseURL);
	public void loadFinish(int code, boolean success, int time, String baseURL);
	
	public void updatePage(int page, int pagecount);
	public void webLog(String logInfo);
}
