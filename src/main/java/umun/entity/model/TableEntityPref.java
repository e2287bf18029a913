/*
 * Preference that belongs to a row of a named table, with the table name and sub-entity id
 * supplied by subclasses.
 */
package umun.entity.model;

import javax.persistence.Transient;

public abstract class TableEntityPref extends EntityPref {
	
	@Transient
	public boolean required;
	
	public abstract String getTableName();
	
	public abstract long getSubEntityId();
	
	public abstract void setSubEntityId(Long subEntityId);

	public TableEntityPref(String value, PrefDataType datatype, String remoteHideKey, String displayName) {
		super(value, datatype, remoteHideKey, displayName);
	}
	public TableEntityPref() {}
}
