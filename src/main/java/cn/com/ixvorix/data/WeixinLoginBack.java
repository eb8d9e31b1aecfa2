/*
 * Holds six fields of a WeChat login reply and has no setters or getters, so toString, which
 * prints each field, is its only behavior.
 */
package cn.com.ixvorix.data;

public class WeixinLoginBack {

    private String access_token; //接口调用凭证
    private int expires_in;  //access_token 接口调用凭证超时时间，单位（秒）
    private String refresh_token; //用户刷新access_token
    private String openid; //授权用户唯一标识
    private String scope;  //用户授权的作用域，使用逗号（,）分隔
    private String unionid; //只有在用户将公众号绑定到微信开放平台账号后，才会出现该字段。

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and expires_in is printed bare; a null field
        // prints as null.
        return "WeixinLoginBack{" +
                "access_token='" + access_token + '\'' +
                ", expires_in=" + expires_in +
                ", refresh_token='" + refresh_token + '\'' +
                ", openid='" + openid + '\'' +
                ", scope='" + scope + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }


}
