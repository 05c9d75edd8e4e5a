/*
 * Unchecked exception for failed HTTP requests; networkError gives a fixed message for 404 or 5xx
 * responses, and withMessage wraps any other text.
 */
package app.net.http;

public class NetworkException
        extends RuntimeException
{
    private static final long serialVersionUID = 8773734741709178425L;

    public NetworkException(String message)
    {
        super(message);
    }

    public static NetworkException withMessage(String message)
    {
        return new NetworkException(message);
    }

    public static NetworkException networkError()
    {
        return new NetworkException("network error! http response code is 404 or 5xx!");
    }
}
