package umun.iam.model;

/**
 * Stand-in for the platform module umun.iam: a sign-in token and its user.
 */
public class Token {
	private final User user;

	public Token(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
