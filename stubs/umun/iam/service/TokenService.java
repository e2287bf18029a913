package umun.iam.service;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

import umun.core.constants.ValidationException;
import umun.iam.model.Token;
import umun.iam.model.User;

/**
 * Stand-in for the platform module umun.iam (sign-in is not rebuilt): any non-blank
 * Authorization header is a token for a user named after it.
 */
@Service
public class TokenService {

	public Token getToken(String authHeader) throws ValidationException {
		if (authHeader == null || authHeader.trim().isEmpty()) {
			throw new ValidationException("Unauthorized", HttpStatus.UNAUTHORIZED);
		}
		return new Token(new User(authHeader));
	}
}
