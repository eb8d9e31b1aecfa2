/*
 * Sends a form-encoded POST through one shared OkHttpClient on the QThreadExecutor pool and
 * reports the outcome to a RequestHandler, tagged with reqId. doInBackground does the network work
 * and fills either result or response. onFinish then picks the callback from whether result was
 * set. result is set only when the status is successful and the body parses as JSON.
 */
package cn.com.ixvorix.http;

import cn.com.ixvorix.data.QResult;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.List;
import java.util.Map;

/**
 * Posts the map as a form off the main thread; the handler hears back on the main looper:
 * onFinish for a 2xx reply whose body is JSON, else onFail.
 */
public class QHttpClientImpl implements QHttpClient {

    /**
     * One client serves every request, so its connections are shared.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    @Override
    public void executeByPost(final String reqId, final String url, final Map<String, String> map,
                              final List<QHttpHeader> headers, final RequestHandler handler) {
        QThreadExecutor.getInstance().execute(new QAsyncTask() {
            private QResult result;
            // code stays 0 when the call throws before any reply arrives.
            private final QResponse response = new QResponse();

            @Override
            public void doInBackground() {
                try {
                    FormEncodingBuilder form = new FormEncodingBuilder();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                    Request.Builder request = new Request.Builder().url(url).post(form.build());
                    if (headers != null) {
                        for (QHttpHeader header : headers) {
                            request.addHeader(header.name, header.value);
                        }
                    }
                    Response reply = sClient.newCall(request.build()).execute();
                    response.code = reply.code();
                    response.message = reply.message();
                    // The body is read even on a failed status. It is then dropped, and only code
                    // and message reach onFail.
                    String body = reply.body().string();
                    if (reply.isSuccessful()) {
                        result = new QResult(body);
                    }
                } catch (Exception e) {
                    response.message = e.toString();
                }
            }

            @Override
            public void onFinish(boolean isCancelled) {
                if (result != null) {
                    handler.onFinish(result, reqId);
                } else {
                    handler.onFail(response, reqId);
                }
            }
        });
    }
}
