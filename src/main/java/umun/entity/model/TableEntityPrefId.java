/*
 * Preference key that also carries the table the preference belongs to.
 */
package umun.entity.model;

public abstract class TableEntityPrefId extends EntityPrefId{
	
	public abstract String getTableName();

}
