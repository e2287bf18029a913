/*
 * Request body for validateAll, pairing one preference with a list of table rows.
 */
package umun.entity.model;

import java.util.List;

public class TablePrefValidationValue {
	public EntityPref pref;
	public List<TablePref<EntityPref>> tablePrefs;
}
