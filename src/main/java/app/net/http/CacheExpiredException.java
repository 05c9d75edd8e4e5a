/*
 * Checked exception for a 304 response whose cached copy is null or expired; forCacheKey builds
 * the message naming that key.
 */
package app.net.http;

public class CacheExpiredException
        extends Exception
{
    private static final long serialVersionUID = 845628123701073013L;

    public CacheExpiredException(String message)
    {
        super(message);
    }

    public static CacheExpiredException forCacheKey(String cacheKey)
    {
        return new CacheExpiredException("the http response code is 304, but the cache with cacheKey = " + cacheKey + " is null or expired!");
    }
}
