package cn.com.ixvorix.http;

/**
 * A failed request: the HTTP status (0 where no reply came) and the error text.
 */
public class QResponse {

    public int code;
    public String message;

}
