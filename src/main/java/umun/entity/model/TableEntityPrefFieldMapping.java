/*
 * Void callback over an untyped row object and a preference.
 */
package umun.entity.model;

public interface TableEntityPrefFieldMapping <PREF extends EntityPref> {
	void map (Object meta, PREF p);
}
