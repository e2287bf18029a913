/*
 * Describes one preference as offered for an entity: its value, data type, display name, group,
 * remote hide key and optional table name, plus pluggable behaviour for listing options and
 * validating input. The two constructors differ only in whether tableName is set. getOptions
 * delegates to the options interface when one is present.
 */
package umun.entity.model;

import java.util.Map;

import umun.entity.service.EntityPrefOptionsInterface;
import umun.entity.service.EntityPrefValidationInterface;
import umun.iam.model.Meta;

public class EntityPrefValue <ENTITY extends Meta, PREF extends EntityPref> {
	public String value;
	public String remoteHideKey;
	public PrefDataType dataType;
	public EntityPrefOptionsInterface<ENTITY> optionsInterface;
	public String displayName;
	public EntityPrefValidationInterface<ENTITY, PREF> entityPrefValidationInterface; 
	public String group;
	public EntityPrefProp<ENTITY, PREF> additionaProperties;
	/**
	 * Stays null unless the nine-argument constructor is used.
	 */
	public String tableName = null;
	public EntityPrefValue (String value, String remoteHideKey, PrefDataType dataType, EntityPrefOptionsInterface<ENTITY> optionsInterface, String displayName, EntityPrefValidationInterface<ENTITY, PREF> entityPrefValidationInterface, String group, EntityPrefProp<ENTITY, PREF> properties) {
		this.value = value;
		this.remoteHideKey = remoteHideKey;
		this.optionsInterface = optionsInterface;
		this.dataType = dataType;
		this.displayName = displayName;
		this.entityPrefValidationInterface = entityPrefValidationInterface;
		this.group = group;
		setAdditionaProperties(properties);
	}
	public EntityPrefValue (String value, String remoteHideKey, PrefDataType dataType, EntityPrefOptionsInterface<ENTITY> optionsInterface, String displayName, EntityPrefValidationInterface<ENTITY, PREF> entityPrefValidationInterface, String group, EntityPrefProp<ENTITY, PREF> properties, String tableName) {
		this.value = value;
		this.remoteHideKey = remoteHideKey;
		this.optionsInterface = optionsInterface;
		this.dataType = dataType;
		this.displayName = displayName;
		this.entityPrefValidationInterface = entityPrefValidationInterface;
		this.group = group;
		this.tableName = tableName;
		setAdditionaProperties(properties);
	}
	/**
	 * Returns null rather than an empty map when no options interface is set, so callers must tell
	 * that apart from an empty option list; this form passes null request parameters.
	 */
	public Map<String, String> getOptions (ENTITY entity) {
		if (optionsInterface == null) return null;
		return optionsInterface.getOptions(entity, null);
	}
	/**
	 * Same as above, but forwards the caller's request parameters to the options interface.
	 */
	public Map<String, String> getOptions (ENTITY entity, Map<String, String> allRequestParams) {
		if (optionsInterface == null) return null;
		return optionsInterface.getOptions(entity, allRequestParams);
	}
	public EntityPrefProp<ENTITY, PREF> getAdditionaProperties() {
		return additionaProperties;
	}
	public void setAdditionaProperties(EntityPrefProp<ENTITY, PREF> additionaProperties) {
		this.additionaProperties = additionaProperties;
	}
}
