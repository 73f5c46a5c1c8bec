package app.backup2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.log.CrashReportManager;
import network.NetworkUtils;
import syncserver.SyncServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class HttpUtil {
    public interface HttpCallback {
        void onSuccess(String content);
        void onError(String reason);
    }
    /**
     * HTTP GET 请求
     *
     * @param url      String
     */
    public static String httpGet(Context context, String url) {
        return httpPost(context, url, null);
    }

    /**
     * HTTP POST 请求
     *
     * @param postContent String
     */
    /** The sync server's address points at its replacement on this machine (syncserver.SyncServer). */
    private static String route(Context context, String url) throws IOException {
        return url.startsWith(SyncServer.REMOTE) ? SyncServer.route(url, CryptoUtil.getSignature(context)) : url;
    }

    public static String httpPost(Context context, String url, String postContent) {
        if (!isNetworkAvailable(context)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        HttpURLConnection connection = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        OutputStream outputStream = null;
        try {
            URL realUrl = new URL(route(context, url));
            connection = (HttpURLConnection) realUrl.openConnection();
            // 10 s connect and read timeouts. A timeout lands in the catch and returns "".
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");
            // Only non-empty content switches to POST. Null or "" sends a GET.
            if (!TextUtils.isEmpty(postContent)) {
                connection.setRequestMethod("POST");
                outputStream = connection.getOutputStream();
                outputStream.write(postContent.getBytes());
                outputStream.flush();
            }
            // getResponseCode sends the request and waits for the reply. The next call returns the
            // same cached code.
            CrashReportManager.getInstance().writeLog(context, "getResponseCode:" + connection.getResponseCode());
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                inputStreamReader = new InputStreamReader(connection.getInputStream());
                bufferedReader = new BufferedReader(inputStreamReader, 8192);
                String str;
                // readLine strips line terminators, so multi-line responses come back joined
                // without separators.
                while ((str = bufferedReader.readLine()) != null) {
                    buffer.append(str);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReportManager.getInstance().writeLog(context, "getHttpContent-Throwable:" + e.getMessage());
            return "";
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return buffer.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * 以表单形式上传文件
     *
     * @param pathUrl     上传地址
     * @param filePath    上传的文件
     * @param newFileName 给新文件命名
     */
    public static void uploadFile(Context context, HashMap<String, String> params, String newFileName, String filePath, String pathUrl, HttpCallback callback) {
        if (!isNetworkAvailable(context)) {
            callback.onError("Network Error.");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            callback.onError("File not exists.");
            return;
        }
        String cutChar = "\r\n";
        // The boundary gets a millisecond timestamp, so it differs on each call.
        String BOUNDARY = "******" + System.currentTimeMillis(); // 分隔符
        HttpURLConnection conn = null;
        OutputStream out = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        FileInputStream fileInputStream = null;
        try {
            URL url = new URL(route(context, pathUrl));
            conn = (HttpURLConnection) url.openConnection();
            // 60 s timeouts, longer than httpPost, since a whole file is sent.
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setDoOutput(true); // 允许输出
            conn.setDoInput(true); // 允许输入
            conn.setRequestMethod("POST"); // 请求方法
            // 设置请求头
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            out = conn.getOutputStream();
            // 写请求体
            String contentType = "text/plain";
            StringBuilder strBufStart = new StringBuilder();// 标识文件的开始
            strBufStart.append("--").append(BOUNDARY).append(cutChar);
            strBufStart.append("Content-Disposition: form-data; name=\"").append("file").append("\"; filename=\"").append(newFileName).append("\"").append(cutChar);
            strBufStart.append("Content-Type: ").append(contentType).append(cutChar).append(cutChar);
            out.write(strBufStart.toString().getBytes(StandardCharsets.UTF_8));
            // 上传文件内容，使用字节流
            int byteRead;
            byte[] bytes = new byte[8192];
            fileInputStream = new FileInputStream(filePath);

            while ((byteRead = fileInputStream.read(bytes)) != -1) {
                out.write(bytes, 0, byteRead);
            }
            // CRLF closes the file part before the next boundary line.
            out.write(cutChar.getBytes(StandardCharsets.UTF_8));
            // params must not be null. A null map or a null value throws inside the try and is
            // reported via onError.
            for (String key : params.keySet()) {
                StringBuilder sb = new StringBuilder();// 标识参数的开始
                sb.append("--").append(BOUNDARY).append(cutChar);
                sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(cutChar);
                sb.append("Content-Type: ").append("text/plain").append(cutChar).append(cutChar);
                out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                out.write(params.get(key).getBytes(StandardCharsets.UTF_8));
                out.write(cutChar.getBytes(StandardCharsets.UTF_8));
            }
            // 数据输入完，最后添加请求结束标志
            StringBuilder strBufEnd = new StringBuilder();
            // The trailing "--" after the boundary marks the end of the whole body.
            strBufEnd.append("--").append(BOUNDARY).append("--").append(cutChar);
            out.write(strBufEnd.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                // 读取响应内容
                inputStreamReader = new InputStreamReader(conn.getInputStream());
                reader = new BufferedReader(inputStreamReader, 8192);
                StringBuffer buffer = new StringBuffer();
                String str;
                while ((str = reader.readLine()) != null) {
                    buffer.append(str);
                }
                conn.disconnect();
                callback.onSuccess(buffer.toString());
            } else {
                conn.disconnect();
                callback.onError("ResponseCode!=200," + conn.getResponseCode());
            }

        } catch (Throwable e) {
            e.printStackTrace();
            callback.onError("DownloadFile Exception:" + e.getMessage());
        } finally {
            // 关闭所有的流
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (out != null) {
                    out.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * get the bitmap by Image Url
     *
     * @param img_url String
     */
    public static Bitmap downloadBitmap(String img_url) {
        InputStream in = null;
        Bitmap bmp = null;
        try {
            URL url = new URL(img_url);
            in = (InputStream) url.getContent();
            bmp = BitmapFactory.decodeStream(in);

        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    /**
     * Downloading the response into a file
     *
     * @param filePath    保存的文件
     * @param spec        网址
     */

    public static void downloadFile(Context context, String postContent, String filePath, String spec, HttpCallback callback) {
        if (!isNetworkAvailable(context)) {
            callback.onError("Network Error.");
            return;
        }

        InputStream from = null;
        HttpURLConnection connection = null;
        OutputStream outputStream = null;

        try {
            URL url = new URL(route(context, spec));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");
            // Non-empty postContent makes this a POST. Otherwise a GET.
            if (!TextUtils.isEmpty(postContent)) {
                connection.setRequestMethod("POST");
                outputStream = connection.getOutputStream();
                outputStream.write(postContent.getBytes());
                outputStream.flush();
            }
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                from = connection.getInputStream();
                byte[] buffer = new byte[8192];
                int len;
                // filePath is created or truncated only after a 200 response, so a failed request
                // leaves an existing file untouched.
                FileOutputStream fio = new FileOutputStream(filePath);
                while ((len = from.read(buffer)) != -1) {
                    fio.write(buffer, 0, len);
                }
                fio.flush();
                fio.close();
                connection.disconnect();
                callback.onSuccess("");
            } else {
                callback.onError("ResponseCode!=200," + connection.getResponseCode());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onError("DownloadFile Exception:" + e.getMessage());
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (from != null) {
                    from.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


}
