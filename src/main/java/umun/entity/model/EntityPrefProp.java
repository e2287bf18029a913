package umun.entity.model;

import umun.iam.model.Meta;

/**
 * Extra properties of a root key: how it shows in the creation template and which entity fields
 * it is tied to.
 */
public class EntityPrefProp<ENTITY extends Meta, PREF extends EntityPref> {
	private boolean requiredInCreateTemplate;
	private boolean hiddenInCreateTemplate;
	private int numberOfOptionsAsList;
	private EntityPrefFieldMapping<ENTITY, PREF> mappedField;
	private EntityFieldPrefMapping<ENTITY, PREF> fieldPrefMapping;
	private TableEntityPrefFieldMapping<PREF> subEntityMappedField;

	public boolean isRequiredInCreateTemplate() {
		return requiredInCreateTemplate;
	}

	public void setRequiredInCreateTemplate(boolean requiredInCreateTemplate) {
		this.requiredInCreateTemplate = requiredInCreateTemplate;
	}

	public boolean isHiddenInCreateTemplate() {
		return hiddenInCreateTemplate;
	}

	public void setHiddenInCreateTemplate(boolean hiddenInCreateTemplate) {
		this.hiddenInCreateTemplate = hiddenInCreateTemplate;
	}

	public int getNumberOfOptionsAsList() {
		return numberOfOptionsAsList;
	}

	public void setNumberOfOptionsAsList(int numberOfOptionsAsList) {
		this.numberOfOptionsAsList = numberOfOptionsAsList;
	}

	/**
	 * Copies a written pref onto the entity.
	 */
	public EntityPrefFieldMapping<ENTITY, PREF> getMappedField() {
		return mappedField;
	}

	public void setMappedField(EntityPrefFieldMapping<ENTITY, PREF> mappedField) {
		this.mappedField = mappedField;
	}

	/**
	 * Gives a pref that is not stored yet its value from the entity.
	 */
	public EntityFieldPrefMapping<ENTITY, PREF> getFieldPrefMapping() {
		return fieldPrefMapping;
	}

	public void setFieldPrefMapping(EntityFieldPrefMapping<ENTITY, PREF> fieldPrefMapping) {
		this.fieldPrefMapping = fieldPrefMapping;
	}

	/**
	 * Copies a written table pref onto its sub-entity.
	 */
	public TableEntityPrefFieldMapping<PREF> getSubEntityMappedField() {
		return subEntityMappedField;
	}

	public void setSubEntityMappedField(TableEntityPrefFieldMapping<PREF> subEntityMappedField) {
		this.subEntityMappedField = subEntityMappedField;
	}
}
