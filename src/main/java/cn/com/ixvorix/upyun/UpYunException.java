/*
 * Checked exception carrying an error code and message, plus public fields for the request URL,
 * time, signed string and signed flag. The constructor fills only code and message. The other
 * fields are set directly by whoever builds the exception and default to null, 0 or false.
 */
package cn.com.ixvorix.upyun;

public class UpYunException extends Exception {

    public int code;
    public String message;
    public String url;
    public long time;
    public String signString;
    public boolean isSigned;
    
    /**
     * 构造函数，传入错误码、错误信息
     * 
     * @param code 错误码
     * @param message 错误信息
     */
    public UpYunException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // Null message, url and signString are left out entirely. time and isSigned are always
        // printed, even when they still hold their defaults.
        return "UpYunException [code=" + code + ", "
                + (message != null ? ("message=" + message + ", ") : "")
                + (url != null ? ("url=" + url + ", ") : "") + "time=" + time
                + ", "
                + (signString != null ? ("signString=" + signString + ", ") : "")
                + "isSigned=" + isSigned + "]";
    }
    
    
}
