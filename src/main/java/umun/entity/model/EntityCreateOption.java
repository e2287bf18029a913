/*
 * Plain holder describing one entry offered for creating an entity: its display name, entity name,
 * icon and group.
 */
package umun.entity.model;

public class EntityCreateOption {
	public String displayName;
	public String entityName;
	public String icon;
	public String group;
	public EntityCreateOption(String displayName, String entityName, String icon, String group) {
		this.displayName = displayName;
		this.entityName = entityName;
		this.group = group;
		this.icon = icon;
	}
}
