/*
 * Sends a report with the device IMEI and a fixed app id through ReportService. It then sets the
 * once-installed preference and returns the app id and IMEI to the ResultReceiver with code 0.
 */
package com.qq.qcloud.service.filesystem;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import app.action.Action;
import app.channel.ReportService;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.DeviceInfo;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

public class GdtReportAction implements Action {

	@Override
	public void execute(PackMap params) throws ProtoException {
		String imei = DeviceInfo.getImei(VelneliaApplication.getInstance());
		// A null or empty IMEI becomes an empty string, so the log line, the report and the bundle
		// never carry null.
		if(TextUtils.isEmpty(imei)) {
			imei = "";
		}
		int appId = Integer.valueOf("000000000");
		LogUtils.logDebug("GdtReportAction", "imei: " + imei + " appid: " + appId);
		ReportService rService = new ReportService();
		rService.reportGdt(imei, appId, 0, 0);
		PreferenceUtil.setOnceInstalled(true);
		ResultReceiver receiver = (ResultReceiver)params.get("com.qq.qcloud.extra.RECEIVER");
		if (receiver != null) {
			Bundle data = new Bundle();
			data.putInt("com.qq.qcloud.EXTRA_GDT_REPORT_APPID", appId);
			data.putString("com.qq.qcloud.EXTRA_GDT_REPORT_IMEI", imei);
			receiver.send(0, data);
		}
	}
}
