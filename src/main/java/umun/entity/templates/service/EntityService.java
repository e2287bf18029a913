/*
 * Binds an entity type to its pref and id types. A subclass names the pref service for that entity
 * type and decides in addPrefs how each listed entity gets its prefs.
 */
package umun.entity.templates.service;

import java.util.List;

import umun.core.constants.ValidationException;
import umun.entity.model.EntityPref;
import umun.entity.model.EntityPrefId;
import umun.entity.service.EntityPrefService;
import umun.iam.model.Meta;

/**
 * Gives the entities that a CRUD service reads their prefs.
 */
public abstract class EntityService<ENTITY extends Meta, PREF extends EntityPref, ID extends EntityPrefId> {

	protected abstract EntityPrefService<ENTITY, PREF, ID> getPrefService();

	public abstract List<ENTITY> addPrefs(List<ENTITY> entities) throws ValidationException;

}
