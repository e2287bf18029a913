/*
 * Registers this entity name as a sub-entity with the named-entity CRUD service at startup.
 */
package umun.entity.service.impl;

import org.springframework.stereotype.Service;

@Service
public abstract class FilterPrefService extends NamedEntityPrefService {

	@Override
	protected void onStartup() {
		namedEntityCRUDService.addSubEntity(getEntityName());
	}

}
