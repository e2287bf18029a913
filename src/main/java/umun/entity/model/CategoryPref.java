/*
 * Carries one pref's key, value, options, type and display name from a category handler. It is
 * then turned into the entity's own pref type, as VendorLimitCategory.createNewPref does.
 */
package umun.entity.model;

import java.util.Map;

import umun.iam.model.Meta;

/**
 * One pref of a category handler before it becomes the entity's own pref type.
 */
public class CategoryPref<ENTITY extends Meta> {
	private ENTITY entity;
	private String key;
	private String value;
	private Map<String, String> options;
	private PrefDataType dataType;
	private String displayName;

	/**
	 * Stores the given references as they are.
	 */
	public CategoryPref(ENTITY entity, String key, String value, Map<String, String> options, PrefDataType dataType,
			String displayName) {
		this.entity = entity;
		this.key = key;
		this.value = value;
		this.options = options;
		this.dataType = dataType;
		this.displayName = displayName;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public Map<String, String> getOptions() {
		return options;
	}

	public PrefDataType getDataType() {
		return dataType;
	}

	public String getDisplayName() {
		return displayName;
	}
}
