/*
 * Glide cache key that prefixes a string signature onto another Key, so the same delegate under
 * different signatures gives different cache entries.
 */
package app.engine;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

class DigestKey implements Key {
	private final String signature;
	private final Key delegate;

	public DigestKey(String signature, Key delegate) {
		this.signature = signature;
		this.delegate = delegate;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
		// The signature is fed to the digest before the delegate, so swapping the two would change
		// every disk cache key.
		messageDigest.update(signature.getBytes("UTF-8"));
		delegate.updateDiskCacheKey(messageDigest);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		// Requires the exact class, not a subclass, so equals stays symmetric.
		if (DigestKey.class != o.getClass()) return false;
		DigestKey other = (DigestKey) o;
		if (!signature.equals(other.signature)) return false;
		return delegate.equals(other.delegate);
	}

	@Override
	public int hashCode() {
		return signature.hashCode() * 31 + delegate.hashCode();
	}
}
