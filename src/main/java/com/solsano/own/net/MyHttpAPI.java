/*
 * Holds one Apache HttpClient and a reusable GET and POST request for a base URL. It turns JSON
 * arguments into query strings or form bodies, and reply bodies into JSONObject or JSONArray.
 * Automatic redirects are off, so the requestFor methods follow 302 replies by re-pointing the
 * shared request at the Location header. Every call changes those request objects in place, so a
 * URI or entity stays until a later call or setUrl replaces it.
 */
package com.solsano.own.net;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.tools.CustomMultipartEntity;
import com.solsano.own.tools.PhoneTools;
import com.solsano.own.tools.UtilLog;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyHttpAPI {
    /**
     * Read in seconds and multiplied by 1000 for both connect and read timeouts, so the default 40
     * becomes 40000 ms. A change only reaches clients created afterwards.
     */
    public static int timeout = 40;// seconds
    private DefaultHttpClient httpClient;
    private String url;
    private HttpPost httpPost;

    public DefaultHttpClient getDefaultHttpClient() {
        if (httpClient == null)
            initHttpClient();
        return httpClient;
    }

    /**
     * 初始化HttpClient
     */
    private void initHttpClient() {

        HttpParams params = createHttpParams();
        HttpClientParams.setRedirecting(params, false); // don't auto redirect
        httpClient = new DefaultHttpClient(params);
    }

    private HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
        HttpConnectionParams.setSoTimeout(params, timeout * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        return params;
    }

    private HttpGet httpGet;

    /**
     * Leaves url, httpPost and httpGet null, so setUrl must run before any request method or that
     * method fails on the null request objects.
     */
    public MyHttpAPI() {
        if (httpClient == null)
            initHttpClient();
    }

    public MyHttpAPI(String url) {

        initHttpClient();


        this.url = url;
        httpPost = new HttpPost(url);
        httpGet = new HttpGet(url);

    }

    /**
     * Logs the base url field, which can differ from the URI actually sent once getParamsURI or a
     * redirect has changed httpPost.
     */
    public HttpResponse requestPost() throws Exception {
        UtilLog.d("net", "url:" + url);
        return httpClient.execute(httpPost);
    }

    /**
     * json goes into the URL query and utilparams into the form body under the key "postjson". The
     * URI is rebuilt from this.url each time, so queries from earlier calls do not pile up.
     */
    public HttpResponse requestPost(JSONObject json, JSONObject utilparams) throws Exception {
        httpPost.setEntity(getParamsByJson(utilparams, "postjson"));
        httpPost.setURI(getParamsURI(json));
        return requestPost();
    }

    private HttpResponse requestPost(String uploadPath, CustomMultipartEntity reqEntity) throws Exception {
        httpPost.setEntity(reqEntity);
        return requestPost();
    }


    /**
     * Unlike the requestFor methods, there is no 302 handling or status check. Any body that comes
     * back is parsed as a JSON object, and a non-JSON body throws JSONException.
     */
    public JSONObject uploadFile(String uploadPath, CustomMultipartEntity reqEntity)
            throws Exception {

        HttpResponse httpResponse = requestPost(uploadPath, reqEntity);
        HttpEntity resEntity = httpResponse.getEntity();
        JSONObject json = new JSONObject(EntityUtils.toString(resEntity, "UTF-8"));

        return json;
    }

    /**
     * Makes a one-field UTF-8 form body: key "postjson" with {"a":1} gives
     * postjson=%7B%22a%22%3A1%7D.
     */
    private UrlEncodedFormEntity getParamsByJson(JSONObject json, String key) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair pair = new BasicNameValuePair(key, json.toString());
        params.add(pair);
        return new UrlEncodedFormEntity(params, HTTP.UTF_8);
    }

    public HttpResponse requestGet() throws Exception {
        return httpClient.execute(httpGet);
    }

    /**
     * Writes the platform fields into the caller's own json before encoding it, so the caller sees
     * those keys afterwards.
     */
    public HttpResponse requestGet(JSONObject json) throws Exception {
        setPlatform(json);
        httpGet.setURI(getParamsURI(json));
        return requestGet();
    }

    private URI getParamsURI(JSONObject json) throws Exception {
        // "/publish/" URLs carry the json in the path and again as a query on the plain URL

        String url = this.url;
        if (this.url.contains("/publish/")) {

            url += "/json=" + URLEncoder.encode(json.toString().replace("\"", "'").replace(":", "_"), HTTP.UTF_8);
            url += "?" + this.url.replace("/publish/", "/") + "?json=" + URLEncoder.encode(json.toString(), HTTP.UTF_8);
        } else
            url += "?json=" + URLEncoder.encode(json.toString(), HTTP.UTF_8);
        URI result = URI.create(url);
        UtilLog.d("net", "url:" + url);
        return result;
    }

    public JSONObject requestForJson() throws Exception {
        HttpResponse httpResponse = requestGet();
        HttpEntity resEntity = httpResponse.getEntity();
        // Follows each 302 with no hop limit, and the new URI stays on httpGet for later calls. A
        // 302 without a Location header leaves header null, and other 3xx bodies are parsed as
        // JSON.
        while (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header header = httpResponse.getFirstHeader("location");
            httpGet.setURI(new URI(header.getValue()));
            httpResponse = httpClient.execute(httpGet);
            resEntity = httpResponse.getEntity();
        }
        // Decodes as UTF-8 when the response declares no charset; a body that is not a JSON object
        // throws JSONException.
        JSONObject result = new JSONObject(EntityUtils.toString(resEntity, "UTF-8"));
        UtilLog.d("net", "result:" + result.toString());
        return result;

    }

    public JSONObject requestForJson(JSONObject json) throws Exception {
        // The caller's json goes in the query and this separate platform object becomes the POST
        // body, so the caller's object is left unchanged.
        JSONObject post = getPlatform();
        HttpResponse httpResponse = requestPost(json, post);
        HttpEntity resEntity = httpResponse.getEntity();
        // Re-points httpPost but keeps its form entity, so each hop is sent as a POST with the
        // same body.
        while (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header header = httpResponse.getFirstHeader("location");
            httpPost.setURI(new URI(header.getValue()));
            httpResponse = httpClient.execute(httpPost);
            resEntity = httpResponse.getEntity();
        }
        JSONObject result = new JSONObject(EntityUtils.toString(resEntity, "UTF-8"));
        UtilLog.d("net", "result:" + result.toString());
        return result;

    }

    public JSONArray requestForJsonArray() throws Exception {
        HttpResponse httpResponse = requestGet();
        HttpEntity resEntity = httpResponse.getEntity();
        while (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header header = httpResponse.getFirstHeader("location");
            httpGet.setURI(new URI(header.getValue()));
            httpResponse = httpClient.execute(httpGet);
            resEntity = httpResponse.getEntity();
        }
        JSONArray result = new JSONArray(EntityUtils.toString(resEntity, "UTF-8"));
        UtilLog.d("net", "result:" + result.toString());
        return result;

    }

    public JSONArray requestForJsonArray(JSONObject json) throws Exception {
        // requestGet(json) calls setPlatform again, which rewrites the same keys with the same
        // values.
        setPlatform(json);
        HttpResponse httpResponse = requestGet(json);
        HttpEntity resEntity = httpResponse.getEntity();
        while (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header header = httpResponse.getFirstHeader("location");
            httpGet.setURI(new URI(header.getValue()));
            httpResponse = httpClient.execute(httpGet);
            resEntity = httpResponse.getEntity();
        }
        JSONArray result = new JSONArray(EntityUtils.toString(resEntity, "UTF-8"));
        UtilLog.d("net", "result:" + result.toString());
        return result;

    }

    private JSONObject getPlatform() {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", "android");
            json.put("version", "2.0.0");
            json.put("udid", PhoneTools.getPhoneInfo().getPhoneIMEI());
            // Adds userid only when a login bean exists and its username is non-null; the test
            // reads the username but stores the userid.
            if (BaseApplication.getLoginUserBean() == null || BaseApplication.getLoginUserBean().getUsername() == null) {

            } else
                json.put("userid", BaseApplication.getLoginUserBean().getUserid());
        } catch (Exception e) {
            // A failure while filling fields is printed, and the partly filled object is still
            // returned.
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Writes the same fields as getPlatform into the caller's object, replacing any values already
     * under those keys.
     */
    private JSONObject setPlatform(JSONObject json) {
        try {
            json.put("platform", "android");
            json.put("version", "2.0.0");
            json.put("udid", PhoneTools.getPhoneInfo().getPhoneIMEI());
            if (BaseApplication.getLoginUserBean() == null || BaseApplication.getLoginUserBean().getUsername() == null) {

            } else
                json.put("userid", BaseApplication.getLoginUserBean().getUserid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    public String getUrl() {
        return url;
    }

    /**
     * new URI throws URISyntaxException for a malformed url. A reused POST keeps the entity from
     * its last call.
     */
    public void setUrl(String url) throws Exception {

        this.url = url;
        if (httpPost == null) {

            httpPost = new HttpPost(this.url);
        } else
            httpPost.setURI(new URI(this.url));

        if (httpGet == null) {
            httpGet = new HttpGet(this.url);

        } else
            httpGet.setURI(new URI(this.url));
    }


}
