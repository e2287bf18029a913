/*
 * Composite key of a pref key and a category id. Two ids are equal when both parts match, with
 * null matching null, and hashCode combines the same two fields, so equal ids hash alike.
 */
package umun.entity.model;

import java.util.Objects;

/**
 * Id of SystemDefaultPref: key and category id.
 */
public class SystemDefaultPrefId extends EntityPrefId {
	private static final long serialVersionUID = 1L;

	private String key;
	private Long categoryId;

	@Override
	public int hashCode() {
		return Objects.hash(key, categoryId);
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) gives false.
		if (!(obj instanceof SystemDefaultPrefId)) return false;
		SystemDefaultPrefId other = (SystemDefaultPrefId) obj;
		return Objects.equals(key, other.key) && Objects.equals(categoryId, other.categoryId);
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public Long getCategoryId() {
		return categoryId;
	}

	@Override
	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}
}
