package cn.com.ixvorix.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply: its "result" ("1" is success), its "data" as JSON text (null where the reply
 * has none) and the whole body as received.
 */
public class QResult {

    private String result;
    private String data;
    private String body;

    public QResult(String body) throws JSONException {
        JSONObject reply = new JSONObject(body);
        this.body = body;
        this.result = reply.optString("result");
        Object data = reply.opt("data");
        this.data = (data == null || data == JSONObject.NULL) ? null : data.toString();
    }

    public String getResult() {
        return result;
    }

    public String getData() {
        return data;
    }

    public String getBody() {
        return body;
    }
}
