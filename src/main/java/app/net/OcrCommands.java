/*
 * Builds and interprets OCR and face-search commands sent through HttpCmdChannel. buildOcrRequest
 * turns OcrParams into an OcrRequest, choosing the command number and body key from imgType and
 * adding a RequestHeader; the request streams the file at OcrParams.path as the data part. After
 * HttpCmdChannel.post returns, parseOcrResponse reads the response header and the command-specific
 * body into an OcrResult, using the same OcrParams to decide which body to expect.
 */
package app.net;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import app.collect.CursorUtils;
import app.collect.NetworkChecker;
import app.login2.WnsClientProxy;
import errors.ErrorCodeMapper;

import org.json.JSONException;
import org.json.JSONObject;

public final class OcrCommands
{

    /**
     * imgType IMG_TYPE_FACESEARCH selects the face-search command; every other value, including
     * IMG_TYPE_NONE, selects OCR. The command number goes into both the cmd query value and the
     * header. Returns null when JSON building fails, so callers must check before posting.
     * Example: imgType 1 gives cmd "247100" and the params JSON under the OCR request body key.
     */
    public static HttpCmdChannel.HttpRequest2 buildOcrRequest( final long requestID, OcrParams ocrParams )
    {
        try
        {
            String cmd;
            JSONObject reqHeader;
            JSONObject reqBody;
            if ( ocrParams.imgType == IMG_TYPE_FACESEARCH )
            {
                cmd = Integer.toString( CMD_FACESEARCH );
                reqHeader = new RequestHeader( CMD_FACESEARCH ).toJson();
                reqBody = new JSONObject().put( "velnelia.FaceSearchMsgReq_body", ocrParams.toJson() );
            }
            else
            {
                cmd = Integer.toString( CMD_OCR );
                reqHeader = new RequestHeader( CMD_OCR ).toJson();
                reqBody = new JSONObject().put( "velnelia.GetOCRResultMsgReq_body", ocrParams.toJson() );
            }
            return new OcrRequest( requestID, cmd, reqHeader, reqBody, ocrParams.path );
        }
        catch ( JSONException e )
        {
            LogUtils.logErrorThrowable( TAG, "createOcrRequest error ", e );
        }
        return null;
    }

    /**
     * retCode starts from the header's retcode, 0 if absent, or from the transport code when the
     * post failed. A successful post can still end in 1810024 when the expected body or data field
     * is missing. Example: retcode 0 and an OCR body with img_type 2 and bc_frame "x" give retCode
     * 0, resultType 2, data "x" and message null.
     */
    public static OcrResult parseOcrResponse(OcrParams params,HttpCmdChannel.HttpResponse2 httpResponse2 )
    {
        OcrResult ocrResult = new OcrResult();
        Integer resultType = null;
        if ( httpResponse2.isSuccess() )
        {
            JSONObject header = httpResponse2.getHeader();
            if ( header != null )
            {
                ocrResult.retCode = header.optInt( "retcode" );
                ocrResult.message = toUtf8( header.optString( "retmsg" ) );
            }
            JSONObject body = httpResponse2.getBody();
            if ( body != null )
            {
                try
                {
                    if ( params.imgType == OcrCommands.IMG_TYPE_FACESEARCH )
                    {
                        // getJSONObject throws rather than returning null when the key is missing.
                        // The catch below then marks the result as failed if the header said 0.
                        JSONObject faceBody = body.getJSONObject( "velnelia.FaceSearchMsgRsp_body" );
                        String data = faceBody == null ? null : faceBody.optString( "file_list" );
                        if ( data == null )
                        {
                            ocrResult.retCode = 1810024;
                        }
                        else
                        {
                            ocrResult.data = data;
                        }
                    }
                    else
                    {
                        JSONObject ocrBody = body.getJSONObject( "velnelia.GetOCRResultMsgRsp_body" );
                        // A positive img_type selects the field: IMG_TYPE_ID reads frame and any
                        // other positive type reads bc_frame. getString throws if that field is
                        // missing, which the catch turns into 1810024 when retcode was 0.
                        int imgType = ocrBody == null ? 0 : ocrBody.optInt( "img_type" );
                        String data;
                        if ( imgType > OcrCommands.IMG_TYPE_NONE )
                        {
                            resultType = imgType;
                            if ( imgType == OcrCommands.IMG_TYPE_ID )
                            {
                                data = ocrBody.getString( "frame" );
                            }
                            else
                            {
                                data = ocrBody.getString( "bc_frame" );
                            }
                            if ( data == null )
                            {
                                ocrResult.retCode = 1810024;
                            }
                            else
                            {
                                ocrResult.data = data;
                            }
                        }
                        else
                        {
                            ocrResult.retCode = 1810024;
                        }
                    }
                }
                catch ( JSONException e )
                {
                    // A malformed body is logged. A header error code is kept; a header value of 0
                    // becomes the no-result code.
                    LogUtils.logErrorThrowable( TAG, "parseOcrResponse error ", e );
                    if ( ocrResult.retCode == 0 )
                    {
                        ocrResult.retCode = 1810024;
                    }
                }
            }
        }
        else
        {
            // A transport failure leaves message null, so the text set below comes from
            // ErrorCodeMapper.
            ocrResult.retCode = httpResponse2.getCode();
        }
        // resultType falls back to the requested imgType unless an OCR body reported a positive
        // img_type.
        ocrResult.resultType = resultType == null ? params.imgType : resultType;
        // A nonzero code keeps the server's retmsg when present, else uses the mapped text; a zero
        // code always clears message, even if retmsg was sent.
        ocrResult.message = ocrResult.retCode != 0 ? (
                TextUtils.isEmpty( ocrResult.message ) ? ErrorCodeMapper.getErrorMessage( ocrResult.retCode ) : ocrResult.message ) :
                null;
        return ocrResult;
    }

    /**
     * Returns null for null, and the input unchanged if the charset name is unsupported; otherwise
     * the text after a UTF-8 encode and decode.
     */
    public static String toUtf8(String src )
    {
        if ( src == null )
        {
            return null;
        }
        String result = src;
        try
        {
            byte[] bytesUTF8 = src.getBytes( "UTF8" );
            result = new String( bytesUTF8, "UTF8" );
        }
        catch ( UnsupportedEncodingException e )
        {
            LogUtils.logErrorThrowable( TAG, "unicode2Utf8 src=" + src, e );
        }
        return result;
    }

    private static final String TAG = "HttpCmdArgs";

    /**
     * Command numbers used both as the cmd query value and as the header's cmd field.
     */
    public final static int CMD_OCR = 247100;

    public final static int CMD_FACESEARCH = 247300;

    /**
     * Values of OcrParams.imgType: IMG_TYPE_FACESEARCH picks the face-search command, and in OCR
     * responses img_type IMG_TYPE_ID reads the frame field.
     */
    public final static int IMG_TYPE_NONE = 0;

    public final static int IMG_TYPE_ID = 1;

    public final static int IMG_TYPE_FACESEARCH = 3;

    /**
     * Parameters for one request. type is fixed at construction, 0x1 when a file item describes a
     * stored file and 0x2 otherwise; path names the local file sent as the data part.
     */
    public static class OcrParams
    {
        public final int type;

        public int imgType;

        public String path;

        public String fileId;

        public String filename;

        public long fileSize;

        public String pdirKey;

        public String ppdirKey;

        public OcrParams( boolean hasFileItem )
        {
            type = hasFileItem ? 0x1 : 0x2;
        }

        /**
         * Produces type and img_type, plus a file_item with id, name, size and both directory keys
         * only when type is 0x1; the file fields are ignored for type 0x2.
         */
        public JSONObject toJson() throws JSONException
        {
            JSONObject json = new JSONObject().put( "type", type );

            json.put( "img_type", imgType );
            if ( type == 0x1 )
            {
                JSONObject fileItem = new JSONObject().put( "file_id", fileId ).put( "filename", filename )
                        .put( "file_size", fileSize ).put( "pdir_key", pdirKey ).put( "ppdir_key", ppdirKey );
                json.put( "file_item", fileItem );
            }
            return json;
        }
    }

    /**
     * Parsed outcome: when retCode is 0, data holds the returned field; otherwise message holds an
     * error text.
     */
    public static class OcrResult
    {

        public String message;

        public String data;

        public int resultType;

        public int retCode;
    }

    /**
     * Sends the file at filePath as the data part. The stream is opened lazily and cached, and
     * writeBody's call to release closes it, so a request posted again reopens the file.
     */
    public static class OcrRequest extends HttpCmdChannel.HttpRequest2
    {

        public OcrRequest(long requestID, String cmd, JSONObject reqHeader, JSONObject reqBody,
                String filePath)
        {
            super( requestID, cmd, reqHeader, reqBody );
            this.filePath = filePath;
        }

        @Override
        public void release()
        {
            CursorUtils.closeQuietly( inputStream );
            inputStream = null;
        }

        /**
         * Returns null when the path is empty or the file cannot be opened, so writeBody sends the
         * json part alone instead of failing.
         */
        @Override
        public InputStream openInputStream()
        {
            if ( inputStream == null )
            {
                if ( !TextUtils.isEmpty( filePath ) )
                {
                    try
                    {
                        inputStream = new FileInputStream( filePath );
                    }
                    catch ( FileNotFoundException e )
                    {
                        LogUtils.logErrorThrowable( "OcrRequest", "openInputStream error ", e );
                    }
                }
            }

            return inputStream;
        }

        public String filePath;

        public InputStream inputStream;
    }

    /**
     * Header built at construction time from device version info, the login uin and the current
     * network type.
     */
    public static class RequestHeader
    {

        public RequestHeader(int cmd)
        {
            type = 0x1;
            appId = 30001;
            majorVersion = DeviceUtils2.getMajorVersion();
            minorVersion = DeviceUtils2.getMinorVersion();
            fixVersion = DeviceUtils2.getFixVersion();
            version = DeviceUtils2.getVersionCode();
            qua = WnsClientProxy.getQua();
            uin = VelneliaApplication.getInstance().getUin();
            // Milliseconds divided by 0x3e8 (1000) give whole seconds cast to int, so headers
            // built within the same second share a seq.
            seq = ( int ) ( System.currentTimeMillis() / 0x3e8L );
            netType = NetworkChecker.getNetType( VelneliaApplication.getInstance() );
            this.cmd = cmd;
        }

        /**
         * The key names here are the fields of the req_header object that HttpRequest2 sends.
         */
        public JSONObject toJson() throws JSONException
        {
            return new JSONObject().put( "type", type ).put( "appid", appId )
                    .put( "major_version", majorVersion ).put( "minor_version", minorVersion )
                    .put( "fix_version", fixVersion ).put( "version", version )
                    .put( "qua", qua ).put( "uin", uin ).put( "seq", seq )
                    .put( "nettype", netType ).put( "cmd", cmd );
        }

        public final int type;

        public final int appId;

        public final int majorVersion;

        public final int minorVersion;

        public final int fixVersion;

        public final int version;

        public final String qua;

        public final long uin;

        public final int seq;

        public final int netType;

        public final int cmd;
    }
}
