/*
 * Sends the app's HTTP requests with the Apache HttpClient, using xUtils for multipart uploads.
 * Each request method passes its URL through toServer, so one system property can redirect all of
 * them. When the status matches WSConstants.HTTP_200, the text-returning methods give the body;
 * otherwise they return "error:" followed by the status, so callers must check that prefix. The
 * Map doPost and doPostUpload return null on failure instead. Each call builds a new client, so no
 * connection or cookie state carries over between calls.
 */
package com.quavavex.huaxiatiku.utils;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 描述：Http操作工具类  <br/>
 */
public class Http {
    public Http() {
        //构造函数
    }

    /**
     * 设置了系统属性 huaxia.server（如 http://127.0.0.1:18080）时，把 http://203.0.113.x 地址的协议和主机换成它
     * @param url 代码里的地址
     * @return 实际请求的地址
     */
    public static String toServer(String url) {
        // The property is read on every call, so setting or clearing it affects the next request;
        // if it is unset or empty, or url is null, url comes back unchanged.
        String server = System.getProperty("huaxia.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        // Only URLs that begin with the fixed http host prefix whose last part is digits are
        // rewritten, and other hosts and https URLs pass through. Trailing slashes are stripped
        // from the property so a value ending in "/" doesn't double the path's own slash, and
        // quoteReplacement keeps any $ or \ in it literal.
        return url.replaceFirst("^http://203\\.0\\.113\\.\\d+", Matcher.quoteReplacement(server.replaceAll("/+$", "")));
    }

    /***
     * 提交http请求（Post）
     * @param url 提交到目标url
     * @param entiyBuilder 构造提交内容的对象
     * @return  服务器返回的结果
     * @throws IOException
     * @throws ClientProtocolException
     */
    public HttpCallResponse doPostWithBody(String url, HttpRequestEntiyBuilder entiyBuilder
                                         ) throws ClientProtocolException, IOException {
        url = toServer(url);
        HttpPost httpRequest = new HttpPost(url);

        // The builder is asked for its entity once per call, before the client exists; an
        // exception it throws propagates to the caller.
        httpRequest.setEntity(entiyBuilder.buildEntiy());
        DefaultHttpClient dhc = new DefaultHttpClient();
        // 20-second connect and read timeouts, given in milliseconds.
        dhc.getParams().setParameter("http.connection.timeout", 20000);
        dhc.getParams().setParameter("http.socket.timeout", 20000);
        HttpResponse httpResponse = dhc.execute(httpRequest);
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        String strResult = null;
        // For any other status the body is not read; the content becomes "error:" plus the code,
        // e.g. "error:500", while code still holds the raw status.
        if (statusCode == WSConstants.HTTP_200) {
            strResult = EntityUtils.toString(httpResponse.getEntity());
            Log.e("POST服务器返回", strResult);
        } else {
            strResult = "error:" + statusCode;
        }
        // Unlike doPost, both status and text are returned, so callers can branch on the code
        // instead of parsing the error prefix.
        HttpCallResponse callresponse = new HttpCallResponse();
        callresponse.setCode(statusCode);
        callresponse.setResponseContent(strResult);
        return callresponse;
    }

    /****
     *  根据url下载文件
     * @param url 下载地址
     * @param saveto 保存到指定的文件
     * @throws IOException
     */
    public void download(String url, File saveto) throws IOException {
        url = toServer(url);
        try {
            DefaultHttpClient dhc = new DefaultHttpClient();
            // Shorter 8-second timeouts than the POST methods.
            dhc.getParams().setParameter("http.connection.timeout", 8000);
            dhc.getParams().setParameter("http.socket.timeout", 8000);
            HttpGet dwget = new HttpGet(url);
            HttpResponse resp = dhc.execute(dwget);
            // The status is turned into text so the 2xx test is a prefix check: 200 or 206 writes
            // the file, while 304 or 404 throws.
            String httpcodestr = resp.getStatusLine().getStatusCode() + "";
            // Any 2xx status writes the body; any other status, and any failure on the way, is
            // printed and thrown to the caller.
            if (httpcodestr.startsWith("2")) {
                //如果正常访问
                OutputStream saveout = new FileOutputStream(saveto);
                OutputStream bufferedSaveout = new BufferedOutputStream(saveout);
                HttpEntity respentiy = resp.getEntity();
                InputStream readresp = respentiy.getContent();
                IOUtils.copy(readresp, bufferedSaveout);
                // Closing the outer stream flushes the buffer and closes the FileOutputStream
                // beneath it. saveto was already created or truncated when that stream opened,
                // even if the copy then fails.
                bufferedSaveout.close();
            } else {
                throw new IOException("HTTP " + httpcodestr + ": " + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing, so callers see every failure, including the non-2xx
            // IOException built above.
            throw e;
        }
    }

    /***
     * 提交http请求（Post）
     * @param url 提交到目标url
     * @param params 提交的参数
     * @return  服务器返回的结果
     * @throws IOException
     * @throws ClientProtocolException
     */
    public String doPost(String url, List<NameValuePair> params)
            throws ClientProtocolException, IOException {
        url = toServer(url);
        HttpPost httpRequest = new HttpPost(url);
        // Params are form-encoded as UTF-8 whatever the platform charset.
        httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        DefaultHttpClient dhc = new DefaultHttpClient();
        dhc.getParams().setParameter("http.connection.timeout", 20000);
        dhc.getParams().setParameter("http.socket.timeout", 20000);
        HttpResponse httpResponse = dhc.execute(httpRequest);
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        String strResult = null;
        if (statusCode == WSConstants.HTTP_200) {
            strResult = EntityUtils.toString(httpResponse.getEntity());
            Log.e("POST服务器返回", strResult);
        } else {
            strResult = "error:" + statusCode;
        }
        return strResult;
    }

    /**
     * 通过请求参数的Map来发送Post请求到后端
     * @param url 请求到后端具体路径
     * @param params 请求的Http请求参数，在Map中的KV一一对应到http请求的name-value参数
     * @return 返回后端结果
     * @throws ClientProtocolException
     * @throws IOException
     */
    public String doPost(String url, Map<String, String> params)
            throws ClientProtocolException, IOException {
        // Exceptions from the delegated doPost, network errors included, are printed and turn into
        // a null return, so this overload reports failure as null rather than as an exception.
        String strResult = null;
        try {
            Set<String> pnames = params.keySet();
            List<NameValuePair> postEntiy = new ArrayList<NameValuePair>();
            // Each map entry becomes one form field, in the map's iteration order.
            for (String postParam : pnames) {
                postEntiy.add(new BasicNameValuePair(postParam, params.get(postParam)));
            }
            strResult = doPost(url, postEntiy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /***
     * 通过文件的扩展名取得文件的mime类型（常用）
     * @param sfile 传入的文件
     * @return  返回这个文件的mime类型
     */
    public String getMimeTypeByFile(File sfile) {
        // Defaults to application/octet-stream, and only the json extension, in any case, is
        // mapped. For example, "a.JSON" gives text/json, while "a.png" or a name without a dot
        // stays generic.
        String mimeType = "application/octet-stream";
        try {
            String fileext = StringUtils.substringAfterLast(sfile.getName(), ".");
            if ("json".equalsIgnoreCase(fileext)) {
                mimeType = "text/json";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mimeType;
    }

    /**
     * 执行http的POST调用来处理任务
     * @param url 需要调用的http的url
     * @param params MAP格式的参数（提交的参数）
     * @return 提交远程请求之后，服务器端返回的信息
     */
    public String doPostUpload(String url, Map<String, Object> params)
            throws ClientProtocolException, IOException {
        url = toServer(url);
        String strResult = null;
        try {
            HttpUtils http = new HttpUtils();
            RequestParams reqp = new RequestParams();
            Set<String> pnames = params.keySet();
            for (String partName : pnames) {
                // Each value is tested against all three types. A value that is none of File,
                // FileParam or String, such as a number or null, is silently left out of the
                // request.
                Object partValue = params.get(partName);
                if (File.class.isInstance(partValue)) {
                    File filePartValue = (File) partValue;
                    reqp.addBodyParameter(partName, filePartValue,
                            getMimeTypeByFile(filePartValue));
                }
                // FileParam lets the part carry a file name separate from the File itself, sent
                // with utf-8 as the charset.
                if (FileParam.class.isInstance(partValue)) {
                    FileParam onePart = (FileParam) partValue;
                    reqp.addBodyParameter(partName, onePart.getParamContent(),
                            onePart.getParamName(),
                            getMimeTypeByFile(onePart.getParamContent()),
                            "utf-8");
                }
                if (String.class.isInstance(partValue)) {
                    String strPartValue = (String) partValue;
                    reqp.addBodyParameter(partName, strPartValue);
                }
            }

            // sendSync blocks the calling thread until the response arrives.
            ResponseStream resp = http.sendSync(HttpRequest.HttpMethod.POST, url, reqp);
            // Any other status leaves strResult null, the same result as an exception.
            if (resp.getStatusCode() == WSConstants.HTTP_200) {
                StringWriter sw = new StringWriter();
                // copy decodes the response bytes with the platform default charset.
                IOUtils.copy(resp.getBaseStream(), sw);
                strResult = sw.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /***
     * 提交http请求
     * @param url 提交目标url
     * @return 服务器返回的结果
     * @throws IOException
     * @throws ClientProtocolException
     */
    public String doGet(String url) throws ClientProtocolException, IOException {
        url = toServer(url);
        Log.e("GET请求：", url);
        HttpGet httpGet = new HttpGet(url);
        BasicHttpParams httpParams = new BasicHttpParams();
        //设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpClient client = new DefaultHttpClient(httpParams);
        HttpResponse httpResponse = client.execute(httpGet);
        String strResult = null;
        if (httpResponse.getStatusLine().getStatusCode() == WSConstants.HTTP_200) {
            strResult = EntityUtils.toString(httpResponse.getEntity());
            Log.e("GET服务器返回", strResult);
        } else {
            strResult = "error:" + httpResponse.getStatusLine().getStatusCode();
        }
        return strResult;
    }

    /***
     * Get请求(带有header参数)
     * @param url Get提交的url
     * @param headers 自定义的请求头
     * @return 服务器返回
     * @throws IOException
     * @throws ClientProtocolException
     */
    public String doGet(String url, Map<String, String> headers)
            throws ClientProtocolException, IOException {
        url = toServer(url);
        Log.e("GET请求：", url);
        HttpGet httpGet = new HttpGet(url);
        // headers may be null, in which case the request goes out with no extra headers.
        if (headers != null) {
            Set<String> headernames = headers.keySet();
            for (String sendHeader : headernames) {
                httpGet.addHeader(sendHeader, headers.get(sendHeader));
            }
        }
        HttpResponse httpResponse = (new DefaultHttpClient()).execute(httpGet);
        String strResult = null;
        if (httpResponse.getStatusLine().getStatusCode() == WSConstants.HTTP_200) {
            strResult = EntityUtils.toString(httpResponse.getEntity());
            Log.e("GET服务器返回", strResult);
        } else {
            strResult = "error:" + httpResponse.getStatusLine().getStatusCode();
        }
        return strResult;
    }

    /***
     * 请求一定长度的内容回来（返回一个文件）
     * @param url 提交目标url
     * @return  返回大数据的文件
     * @throws IOException
     * @throws ClientProtocolException
     */
    public File doGetLargeResponse(String url) throws ClientProtocolException, IOException {
        url = toServer(url);
        File respoutput = null;
        Log.e("GET请求：", url);
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse = (new DefaultHttpClient()).execute(httpGet);
        if (httpResponse.getStatusLine().getStatusCode() == WSConstants.HTTP_200) {
            // Cache files go under mm/temp in the directory from WSConstants.getSD_PATH(), which
            // is created with its parents on first use.
            File tempdir = new File(WSConstants.getSD_PATH(), "mm/temp");
            if (!tempdir.exists()) {
                tempdir.mkdirs();
            }
            // createTempFile picks a unique name such as http_response_<random>.bin, so concurrent
            // calls don't overwrite each other. Nothing here deletes the file, so cleanup falls to
            // the caller.
            File largeCacheFile = File.createTempFile("http_response_", ".bin", tempdir);
            FileOutputStream fout = new FileOutputStream(largeCacheFile);
            // The entity is streamed straight to disk rather than read into a String first.
            httpResponse.getEntity().writeTo(fout);
            fout.flush();
            fout.close();
            respoutput = largeCacheFile;
        }
        // Null when the status doesn't match WSConstants.HTTP_200; network errors propagate.
        return respoutput;
    }
}
