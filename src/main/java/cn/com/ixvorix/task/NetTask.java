/*
 * Static helpers for POST requests: one takes an explicit URL and header list, the other wraps a
 * parameter map as JSON in a single data field and sends it to C.NEWS_API_URL with no headers.
 * Both create a fresh QHttpClientImpl per call, and replies go to the given handler with the same
 * reqId.
 */
package cn.com.ixvorix.task;

import android.content.Context;
import android.text.TextUtils;

import cn.com.ixvorix.http.QHttpClient;
import cn.com.ixvorix.http.QHttpClientImpl;
import cn.com.ixvorix.http.QHttpHeader;
import cn.com.ixvorix.utils.C;
import cn.com.ixvorix.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetTask {

    public static void executeRequestByPost(String reqId, String url, Map<String, String> map, QHttpClient.RequestHandler handler, List<QHttpHeader> headers)
    {
        // An empty reqId or url is only logged; the request is still sent.
        if (TextUtils.isEmpty(reqId) || TextUtils.isEmpty(url))
        {
            L.debug("NetTask", "错误的请求参数,reqId:" + reqId + ",url:" + url);
        }
        QHttpClient client = new QHttpClientImpl();
        L.debug("NetTask", "reqId:"+reqId+"url:"+url);
        client.executeByPost(reqId, url, map, headers, handler);
    }


    public static void executeRequestByPost(Context ctx, String reqId, Map<String, String> map, QHttpClient.RequestHandler handler)
    {
        // Example: a map {act=1, pNum=10} is sent as one form field, data, holding that map as a
        // JSON object string.
        JSONObject jsonObject = new JSONObject(map);
        L.debug("NetTask","request jsonObject = "+jsonObject.toString());
        Map<String, String> param = new HashMap<String, String>();
        param.put("data", jsonObject.toString());
        if (L.debug)
            executeRequestByPost(reqId,C.NEWS_API_URL,param, handler, null);
        else {
            executeRequestByPost(reqId,C.NEWS_API_URL,param, handler, null);
        }
    }
}
