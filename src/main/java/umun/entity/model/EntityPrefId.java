/*
 * Serializable composite key of a preference, a string key and a category id; equals and hashCode
 * are redeclared abstract so subclasses must write both.
 */
package umun.entity.model;

import java.io.Serializable;

public abstract class EntityPrefId implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract int hashCode();

	public abstract boolean equals(Object obj);

	public abstract String getKey();
	
	public abstract void setKey(String key);

	public abstract Long getCategoryId();

	public abstract void setCategoryId(Long categoryId);
}
