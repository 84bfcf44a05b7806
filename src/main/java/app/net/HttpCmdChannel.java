/*
 * Sends command requests as multipart POSTs to an upload endpoint and turns each outcome into an
 * HttpResponse2 whose code is 0 on success. post builds the URL from uploadUrl and the request's
 * cmd. It gets a connection from createConnection, which may swap the host for a looked-up address
 * and adds login cookies, registers it under the request id, then calls writeBody and, for a 2xx
 * status, readResponse. The connections map is the shared state: cancel removes and disconnects an
 * entry, and the error paths call isCurrent to tell a cancelled or replaced request from a network
 * failure.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.login.LoginInfoHelper;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.international.LocaleUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.collect.CursorUtils;
import app.collect.NetworkChecker;
import app.login2.WnsClientProxy;
import app.provider.ConnectionFactory;
import core.AppEnvironment;
import http.HttpUtils2;
import http.HttpsUtils;
import errors.ErrorCodeMapper;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpCmdChannel
{

    // Initialised before the static block below, which may switch it to the test host
    public static String uploadUrl = "https://upload.cloud.example/formup/storage?cmd=";

    /**
     * Static initialisers run in textual order, so this block runs after uploadUrl is set and can
     * overwrite it. testMode below has no initializer; giving it one would run after this block
     * and reset the flag set here. When the server address reported by WnsClientProxy equals the
     * listed test address, the test upload path is used by every instance.
     */
    static
    {
        String serverAddress = WnsClientProxy.getInstance().getServerAddress();
        if ( TextUtils.equals( serverAddress, "203.0.113.34:80" ) )
        {
            setTestMode( true );
        }
    }

    /**
     * Each channel owns its own connection registry and address table, so cancel and isCurrent
     * only see requests posted through the same instance.
     */
    public HttpCmdChannel(Context context)
    {
        this.context = context;
        config = new AdReportManager();
        connections = new HashMap<Long, HttpURLConnection>();
    }

    public static boolean isTestMode()
    {
        return testMode;
    }

    /**
     * Switches uploadUrl between the test and normal upload paths; only URLs built by later post
     * calls are affected, since post reads uploadUrl each time.
     */
    public static void setTestMode(boolean testMode)
    {
        uploadUrl = testMode ? "https://upload.cloud.example/ftnup_test/storage?cmd="
                : "https://upload.cloud.example/formup/storage?cmd=";
        HttpCmdChannel.testMode = testMode;
    }

    /**
     * Removes the connection registered for requestID and disconnects it outside the lock. If that
     * makes pending I/O throw, post's error path reports 1810002 because the entry is gone. An
     * unknown id yields a null connection, which is passed to disconnectQuietly as is.
     */
    public void cancel(long requestID )
    {
        LogUtils.logDebug( TAG, "cancel requestId=" + requestID );
        HttpURLConnection connection;
        synchronized ( connections )
        {
            connection = connections.remove( requestID );
        }
        HttpUtils2.disconnectQuietly( connection );
    }

    /**
     * Returns true when the map no longer holds this connection for requestID: either nothing is
     * registered, as after cancel, or a later post with the same id registered a different one.
     * All three error handlers test this first, so a cancelled or superseded request gets 1810002
     * before offline or I/O causes are considered.
     */
    public final boolean isCurrent(long requestID, HttpURLConnection connection)
    {
        HttpURLConnection current;
        synchronized ( connections )
        {
            current = connections.get( requestID );
        }
        return current == null || !current.equals( connection );
    }

    /**
     * Checked after isCurrent in the error paths, so lost connectivity is reported as 1810004
     * rather than as a mapped I/O error.
     */
    public final boolean isOffline()
    {
        return !NetworkChecker.isConnected( context );
    }

    /**
     * Returns null for a null URL or when opening fails; post turns that null into 1829002.
     */
    public final HttpURLConnection createConnection(URL url)
    {
        if ( url == null )
        {
            return null;
        }

        // config may map the host, for the current network type, to another host and port; if the
        // rewrite yields no URL the original is kept. Example: a lookup result with host h and
        // port p gives the same URL with its host and port replaced by h and p.
        AdReportManager.EngineInitCallback engineInitCallback = config.lookupAddress( url.getHost(),
                AppEnvironment.getInstance().getNetworkState().getNetworkType() );
        if ( engineInitCallback != null )
        {
            URL dynamicUrl = HttpUtils2
                    .replaceHost( url, engineInitCallback.host, engineInitCallback.port );
            if ( dynamicUrl != null )
            {
                url = dynamicUrl;
            }
        }
        HttpURLConnection connection;
        try
        {
            connection = (HttpURLConnection) ConnectionFactory.openConnection( url );
        }
        catch ( IOException e )
        {
            LogUtils.logErrorThrowable( TAG, "createConnection", e );
            return null;
        }
        HttpUtils2.configure( connection );
        // The second argument is true only when the host actually connected to is a name rather
        // than an IP address, so an address substituted above can turn it false.
        HttpsUtils.applyTls( connection, !HttpUtils2.isIpAddress( url.getHost() ) );

        /**
         * 可以在这儿定义消息头
         */
        connection.addRequestProperty( "Content-Type", "multipart/form-data; boundary=---------------------------40612316912668" );
        // Host is fixed to the upload host name, so the server sees that name even when the URL
        // host was replaced by a looked-up address.
        connection.addRequestProperty( "Host", "upload.cloud.example" );

        VelneliaApplication instance = VelneliaApplication.getInstance();
        LoginInfoHelper.LoginInfo loginInfo = instance.getLoginManager().getLoginInfo();
        // Cookies differ by login type: the isWxLogin path sends openid and access token with
        // wy_uf=1, the other path sends p_skey and uin with wy_uf=0.
        if ( instance.isWxLogin() )
        {
            String cookie = "openid=" + loginInfo.getOpenId() + ";key_type=192"
                    + ";access_token=" + loginInfo.getAccessToken() + ";wy_uf=1";
            connection.addRequestProperty( "Cookie", cookie );
        }
        else
        {
            byte[] skeyBytes = loginInfo.getPsKey( "velnelia.com" );
            // A missing key gives an empty p_skey value instead of failing; the bytes are decoded
            // with the platform default charset.
            String skey = skeyBytes == null ? "" : new String( skeyBytes );
            String cookie = "p_skey=" + skey + ";uin=o" + instance.getUin()
                    + ";wy_uf=0";
            connection.addRequestProperty( "Cookie", cookie );
        }

        return connection;
    }

    /**
     * Returns a response for every outcome instead of throwing: 1828001 for a null request,
     * 1829002 when no connection could be made, writeBody's nonzero code, 1829000 plus the HTTP
     * status for non-2xx, or readResponse's result.
     */
    public HttpResponse2 post(HttpRequest2 request)
    {
        if ( request == null )
        {
            return new HttpResponse2( 1828001 );
        }
        // The cmd is appended right after cmd= without encoding; for example cmd "247100" ends the
        // URL with cmd=247100.
        URL url = HttpUtils2.toUrl( uploadUrl + HttpRequest2.getCmd( request ) );
        HttpURLConnection connection = createConnection( url );
        if ( connection == null )
        {
            LogUtils.logError( TAG, "createConnection failed!" );
            return new HttpResponse2( 1829002 );
        }
        HttpURLConnection previous;
        synchronized ( connections )
        {
            // Registering before any I/O lets cancel reach this connection; a connection already
            // stored under the same id is replaced and disconnected.
            previous = connections.put( request.getRequestId(), connection );
        }
        HttpUtils2.disconnectQuietly( previous );

        int code;
        try
        {
            connection.setRequestMethod( "POST" );
            connection.setDoOutput( true );
            connection.setUseCaches( false );
            connection.setInstanceFollowRedirects( true );

            code = writeBody( connection, request );
            if ( code != 0 )
            {
                return new HttpResponse2( code );
            }

            int responseCode = connection.getResponseCode();
            // Example: status 404 gives 1829000 + 404 = 1829404, while 200 to 299 go on to parse
            // the body.
            if ( responseCode >= 200 && responseCode < 300 )
            {
                return readResponse( connection, request );
            }
            else
            {
                code = 1829000 + responseCode;
                return new HttpResponse2( code );
            }
        }
        catch ( Throwable e )
        {
            LogUtils.logErrorThrowable( TAG, "post error ", e );

            // Throwable is caught so runtime errors also become codes; a non-IOException failure
            // that is neither cancelled nor offline gets 1810014.
            if ( isCurrent( request.getRequestId(), connection ) )
            {
                code = 1810002;
            }
            else if ( isOffline() )
            {
                code = 1810004;
            }
            else
            {
                if ( e instanceof IOException )
                {
                    code = ErrorCodeMapper.getErrorCode( (IOException) e );
                }
                else
                {
                    code = 1810014;
                }
            }
            return new HttpResponse2( code );
        }
        finally
        {
            // Runs after the catch, so isCurrent there still sees the entry unless cancel removed
            // it; unregistering here keeps finished requests out of the map.
            synchronized ( connections )
            {
                connections.remove( request.getRequestId() );
            }
            HttpUtils2.disconnectQuietly( connection );
        }
    }

    /**
     * Reads the whole body into memory in 1 KB chunks and decodes it with the platform default
     * charset; an I/O failure is classified as in post. JSON is parsed only when text was read,
     * because parseJson throws on an empty string, so an empty 2xx body yields a successful
     * response with null header and body.
     */
    public final HttpResponse2 readResponse(HttpURLConnection connection, HttpRequest2 request)
    {
        int code;
        InputStream input = null;
        ByteArrayOutputStream byteOS = null;
        String jsonString = null;
        try
        {
            input = connection.getInputStream();
            byteOS = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            while ( ( len = input.read( bytes ) ) != -1 )
            {
                byteOS.write( bytes, 0, len );
            }
            input.close();
            jsonString = byteOS.toString();
            byteOS.close();
            code = 0;
        }
        catch ( IOException e )
        {
            LogUtils.logErrorThrowable( TAG, "readData error ", e );
            if ( isCurrent( request.getRequestId(), connection ) )
            {
                code = 1810002;
            }
            else if ( isOffline() )
            {
                code = 1810004;
            }
            else
            {
                code = ErrorCodeMapper.getErrorCode( e );
            }
        }
        finally
        {
            CursorUtils.closeQuietly( input );
            CursorUtils.closeQuietly( byteOS );
        }
        HttpResponse2 response = new HttpResponse2( code );
        if ( !TextUtils.isEmpty( jsonString ) )
        {
            response.parseJson( jsonString );
        }
        return response;
    }

    /**
     * Copies the optimum and backup upload addresses from the PhotoSvrList entry into config under
     * keys of the form "PhotoSvrList||<name>". Blank values are skipped, so config may receive an
     * empty map; a null ipMap or a missing PhotoSvrList skips the update. A value that is not a
     * String throws ClassCastException.
     */
    public void updateServerIps(Map<String, Map<String, Object>> ipMap)
    {
        if ( ipMap != null )
        {
            Map<String, Object> svc = ipMap.get( "PhotoSvrList" );
            if ( svc != null )
            {
                String optimum = (String) svc.get( "OptimumIP_WY_HTTP_Upload" );
                String backup = (String) svc.get( "BackupIP_WY_HTTP_Upload" );
                Map<String, String> map = new HashMap<String, String>( 2 );
                String key = "PhotoSvrList||OptimumIP_WY_HTTP_Upload";
                if ( !TextUtils.isEmpty( optimum ) )
                {
                    map.put( key, optimum );
                }
                key = "PhotoSvrList||BackupIP_WY_HTTP_Upload";
                if ( !TextUtils.isEmpty( backup ) )
                {
                    map.put( key, backup );
                }
                config.updateAddresses( map );
            }
        }
    }

    /**
     * Writes a json part holding toJsonString's UTF-8 bytes, then, when openInputStream returns a
     * stream, a data part copied in 8 KB chunks, then the closing delimiter. Returns 0 or an error
     * code classified as in post. Example: the base HttpRequest2 returns no stream, so the body is
     * delimiter, json part headers, blank line, JSON, CRLF and closing delimiter.
     */
    public final int writeBody(HttpURLConnection connection, HttpRequest2 request)
    {
        int code;
        // @formatter:off
        OutputStream out = null;
        DataOutputStream dataOut = null;
        try
        {
            out = connection.getOutputStream();
            dataOut = new DataOutputStream( out );
            // In multipart form data a delimiter line is two hyphens plus the boundary declared in
            // Content-Type, and the final one ends with two more hyphens, so these strings and the
            // header set in createConnection must change together.
            dataOut.writeBytes( "-----------------------------40612316912668" );
            dataOut.writeBytes( "\r\n" );
            dataOut.writeBytes( "Content-Disposition:form-data; name=\"json\"; filename=\"json\"" );
            dataOut.writeBytes( "\r\n" );
            dataOut.writeBytes( "Content-Type:application/json" );
            dataOut.writeBytes( "\r\n" );
            dataOut.writeBytes( "\r\n" );
            // On a JSON error toJsonString returns an empty string, and an empty json part is
            // still sent.
            String json = request.toJsonString();
            dataOut.write( json.getBytes( "UTF-8" ) );
            dataOut.writeBytes( "\r\n" );

            InputStream inputStream = request.openInputStream();
            if ( inputStream != null )
            {
                dataOut.writeBytes( "-----------------------------40612316912668" );
                dataOut.writeBytes( "\r\n" );
                dataOut.writeBytes( "Content-Disposition:form-data; name=\"data\"; filename=\"data\"" );
                dataOut.writeBytes( "\r\n" );
                dataOut.writeBytes( "Content-Type:application/octet-stream" );
                dataOut.writeBytes( "\r\n" );
                dataOut.writeBytes( "\r\n" );
                int bufferSize = 8192;
                byte[] bytes = new byte[bufferSize];
                int length;
                while ( ( length = inputStream.read( bytes ) ) != -1 )
                {
                    dataOut.write( bytes, 0, length );
                }
                dataOut.writeBytes( "\r\n" );
            }
            dataOut.writeBytes( "-----------------------------40612316912668--" );
            dataOut.flush();

            code = 0;
        }
        catch ( IOException e )
        {
            LogUtils.logErrorThrowable( TAG, "writeData error ", e );
            if ( isCurrent( request.getRequestId(), connection ) )
            {
                code = 1810002;
            }
            else if ( isOffline() )
            {
                code = 1810004;
            }
            else
            {
                code = ErrorCodeMapper.getErrorCode( e );
            }
        }
        finally
        {
            // release runs on every outcome, so a stream a subclass opened in openInputStream is
            // closed even when writing fails.
            request.release();
            CursorUtils.closeQuietly( out );
            CursorUtils.closeQuietly( dataOut );
        }
        return code;
        // @formatter:on
    }

    public final Context context;

    /**
     * Maps request id to its in-flight connection; every access synchronizes on the map itself.
     * post adds entries, and post's finally or cancel removes them.
     */
    public final Map<Long, HttpURLConnection> connections;

    /**
     * Shared by all instances and set only through setTestMode.
     */
    public static boolean testMode;

    /**
     * Supplies per-host address overrides to createConnection and receives new addresses from
     * updateServerIps.
     */
    public final AdReportManager config;

    /**
     * Result of one post: code 0 means success, any other value is an error code; header and body
     * are filled only by parseJson.
     */
    public static final class HttpResponse2
    {

        public HttpResponse2(int code)
        {
            this.code = code;
            success = ( code == 0 );
        }

        public int getCode()
        {
            return code;
        }

        public JSONObject getBody()
        {
            return body;
        }

        public JSONObject getHeader()
        {
            return header;
        }

        public boolean isSuccess()
        {
            return success;
        }

        /**
         * Expects {"rsp_header":{...},"rsp_body":{"RspMsg_body":{...}}}. getJSONObject throws on a
         * missing key and the exception is only logged, so header can be set while body stays
         * null; a parse failure leaves success unchanged.
         */
        public void parseJson(String jsonString)
        {
            if ( TextUtils.isEmpty( jsonString ) )
            {
                throw new IllegalArgumentException(
                        "Construct HttpResponse error, the param jsonString should be no-null." );
            }
            try
            {
                JSONObject json = new JSONObject( jsonString );
                header = json.getJSONObject( "rsp_header" );
                JSONObject tmp = json.getJSONObject( "rsp_body" );
                if ( tmp != null )
                {
                    body = tmp.getJSONObject( "RspMsg_body" );
                }
            }
            catch ( JSONException e )
            {
                LogUtils.logErrorThrowable( TAG, "HttpResponse error ", e );
            }
        }

        public final int code;

        public final boolean success;

        public JSONObject header;
        public JSONObject body;
    }

    /**
     * Command request whose JSON part is {"req_header":h,"req_body":{"ReqMsg_body":b}}. The base
     * class sends no data part; subclasses supply one through openInputStream and free it in
     * release, which writeBody calls after writing.
     */
    public static class HttpRequest2
    {

        public HttpRequest2(long requestID, String cmd, JSONObject reqHeader, JSONObject reqBody)
        {
            if ( TextUtils.isEmpty( cmd ) || reqHeader == null || reqBody == null )
            {
                throw new IllegalArgumentException(
                        "Construct HttpRequest error, the params cmd, reqHeader and reqBody should be no-null." );
            }
            this.requestId = requestID;
            this.cmd = cmd;
            this.reqHeader = reqHeader;
            this.reqBody = reqBody;

            // Outside a Chinese locale an ext_req_head object with language info is put into
            // reqBody, changing the caller's JSONObject in place; a failure is logged and
            // construction still completes.
            if ( !LocaleUtils.isChineseLocale( VelneliaApplication.getInstance() ) )
            {
                try
                {
                    JSONObject ext_req_head = new JSONObject().put( "language_info",
                            new JSONObject().put( "language_type", 1033 ) );
                    reqBody.put( "ext_req_head", ext_req_head );
                }
                catch ( JSONException e )
                {
                    com.qq.qcloud.utils.LogUtils.logErrorThrowable( TAG, "add ext_req_head error ", e );
                }
            }

        }

        public static String getCmd(HttpRequest2 httpRequest2)
        {
            return httpRequest2.cmd;
        }

        public long getRequestId()
        {
            return requestId;
        }

        /**
         * Returns an empty string if building the JSON fails.
         */
        public String toJsonString()
        {
            String jsonString = "";
            try
            {
                // @formatter:off
                JSONObject json = new JSONObject().put( "req_header", reqHeader )
                        .put( "req_body", new JSONObject().put( "ReqMsg_body", reqBody ) );
                // @formatter:on
                jsonString = json.toString();
            }
            catch ( JSONException e )
            {
                LogUtils.logErrorThrowable( TAG, "getJsonString error ", e );
            }
            return jsonString;
        }

        /**
         * Does nothing here; subclasses override it to free what openInputStream opened.
         */
        public void release()
        {
        }

        /**
         * A null return makes writeBody send only the json part.
         */
        public InputStream openInputStream()
        {
            return null;
        }

        public final JSONObject reqHeader;

        public final JSONObject reqBody;

        public final long requestId;

        public final String cmd;
    }

    private final static String TAG = "HttpCmdChannel";
}
