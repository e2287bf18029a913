/*
 * Holds one cell of a vendor's journal table as a JPA entity. The cell is keyed by five parts:
 * vendor, table, row, key and category. These match JournalLinePrefId field for field. Value,
 * type, hide key and display name come from EntityPref.
 */
package example;

import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import com.fasterxml.jackson.annotation.JsonIgnore;

import umun.entity.model.EntityPrefCategory;
import umun.entity.model.PrefDataType;
import umun.entity.model.TableEntityPref;

/**
 * One cell of a vendor's journal table. subEntityId is the row; -1 holds the table key itself.
 */
@Entity
@IdClass(JournalLinePrefId.class)
public class JournalLinePref extends TableEntityPref {
	@Id
	private Long entityId;
	@Id
	private String tableName;
	@Id
	private Long subEntityId;
	/**
	 * The column is named "_key" rather than "key", and is sized to 100 characters so it can be
	 * part of the composite primary key.
	 */
	@Id
	@Column(name = "_key", columnDefinition = "varchar(100)")
	private String key;
	/**
	 * Both this field and the category relation map "category_id". Only this field is written,
	 * because the relation is neither insertable nor updatable, so calling setCategory alone does
	 * not change the stored category.
	 */
	@Id
	@Column(name = "category_id")
	private Long categoryId;
	@ManyToOne
	@JoinColumn(name = "category_id", insertable = false, updatable = false)
	@JsonIgnore
	private EntityPrefCategory category;

	public JournalLinePref() {
	}

	/**
	 * Reads category.getId(), so category must be non-null and already saved, or categoryId ends
	 * up null. Options and group are set after the super call and are not persisted.
	 */
	public JournalLinePref(Long entityId, String tableName, Long subEntityId, String key, EntityPrefCategory category,
			String value, PrefDataType dataType, String remoteHideKey, String displayName, Map<String, String> options,
			String group) {
		super(value, dataType, remoteHideKey, displayName);
		this.entityId = entityId;
		this.tableName = tableName;
		this.subEntityId = subEntityId;
		this.key = key;
		this.categoryId = category.getId();
		this.category = category;
		setOptions(options);
		setGroup(group);
	}

	public Long getEntityId() {
		return entityId;
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public long getSubEntityId() {
		return subEntityId;
	}

	@Override
	public void setSubEntityId(Long subEntityId) {
		this.subEntityId = subEntityId;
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
