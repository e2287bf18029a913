/*
 * Provides the shared JPA fields of every pref: value, data type, hide key and display name.
 * Subclasses supply the key and category, along with their own id columns. Options and group live
 * in memory only, so they must be set again each time a pref is built or loaded. JSON bodies typed
 * as this class are read as TemplatePref.
 */
package umun.entity.model;

import java.util.Map;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import umun.entity.model.impl.TemplatePref;

/**
 * Base of every pref. Options and group are not persisted; they are filled from the key's
 * definition. A request body typed EntityPref binds to a TemplatePref.
 */
@MappedSuperclass
@JsonDeserialize(as = TemplatePref.class)
public abstract class EntityPref {
	/**
	 * The column is named "_value" and holds up to 4000 characters.
	 */
	@Column(name = "_value", length = 4000)
	private String value;
	/**
	 * Stored as the constant's name, so renaming a PrefDataType constant leaves existing rows
	 * unreadable.
	 */
	@Enumerated(EnumType.STRING)
	private PrefDataType dataType;
	private String remoteHideKey;
	private String displayName;
	@Transient
	private Map<String, String> options;
	@Transient
	private String group;

	public EntityPref() {
	}

	/**
	 * Leaves options and group null; subclass constructors set them afterwards when needed.
	 */
	public EntityPref(String value, PrefDataType datatype, String remoteHideKey, String displayName) {
		this.value = value;
		this.dataType = datatype;
		this.remoteHideKey = remoteHideKey;
		this.displayName = displayName;
	}

	public abstract String getKey();

	public abstract void setKey(String key);

	public abstract Long getCategoryId();

	public abstract void setCategoryId(Long categoryId);

	public abstract EntityPrefCategory getCategory();

	public abstract void setCategory(EntityPrefCategory category);

	/**
	 * Needs getCategory() to be non-null.
	 */
	public String getCategoryName() {
		return getCategory().getName();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public PrefDataType getDataType() {
		return dataType;
	}

	public void setDataType(PrefDataType dataType) {
		this.dataType = dataType;
	}

	public String getRemoteHideKey() {
		return remoteHideKey;
	}

	public void setRemoteHideKey(String remoteHideKey) {
		this.remoteHideKey = remoteHideKey;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Map<String, String> getOptions() {
		return options;
	}

	public void setOptions(Map<String, String> options) {
		this.options = options;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
