/*
 * Unsaved pref that carries its own entity name, key, category id and category, plus two
 * template-only settings: a required flag and a count of options to list. The value, data type,
 * hide key and display name go to the EntityPref constructor.
 */
package umun.entity.model.impl;

import umun.entity.model.EntityPref;
import umun.entity.model.EntityPrefCategory;
import umun.entity.model.PrefDataType;

/**
 * A pref that is not saved: an entry of the creation template, or a pref sent for validation.
 */
public class TemplatePref extends EntityPref {
	private String entityName;
	private String key;
	private Long categoryId;
	private EntityPrefCategory category;
	private boolean required;
	private int numberOfOptionsAsList;

	/**
	 * Leaves references null, required false and numberOfOptionsAsList zero.
	 */
	public TemplatePref() {
	}

	/**
	 * required and numberOfOptionsAsList are not set here, so they stay false and zero until their
	 * setters are called.
	 */
	public TemplatePref(String entityName, String key, Long categoryId, EntityPrefCategory category, String value,
			PrefDataType dataType, String remoteHideKey, String displayName) {
		super(value, dataType, remoteHideKey, displayName);
		this.entityName = entityName;
		this.key = key;
		this.categoryId = categoryId;
		this.category = category;
	}

	public String getEntityName() {
		return entityName;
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

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public int getNumberOfOptionsAsList() {
		return numberOfOptionsAsList;
	}

	public void setNumberOfOptionsAsList(int numberOfOptionsAsList) {
		this.numberOfOptionsAsList = numberOfOptionsAsList;
	}
}
