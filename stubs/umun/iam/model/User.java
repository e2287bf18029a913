package umun.iam.model;

import javax.persistence.Embeddable;

/**
 * Stand-in for the platform module umun.iam: the requesting user, known by name.
 */
@Embeddable
public class User {
	private String name;

	public User() {
	}

	public User(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
