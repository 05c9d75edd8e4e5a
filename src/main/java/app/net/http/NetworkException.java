package app.net.http;

/**
 * Unchecked, so callers need not declare it. networkError() covers 404 and 5xx responses.
 */
public class NetworkException
        extends RuntimeException
{
    private static final long serialVersionUID = 8773734741709178425L;

    public NetworkException(String paramString)
    {
        super(paramString);
    }

    public static NetworkException withMessage(String paramString)
    {
        return new NetworkException(paramString);
    }

    public static NetworkException networkError()
    {
        return new NetworkException("network error! http response code is 404 or 5xx!");
    }
}
