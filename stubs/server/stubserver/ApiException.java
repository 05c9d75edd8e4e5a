package stubserver;

/**
 * A non-zero answer: {"code":code,"msg":msg[,"obj":obj]}. Code 1001 makes the app ask for a new
 * login.
 */
public class ApiException extends Exception {

    public static final int LOGIN_EXPIRED = 1001;

    public final int code;
    public final Object obj;

    public ApiException(int code, String msg) {
        this(code, msg, null);
    }

    public ApiException(int code, String msg, Object obj) {
        super(msg);
        this.code = code;
        this.obj = obj;
    }
}
