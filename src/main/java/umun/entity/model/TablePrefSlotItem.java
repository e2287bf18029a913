/*
 * Display decoration attached to a table row, tied to a preference by prefKey and placed by slot;
 * the empty constructor supports JSON binding.
 */
package umun.entity.model;

public class TablePrefSlotItem {
	public String prefKey;
	public String value;
	public String slot;
	public String color;
	public String icon;
	public String component;
	
	public TablePrefSlotItem(String prefKey, String value, String slot, String color, String icon, String component) {
		this.prefKey = prefKey;
		this.value = value;
		this.slot = slot;
		this.color = color;
		this.icon = icon;
		this.component = component;
	}
	
	public TablePrefSlotItem () {}
}
