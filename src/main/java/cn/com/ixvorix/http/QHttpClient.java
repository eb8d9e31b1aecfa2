/*
 * Contract for POST calls; the reqId given to executeByPost comes back in onFinish or onFail so
 * one handler can tell replies apart.
 */
package cn.com.ixvorix.http;

import cn.com.ixvorix.data.QResult;

import java.util.List;
import java.util.Map;

public interface QHttpClient {

    void executeByPost(String reqId, String url, Map<String, String> map, List<QHttpHeader> headers, RequestHandler handler);

    interface RequestHandler {

        void onFinish(QResult result, String reqId);

        void onFail(QResponse response, String reqId);
    }
}
