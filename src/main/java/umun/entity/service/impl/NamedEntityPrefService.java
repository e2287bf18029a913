/*
 * Base for the pref services of the NamedEntity kinds. It supplies EntityPrefService with
 * NamedEntity storage and builds pref rows, ids and category rows from an entity and a category.
 * Entity lookups are limited to the entity name given by getEntityName(). Each instance holds its
 * own category-service map and ordered root-key map. The base start-up runs before the onStartup
 * hook, so a subclass hook sees whatever the base set up.
 */
package umun.entity.service.impl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.http.HttpStatus;

import umun.core.constants.ValidationException;
import umun.entity.model.EntityPrefCategory;
import umun.entity.model.EntityPrefValue;
import umun.entity.model.PrefDataType;
import umun.entity.model.impl.NamedEntity;
import umun.entity.model.impl.NamedEntityPref;
import umun.entity.model.impl.NamedEntityPrefId;
import umun.entity.repository.EntityPrefRepository;
import umun.entity.repository.impl.NamedEntityCRUDRepository;
import umun.entity.repository.impl.NamedEntityPrefRepository;
import umun.entity.service.EntityPrefCategoryInterface;
import umun.entity.service.EntityPrefService;
import umun.entity.templates.service.EntityCRUDService;
import umun.iam.model.User;

/**
 * Prefs of one kind of NamedEntity. A concrete subclass gives the entity name and adds its root
 * keys.
 */
public abstract class NamedEntityPrefService extends EntityPrefService<NamedEntity, NamedEntityPref, NamedEntityPrefId> {

	@Autowired
	private NamedEntityPrefRepository repository;

	@Autowired
	private NamedEntityCRUDRepository namedEntityCRUDRepository;

	@Autowired
	protected NamedEntityCRUDService namedEntityCRUDService;

	/**
	 * One map per instance, so each kind's category handlers stay separate.
	 */
	private Map<String, EntityPrefCategoryInterface<NamedEntity, NamedEntityPref, NamedEntityPrefId, ?>> categoryServicesMap = new HashMap<>();

	/**
	 * A LinkedHashMap keeps the root keys in the order they were added, for whatever iterates
	 * them.
	 */
	private Map<String, EntityPrefValue<NamedEntity, NamedEntityPref>> rootKeys = new LinkedHashMap<>();

	@Override
	public void startUp(ContextRefreshedEvent event) {
		super.startUp(event);
		onStartup();
	}

	/**
	 * Runs at start-up, after the service has registered itself.
	 */
	protected void onStartup() {
	}

	@Override
	protected Map<String, EntityPrefCategoryInterface<NamedEntity, NamedEntityPref, NamedEntityPrefId, ?>> getCategoryServicesMap() {
		return categoryServicesMap;
	}

	@Override
	protected Map<String, EntityPrefValue<NamedEntity, NamedEntityPref>> getRootKeys() {
		return rootKeys;
	}

	@Override
	protected List<NamedEntityPref> findByEntityAndCategoryOrderByKey(NamedEntity entity, EntityPrefCategory category) {
		return repository.findByNamedEntityAndCategoryOrderByKey(entity, category);
	}

	@Override
	protected NamedEntityPref createMissingRootPref(NamedEntity entity, EntityPrefCategory rootCategory, String key,
			EntityPrefValue<NamedEntity, NamedEntityPref> value, Map<String, String> options, String group) {
		// Builds a root pref from the declared EntityPrefValue: its default value, data type, hide
		// key and display name. It takes the root category's id as its category id and uses the
		// options and group passed in.
		return new NamedEntityPref(key, rootCategory.getId(), rootCategory, value.value, value.dataType,
				value.remoteHideKey, entity.getId(), entity, options, value.displayName, group);
	}

	/**
	 * A category is shown as one pref whose key is the category's name and whose value is its id.
	 */
	@Override
	protected NamedEntityPref createCategoryAsPref(NamedEntity entity, EntityPrefCategory category)
			throws ValidationException {
		// Example: a category named limits with id 7 becomes a pref keyed limits, with value "7"
		// and data type category, and with no options or group.
		return new NamedEntityPref(category.getName(), category.getId(), category, String.valueOf(category.getId()),
				PrefDataType.category, category.getRemoteHideKey(), entity.getId(), entity, null,
				category.getDisplayName(), null);
	}

	@Override
	protected NamedEntityPrefId createEntityPrefId(NamedEntity entity, EntityPrefCategory category, String key) {
		// Uses the same three parts as a stored pref, so an id built here matches the row that
		// createPref writes for that entity, category and key.
		return new NamedEntityPrefId(entity.getId(), key, category.getId());
	}

	@Override
	protected NamedEntityPref createPref(NamedEntity entity, EntityPrefCategory category, String key, String value,
			String remoteHideKey) throws ValidationException {
		// Data type, options, display name and group are looked up by category and key through
		// inherited helpers, so the caller supplies only the value and the hide key.
		return new NamedEntityPref(key, category.getId(), category, value, getDataType(category, key), remoteHideKey,
				entity.getId(), entity, getOptions(category, key, entity), getDisplayname(key), getGroup(category, key));
	}

	/**
	 * Only a live entity of this service's own entity name is found.
	 */
	@Override
	protected NamedEntity findEntityOrFail(long entityId, User requestedBy) throws ValidationException {
		// Example: with entity name vendor, the id of a journal-line row or of a deleted vendor
		// gives null, and so not found.
		NamedEntity entity = namedEntityCRUDRepository.findByEntityNameAndIdAndDeletedOrderByName(getEntityName(),
				entityId, false);
		if (entity == null) {
			throw new ValidationException(String.format("%s not found", getEntityName()), HttpStatus.NOT_FOUND);
		}
		return entity;
	}

	@Override
	protected EntityCRUDService<NamedEntity> getCrudService() {
		return namedEntityCRUDService;
	}

	@Override
	protected EntityPrefRepository<NamedEntityPref, NamedEntityPrefId> getRepository() {
		return repository;
	}
}
