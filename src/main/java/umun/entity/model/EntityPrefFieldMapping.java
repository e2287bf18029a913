/*
 * Void callback over an entity and a preference, working by side effect.
 */
package umun.entity.model;

import umun.iam.model.Meta;

public interface EntityPrefFieldMapping <ENTITY extends Meta, PREF extends EntityPref>{
	void map (ENTITY e, PREF pref);
}
