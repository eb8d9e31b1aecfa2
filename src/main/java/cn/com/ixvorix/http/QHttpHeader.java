/*
 * Mutable name/value pair for one HTTP header, both fields public.
 */
package cn.com.ixvorix.http;

public class QHttpHeader {

    public String name;
    public String value;

}
