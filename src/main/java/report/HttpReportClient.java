/*
 * Uploads a report payload over HTTPS to a fixed endpoint, sending its length and a command name
 * as headers. send only builds the request and posts it to SdkEnvironment's handler, then returns
 * true at once. The result arrives later through the callback, together with the caller's token.
 */
package report;

import java.util.HashMap;
import java.util.Map;

import core.SdkEnvironment;
import net.HttpRequest;
import net.HttpResponse;
import util.Logger;

public class HttpReportClient extends ReportTransport
{
  public final String cloudUrl = "http://cloud-upload.example/collect";
  public final String uploadUrl = "https://upload.example/submit";

  @Override
  public boolean send(byte[] data, int length, boolean realTime, boolean immediate, Object token, ResultCallback callback, int flags)
  {
    Map<String, String> headers = new HashMap<>();
    headers.put("B-Length", "" + length);
    headers.put("HLReportCmd", "wnslog");
    SdkEnvironment.isOverseas();
    final HttpRequest request = new HttpRequest("https://upload.example/submit", false, headers, data, 20000);
    request.setCategory("event");

    Runnable runTask = new Runnable() {
      @Override
      public void run() {
        boolean bret = false;
        try {
          HttpResponse response = request.execute();
          // Success needs response field a to equal 0 and c to equal 200. Any other values, or a
          // thrown error, leave bret false, and the callback still runs.
          if (response.a == 0 && response.c == 200) {
            bret = true;
          }
          Logger.log("HttpReportClient", "ret:" + bret + " errCode:" + response.a);
        } catch (Throwable e) {
          // a failed request is reported as unsuccessful
        }
        callback.onResult(bret, token);
      }
    };

    if (SdkEnvironment.getHandler() != null)
      SdkEnvironment.getHandler().post(runTask);

    return true;
  }
}
