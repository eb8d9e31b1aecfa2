package cn.com.ixvorix.http;

import cn.com.ixvorix.data.QResult;

import java.util.List;
import java.util.Map;

public abstract interface QHttpClient {

    public abstract void executeByPost(String reqId, String url, Map<String, String> map, List<QHttpHeader> headers, RequestHandler handler);

    public static interface RequestHandler {

        public abstract void onFinish(QResult resut, String reqId);

        public abstract void onFail(QResponse response, String reqId);
    }
}
