/*
 * Builds and sends an HTTPS GET request. The constructor takes a base URL and query parameters,
 * and addHeader collects request headers. execute appends the URL-encoded query, opens the
 * connection with 10-second timeouts and reads the whole body as UTF-8 into an HttpResponse
 * together with the status code. Statuses of 400 and above read the error stream instead of
 * throwing, and the stream and connection are closed in a finally block.
 */
package net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import logging.Logger;

public class HttpRequest {

    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;


    /**
     * params is stored as given and read only when execute runs, so it must be non-null and later
     * changes to the map affect the request.
     */
    public HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        headers = new HashMap<>();
    }

    /**
     * Values are URL-encoded as UTF-8 but keys are appended unchanged, and a null value gives
     * "key="; e.g. {a: "x y", b: null} becomes a=x+y&b= in the map's iteration order.
     */
    private String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {

        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();

        // 没有参数时返回空查询串
        if (!it.hasNext()) {
            // The empty string tells appendQuery to leave the URL unchanged.
            return "";
        }

        Map.Entry<String, String> entry = it.next();
        builder.append(entry.getKey()).append("=")
                .append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");

        while (it.hasNext()){
            entry = it.next();
            builder.append("&").append(entry.getKey()).append("=").append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
        }

        return builder.toString();
    }

    private String appendQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {

        String query = buildQuery(params);

        if(query.isEmpty()){
            return url;
        }

        // A URL that already holds '?' gets '&' unless it ends with '&'; e.g. "p?x=1" plus "a=2"
        // gives "p?x=1&a=2".
        if(url.contains("?")){

            if(!url.endsWith("&")){
                query = "&" + query;
            }

        } else {
            query = "?" + query;
        }

        return url + query;
    }

    private String readStream(InputStream stream) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        // Reads in chunks of 8192 characters until read returns -1, appending only the c
        // characters actually filled.
        char[] buffer = new char[1024 * 8];
        StringBuilder sb = new StringBuilder();

        while (true){
            int c = reader.read(buffer);
            if(c == -1){
                break;
            }
            sb.append(buffer, 0, c);
        }

        return sb.toString();
    }

    public HttpResponse execute() throws IOException {
        HttpsURLConnection con = null;
        InputStream is = null;
        String responseStr = null;
        int responseCode;

        try {
            String reqURL = appendQuery(url, params);
            //请求URL
            Logger.getInstance().info("GET Request URL: " + reqURL);
            URL reqUrl = new URL(reqURL);
            // The cast requires an https URL; for a plain http URL, openConnection returns a type
            // that makes this cast throw ClassCastException.
            con = (HttpsURLConnection) reqUrl.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(10000);
            con.setRequestMethod("GET");

            for(Map.Entry<String, String> header : headers.entrySet()){

                con.addRequestProperty(header.getKey(), header.getValue());
            }


            // 开始连接
            con.connect();
            // A connection failure throws IOException here, which propagates after the finally
            // block has cleaned up.
            responseCode = con.getResponseCode();
            is = responseCode >= 400 ? con.getErrorStream() : con.getInputStream();

            //处理服务器的响应结果

            if (is != null) {
                // getErrorStream can return null, in which case responseStr stays null in the
                // response.
                responseStr = readStream(is);
            }

        } finally {
            if (is != null) {
                is.close();
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return new HttpResponse(responseCode, responseStr);
    }

    /**
     * Returns this for chaining; a repeated key replaces the earlier value because headers is a
     * HashMap.
     */
    public HttpRequest addHeader(String key, String value){
        headers.put(key, value);
        return this;
    }
}
