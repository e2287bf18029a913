/*
 * Callback that computes a string value from an entity and one preference.
 */
package umun.entity.model;

import umun.iam.model.Meta;

public interface EntityFieldPrefMapping <ENTITY extends Meta, PREF extends EntityPref>{
	String getValue (ENTITY e, PREF pref);
}
