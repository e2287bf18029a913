/*
 * Composite key of a stored pref: the owning entity's id, the pref key and the category id. equals
 * and hashCode use all three fields, and Objects.equals lets null parts match, so the id works as
 * a map or persistence key.
 */
package umun.entity.model.impl;

import java.util.Objects;

import umun.entity.model.EntityPrefId;

/**
 * Id class of NamedEntityPref, with the same three fields.
 */
public class NamedEntityPrefId extends EntityPrefId {
	private static final long serialVersionUID = 1L;

	private Long namedEntityId;
	private String key;
	private Long categoryId;

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public NamedEntityPrefId() {
	}

	public NamedEntityPrefId(Long namedEntityId, String key, Long categoryId) {
		this.namedEntityId = namedEntityId;
		this.key = key;
		this.categoryId = categoryId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(namedEntityId, key, categoryId);
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument fails instanceof, so the result is false.
		if (!(obj instanceof NamedEntityPrefId)) return false;
		NamedEntityPrefId other = (NamedEntityPrefId) obj;
		return Objects.equals(namedEntityId, other.namedEntityId) && Objects.equals(key, other.key)
				&& Objects.equals(categoryId, other.categoryId);
	}

	public Long getNamedEntityId() {
		return namedEntityId;
	}

	public void setNamedEntityId(Long namedEntityId) {
		this.namedEntityId = namedEntityId;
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
