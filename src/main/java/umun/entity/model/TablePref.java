/*
 * One table row: its sub-entity, that row's preferences and optional slot items; the no-argument
 * constructor allows JSON binding as a request body.
 */
package umun.entity.model;

import java.util.List;

import umun.iam.model.Meta;

public class TablePref <PREF extends EntityPref>{
	public Meta subEntity;
	public List<PREF> prefs;
	public TablePrefSlotItem[] slotItems;
	public TablePref (Meta subEntity, List<PREF> prefs, TablePrefSlotItem... slotItems) {
		this.subEntity = subEntity;
		this.prefs = prefs;
		this.slotItems = slotItems;
	}
	public TablePref () {}
}
