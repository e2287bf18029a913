/*
 * A JPA entity for a named group of prefs. It belongs to one entity name and carries a display
 * name and a hide key. Its generated id becomes the categoryId of every pref in the group.
 */
package umun.entity.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A named group of prefs of one entity name. Every entity name has a "root" category.
 */
@Entity
public class EntityPrefCategory {
	/**
	 * The database assigns the id on insert. Until then it is null, and pref constructors that
	 * copy category.getId() would store null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String name;
	private String entityName;
	private String displayName;
	private String remoteHideKey;
	/**
	 * There is no setter, so a category built in code is never marked deleted.
	 */
	private boolean deleted;

	public EntityPrefCategory() {
	}

	/**
	 * The id is not set here; it stays null until the category is saved.
	 */
	public EntityPrefCategory(String name, String entityName, String remoteHideKey, String displayName) {
		this.name = name;
		this.entityName = entityName;
		this.remoteHideKey = remoteHideKey;
		this.displayName = displayName;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getRemoteHideKey() {
		return remoteHideKey;
	}

	public boolean isDeleted() {
		return deleted;
	}
}
