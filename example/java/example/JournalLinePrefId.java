/*
 * The composite id class for JournalLinePref. Its five fields must keep the same names and types
 * as the entity's @Id fields for the JPA id mapping to work. Equality and hashing use all five
 * fields.
 */
package example;

import java.util.Objects;

import umun.entity.model.TableEntityPrefId;

/**
 * Id of JournalLinePref: the vendor, the table, the row, the key and the category.
 */
public class JournalLinePrefId extends TableEntityPrefId {
	/**
	 * Needed because the id class is serialisable.
	 */
	private static final long serialVersionUID = 1L;

	private Long entityId;
	private String tableName;
	private Long subEntityId;
	private String key;
	private Long categoryId;

	public JournalLinePrefId() {
	}

	public JournalLinePrefId(Long entityId, String tableName, Long subEntityId, String key, Long categoryId) {
		this.entityId = entityId;
		this.tableName = tableName;
		this.subEntityId = subEntityId;
		this.key = key;
		this.categoryId = categoryId;
	}

	/**
	 * Uses the same five fields as equals, so equal ids hash alike; null parts are allowed.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(entityId, tableName, subEntityId, key, categoryId);
	}

	@Override
	public boolean equals(Object obj) {
		// An instanceof check, so an instance of a subclass can equal this id. Objects.equals
		// treats two null parts as equal.
		if (!(obj instanceof JournalLinePrefId)) return false;
		JournalLinePrefId other = (JournalLinePrefId) obj;
		return Objects.equals(entityId, other.entityId) && Objects.equals(tableName, other.tableName)
				&& Objects.equals(subEntityId, other.subEntityId) && Objects.equals(key, other.key)
				&& Objects.equals(categoryId, other.categoryId);
	}

	@Override
	public String getTableName() {
		return tableName;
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
