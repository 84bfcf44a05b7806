/*
 * Performs blocking HTTP calls through a connection factory: httpGet returns the body or throws,
 * while httpPostJson prints failures and returns an empty string. Both open a connection from a
 * URL string, set the method and headers, and read the response as text in the platform default
 * charset.
 */
package talvarix.internal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class HttpUtils2 {
    /**
     * Reads the whole body with readLine, which drops line terminators, so a body of two lines "a"
     * and "b" comes back as "ab". The same timeout applies to connecting and to each read. Any
     * failure, including an error status that getInputStream reports by throwing, closes what was
     * opened, disconnects and rethrows.
     */
    public static String httpGet(String url, int timeOutMillis) throws IOException {
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        String result;
        try {
            httpURLConnection = (HttpURLConnection) app.provider.ConnectionFactory.openConnection(new URL(url));
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(timeOutMillis);
            httpURLConnection.setReadTimeout(timeOutMillis);
            inputStream = httpURLConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder.append(readLine);
            }
            result = stringBuilder.toString();
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw th;
        }
        try {
            bufferedReader.close();
        } catch (IOException ignored) {
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        httpURLConnection.disconnect();
        return result;
    }

    /**
     * Returns null for an empty JSON object without opening a connection. It returns only the
     * first response line when the status is 200, and an empty string for any other status or any
     * exception.
     */
    public static String httpPostJson(String url, JSONObject json) {
        OutputStream os;
        String result = "";
        BufferedReader reader = null;
        try {
            if (json.length() == 0) {
                return null;
            }
            HttpsURLConnection connection = (HttpsURLConnection) app.provider.ConnectionFactory.openConnection(new URL(url));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty(
                    "Connection", "Keep-Alive"
            );
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The body must be written and the stream closed before getResponseCode, because that
            // call sends the request and waits for the status.
            os = connection.getOutputStream();
            os.write(json.toString().getBytes());
            os.flush();
            os.close();
            if (connection.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                result = reader.readLine();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return result;
    }
}
