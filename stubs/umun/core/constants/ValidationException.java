package umun.core.constants;

import org.springframework.http.HttpStatus;

/**
 * Stand-in for the platform module umun.core: a checked exception that carries the HTTP status
 * the controllers answer with.
 */
public class ValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	private final HttpStatus httpStatus;

	public ValidationException(String message, HttpStatus httpStatus) {
		super(message);
		this.httpStatus = httpStatus;
	}

	public HttpStatus getHttpStatus() {
		return httpStatus;
	}
}
