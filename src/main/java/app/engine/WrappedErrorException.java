package app.engine;

import java.util.Objects;

/**
 * A simple {@link Exception} wrapper for {@link Error}s.
 */
public class WrappedErrorException extends Exception {
	public WrappedErrorException(Error cause) {
		super(Objects.requireNonNull(cause, "The causing error must not be null"));
	}
	
	/**
	 * Narrows the return type; the constructor only accepts a non-null Error cause.
	 */
	@Override
	public Error getCause() {
		return (Error) super.getCause();
	}
}
