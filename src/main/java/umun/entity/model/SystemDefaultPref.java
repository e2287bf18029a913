/*
 * A JPA entity for one system-wide default pref. It is keyed by key and category through
 * SystemDefaultPrefId. The key and category mapping follows the same pattern as JournalLinePref,
 * without the vendor, table and row parts.
 */
package umun.entity.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A system-wide default pref of a category, one per key.
 */
@Entity
@IdClass(SystemDefaultPrefId.class)
public class SystemDefaultPref extends EntityPref {
	/**
	 * Together with categoryId this forms the primary key, so a category can hold each key at most
	 * once.
	 */
	@Id
	@Column(name = "_key", columnDefinition = "varchar(100)")
	private String key;
	@Id
	@Column(name = "category_id")
	private Long categoryId;
	/**
	 * Read-only; only categoryId is written to "category_id", so setCategory alone does not change
	 * the stored category.
	 */
	@ManyToOne
	@JoinColumn(name = "category_id", insertable = false, updatable = false)
	@JsonIgnore
	private EntityPrefCategory category;

	public SystemDefaultPref() {
	}

	/**
	 * The category must be non-null and saved, because its id is copied into categoryId.
	 */
	public SystemDefaultPref(String key, EntityPrefCategory category, String value, PrefDataType datatype,
			String remoteHideKey, String displayName) {
		super(value, datatype, remoteHideKey, displayName);
		this.key = key;
		this.categoryId = category.getId();
		this.category = category;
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

	@Override
	public EntityPrefCategory getCategory() {
		return category;
	}

	@Override
	public void setCategory(EntityPrefCategory category) {
		this.category = category;
	}
}
