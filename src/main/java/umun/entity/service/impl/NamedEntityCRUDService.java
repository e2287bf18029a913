/*
 * Spring service that runs the generic EntityCRUDService flow over NamedEntity rows, with no extra
 * validation and no filter service. Prefs are attached by an inner EntityService whose addPrefs
 * asks EntityPrefController for the pref service registered under each row's entity name. The
 * service also keeps an in-memory set of entity names marked as sub-entities, filled through
 * addSubEntity.
 */
package umun.entity.service.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import umun.core.constants.ValidationException;
import umun.entity.controller.EntityPrefController;
import umun.entity.model.impl.NamedEntity;
import umun.entity.model.impl.NamedEntityPref;
import umun.entity.model.impl.NamedEntityPrefId;
import umun.entity.repository.impl.NamedEntityCRUDRepository;
import umun.entity.service.EntityPrefService;
import umun.entity.templates.repository.EntityCRUDRepository;
import umun.entity.templates.service.EntityCRUDService;
import umun.entity.templates.service.EntityFilterService;
import umun.entity.templates.service.EntityService;
import umun.iam.model.User;

/**
 * CRUD of NamedEntity rows of every kind. Each row read gets the prefs of the service registered
 * for its entity name.
 */
@Service
public class NamedEntityCRUDService extends EntityCRUDService<NamedEntity> {

	@Autowired
	private NamedEntityCRUDRepository repository;

	/**
	 * Held in memory only. As a HashSet, a repeated name counts once and iteration order is not
	 * fixed.
	 */
	private Set<String> subEntities = new HashSet<>();

	private EntityService<NamedEntity, NamedEntityPref, NamedEntityPrefId> entityService = new EntityService<NamedEntity, NamedEntityPref, NamedEntityPrefId>() {

		/**
		 * Rows of many kinds pass here, so there is no single pref service: addPrefs looks one up
		 * for each row.
		 */
		@Override
		protected EntityPrefService<NamedEntity, NamedEntityPref, NamedEntityPrefId> getPrefService() {
			throw new UnsupportedOperationException("Do not call this method: getPrefService");
		}

		@SuppressWarnings("unchecked")
		@Override
		public List<NamedEntity> addPrefs(List<NamedEntity> entities) throws ValidationException {
			// The list is filled in place and the same list is returned. The unchecked cast fixes
			// the looked-up service to the NamedEntity pref and id types.
			for (NamedEntity entity : entities) {
				entity.setPrefs(((EntityPrefService<NamedEntity, NamedEntityPref, NamedEntityPrefId>) EntityPrefController
						.getServiceOrFail(entity.getEntityName())).read(entity));
			}
			return entities;
		}
	};

	/**
	 * Records an entity name whose rows are sub-entities of another entity's table.
	 */
	public void addSubEntity(String entityName) {
		subEntities.add(entityName);
	}

	/**
	 * Returns the live set, not a copy, so changes made by callers show up here.
	 */
	public Set<String> getSubEntities() {
		return subEntities;
	}

	@Override
	public EntityService<NamedEntity, ?, ?> getEntityService() {
		return entityService;
	}

	@Override
	protected EntityCRUDRepository<NamedEntity> getRepository() {
		return repository;
	}

	@Override
	protected String getEntityName() {
		return "Named entity";
	}

	/**
	 * The three validation hooks accept every input, so CRUD calls add no checks of their own for
	 * these rows.
	 */
	@Override
	protected void validateCreate(NamedEntity entity, User createdBy) throws ValidationException {
	}

	@Override
	protected void validateUpdate(NamedEntity savedEntity, NamedEntity entity, User modifiedBy)
			throws ValidationException {
	}

	@Override
	protected void validateDelete(NamedEntity savedEntity, User modifiedBy) throws ValidationException {
	}

	@Override
	protected NamedEntity setValuesOnUpdate(NamedEntity savedEntity, NamedEntity entity, User modifiedBy)
			throws ValidationException {
		// The stored entity comes back unchanged, so this hook copies no field of the incoming
		// entity on update.
		return savedEntity;
	}

	@Override
	protected NamedEntity setVariablesOnCreate(NamedEntity entity) throws ValidationException {
		// Creation keeps the entity exactly as given.
		return entity;
	}

	@Override
	protected EntityFilterService<NamedEntity> getFilterService() {
		return null;
	}
}
