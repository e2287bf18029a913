/*
 * Stores key/value preferences for an entity, grouped in categories. Keys of the "root" category
 * are registered in memory through addRootKeys, and other categories are delegated to category
 * services registered by name. startUp fills rootCategory on context refresh, so read(ENTITY) and
 * getCreationTemplate depend on it having run. Writes go createOrUpdate, readWithoutFail, the
 * validateCreateOrUpdate hook, doPostCreationOperations and saveAndFlush. Reads merge stored root
 * rows with unsaved defaults for registered root keys, add one pref per non-root category, sort,
 * and drop hidden prefs.
 */
package umun.entity.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.http.HttpStatus;

import umun.core.constants.ValidationException;
import umun.core.service.SystemPrefService;
import umun.entity.controller.EntityPrefController;
import umun.entity.model.EntityPref;
import umun.entity.model.EntityPrefCategory;
import umun.entity.model.EntityPrefId;
import umun.entity.model.EntityPrefProp;
import umun.entity.model.EntityPrefValue;
import umun.entity.model.PrefDataType;
import umun.entity.model.impl.TemplatePref;
import umun.entity.repository.EntityPrefRepository;
import umun.entity.templates.service.EntityCRUDService;
import umun.entity.util.EntityPrefValidationUtil;
import umun.iam.model.Meta;
import umun.iam.model.User;
import umun.log.service.SystemLogService;

public abstract class EntityPrefService<ENTITY extends Meta, PREF extends EntityPref, ID extends EntityPrefId> {

	/**
	 * Category name to category service; the non-root branches of getRemoteHideKey, getDataType,
	 * getOptions, getGroup and doCustomValidation look their category up here and throw NOT_FOUND
	 * when it is absent.
	 */
	protected abstract Map<String, EntityPrefCategoryInterface<ENTITY, PREF, ID, ?>> getCategoryServicesMap();

	/**
	 * Root key name to its default value, hide key, type, options, validator and extra properties,
	 * filled by addRootKeys.
	 */
	protected abstract Map<String, EntityPrefValue<ENTITY, PREF>> getRootKeys();

	protected abstract List<PREF> findByEntityAndCategoryOrderByKey(ENTITY entity, EntityPrefCategory category);

	// Creation of pref only ('root' category)
	protected abstract PREF createMissingRootPref(ENTITY entity, EntityPrefCategory rootCategory, String key,
			EntityPrefValue<ENTITY, PREF> value, Map<String, String> options, String group);

	protected abstract PREF createCategoryAsPref(ENTITY entity, EntityPrefCategory category)
			throws ValidationException;

	protected abstract ID createEntityPrefId(ENTITY entity, EntityPrefCategory category, String key);

	protected abstract PREF createPref(ENTITY entity, EntityPrefCategory category, String key, String value,
			String remoteHideKey) throws ValidationException;

	protected abstract ENTITY findEntityOrFail(long entityId, User requestedBy) throws ValidationException;

	protected abstract String getEntityName();
	
	/**
	 * Stays null until startUp runs on context refresh.
	 */
	public EntityPrefCategory rootCategory;

	protected abstract EntityCRUDService<ENTITY> getCrudService();

	@Autowired
	protected EntityPrefCategoryService categoryService;

	@Autowired
	protected SystemPrefService systemPrefService;

	@Autowired
	private SystemLogService systemLogService;

	protected abstract EntityPrefRepository<PREF, ID> getRepository();

	@EventListener
	public void startUp(ContextRefreshedEvent event) {
		rootCategory = categoryService.findRootCategory(getEntityName());
		// Registers this service with the controller under the entity name, so that lookups by
		// that name reach it.
		EntityPrefController.addServiceReference(getEntityName(), this);

		systemPrefService.setValue("Entity Version", "101");
	}

	public void addRootKeys(String rootKey, String value, String remoteHideKey, PrefDataType dataType,
			EntityPrefOptionsInterface options, String displayName,
			EntityPrefValidationInterface<ENTITY, PREF> prefValidationInterface, String group,
			boolean defaultForRemoteHideValue, EntityPrefProp<ENTITY, PREF> additionalProperties) {
		systemPrefService.getValue(remoteHideKey, String.valueOf(defaultForRemoteHideValue));
		// Registering the same rootKey again replaces the earlier entry.
		getRootKeys().put(rootKey, new EntityPrefValue<>(value, remoteHideKey, dataType, options, displayName,
				prefValidationInterface, group, additionalProperties));
	}

	/**
	 * category name should be unique. Tie category name with Category Service
	 */
	public void addServiceReference(String categoryName,
			EntityPrefCategoryInterface<ENTITY, PREF, ID, ?> categoryService) {
		// A second registration under the same name replaces the first.
		getCategoryServicesMap().put(categoryName, categoryService);
	}

	public PREF createOrUpdate(ENTITY entity, EntityPrefCategory category, String key, String value,
			User requestedBy) throws ValidationException {
		// Loads the stored pref, or builds an unsaved one for a root key or registered category;
		// an unknown key throws here.
		PREF pref = readWithoutFail(entity, category, key, value);
		// Taken before doPostCreationOperations overwrites the value, so the log line can show
		// both the old and the new value.
		String oldValue = pref.getValue();
		// Runs before the new value is set, so the hook still sees the pref's previous value.
		validateCreateOrUpdate(entity, category, key, value, requestedBy, pref);
		pref = doPostCreationOperations(entity, category, pref, key, value, requestedBy);
		saveAndFlush(entity, category, pref, key, value, requestedBy, oldValue);

		return pref;
	}

	protected PREF saveAndFlush(ENTITY entity, EntityPrefCategory category, PREF pref, String key, String value,
			User requestedBy, String oldValue) {
		// The log line reads the value from the instance returned by the repository.
		pref = getRepository().saveAndFlush(pref);

		systemLogService.create(requestedBy,
				"Value for %s (%d %s) Changed in category [%s] & key [%s]. Old Value: %s. New Value: %s",
				category.getEntityName(), entity.getId(), entity.getName(), category.getDisplayName(), key, oldValue,
				pref.getValue());
		return pref;
	}

	/**
	 * Hook for subclasses; throwing here aborts the update before anything is changed or saved.
	 */
	protected void validateCreateOrUpdate(ENTITY entity, EntityPrefCategory category, String key, String value,
			User requestedBy, PREF pref) throws ValidationException {
		// nothing
	}

	protected PREF doPostCreationOperations(ENTITY entity, EntityPrefCategory category, PREF pref, String key,
			String value, User requestedBy) throws ValidationException {
		// The value is set first so that both validators below check the new value, with options
		// from the root key or category set alongside it.
		pref.setValue(value);
		pref.setOptions(getOptions(category, key, entity));
		EntityPrefValidationUtil.validate(pref);
		doCustomValidation(entity, pref);
		// Runs last, so the entity field is only mapped after both validations pass.
		mapPrefToField(entity, pref, requestedBy);
		return pref;
	}

	public List<PREF> read(long entityId, User requestedbyUser) throws ValidationException {
		return read(findEntityOrFail(entityId, requestedbyUser));
	}

	public List<PREF> read(User requestedBy, long categoryId, long entityId) throws ValidationException {
		EntityPrefCategory category = categoryService.readOrFail(categoryId);
		ENTITY entity = findEntityOrFail(entityId, requestedBy);
		// When a service is registered for the category, its result is used; otherwise, or when it
		// fails, the stored rows are returned.
		if (getCategoryServicesMap().containsKey(category.getName())
				&& getCategoryServicesMap().get(category.getName()) != null) {
			// An exception from the category service is logged, and the stored rows are returned
			// instead.
			try {
				return getCategoryServicesMap().get(category.getName()).read(entity);
			} catch (Exception e) {
				System.err.println("Error in reading category " + category.getName());
				e.printStackTrace();
				// delegate to base impl below
			}
		}

		return read(entity, category);
	}

	public List<PREF> read(ENTITY entity, EntityPrefCategory category) {
		return findByEntityAndCategoryOrderByKey(entity, category);
	}

	/**
	 * Unlike read(ENTITY), the result is neither sorted nor filtered for hidden prefs, and
	 * non-root categories are read only through their registered service, with no fallback to
	 * stored rows.
	 */
	public Map<String, List<PREF>> readAllPrefs(User requestedBy, long entityId) throws ValidationException {
		ENTITY entity = findEntityOrFail(entityId, requestedBy);
		Map<String, List<PREF>> allPrefs = new HashMap<String, List<PREF>>();
		for (EntityPrefCategory category : categoryService.read(false, getEntityName())) {
			List<PREF> prefs;
			if (category.getName().equals("root")) {
				prefs = findByEntityAndCategoryOrderByKey(entity, category);
				// The repository's list is extended in place with defaults for root keys that have
				// no stored row.
				prefs.addAll(getMissingRootPrefs(prefs, entity, category));
			} else {
				prefs = getCategoryServicesMap().get(category.getName()).read(entity);
			}
			allPrefs.put(category.getName(), prefs);
		}
		return allPrefs;
	}

	public List<PREF> read(ENTITY entity) {
		// Uses rootCategory from startUp.
		List<PREF> prefs = findByEntityAndCategoryOrderByKey(entity, rootCategory);

		prefs.addAll(getMissingRootPrefs(prefs, entity, rootCategory));
		prefs.addAll(getCategoriesAsPrefs(entity));

		// Sorts ascending by display name, prefs without one after those with one. Prefs without a
		// display name sort descending by category display name, so category "B" comes before
		// "A", and those whose category has none come last, as equals.
		prefs.sort((o1, o2) -> {
			if (o1.getDisplayName() != null && o2.getDisplayName() != null) {
				return o1.getDisplayName().compareTo(o2.getDisplayName());
			} else if (o1.getDisplayName() != null || o2.getDisplayName() != null) {
				return o1.getDisplayName() != null ? -1 : 1;
			} else {
				if (o1.getCategory() != null && o1.getCategory().getDisplayName() != null && o2.getCategory() != null
						&& o2.getCategory().getDisplayName() != null) {
					return o2.getCategory().getDisplayName().compareTo(o1.getCategory().getDisplayName());
				} else {
					return Boolean.compare(o1.getCategory() == null || o1.getCategory().getDisplayName() == null,
							o2.getCategory() == null || o2.getCategory().getDisplayName() == null);
				}

			}

		});
		// Filtering after sorting keeps the sorted order.
		prefs = removeHidden(prefs);
		return prefs;
	}

	public PREF readWithoutFail(ENTITY entity, EntityPrefCategory category, String key, String value)
			throws ValidationException {
		// The value is passed only to createPref; getRemoteHideKey throws for an unknown root key
		// or unregistered category, so new prefs are only built for known keys.
		PREF pref = read(createEntityPrefId(entity, category, key));
		if (pref == null) {
			// create implicitly
			pref = createPref(entity, category, key, value, getRemoteHideKey(category, key));
		}
		return pref;
	}

	public PREF readOrFail(ENTITY entity, EntityPrefCategory category, String key) throws ValidationException {
		PREF pref = read(createEntityPrefId(entity, category, key));
		if (pref == null) {
			throw new ValidationException(String.format("Key %s not found", key), HttpStatus.NOT_FOUND);
		}
		return pref;
	}

	/**
	 * Builds blank prefs for a creation form from the registered root keys, without an entity. A
	 * key is included only when its hide pref reads "true", with "false" as the default, while
	 * removeHidden defaults to "true". For example, a key with no stored hide pref shows up in
	 * read(ENTITY) but not here.
	 */
	public List<TemplatePref> getCreationTemplate(Map<String, String> allParams) {
		List<TemplatePref> prefs = new ArrayList<TemplatePref>();
		getRootKeys().forEach((key, value) -> {
			if (systemPrefService.getValue(value.remoteHideKey, "false").equals("true")) {
				// Table prefs are not included in the template
				if (value.dataType != PrefDataType.Table) {
					TemplatePref newPref = new TemplatePref(getEntityName(), key, rootCategory.getId(), rootCategory,
							value.value, value.dataType, value.remoteHideKey, value.displayName);
					newPref.setGroup(value.group);
					// Options are computed with a null entity and the request parameters.
					newPref.setOptions(value.getOptions(null, allParams));
					if (value.getAdditionaProperties() != null) {
						newPref.setRequired(value.getAdditionaProperties().isRequiredInCreateTemplate());
						newPref.setNumberOfOptionsAsList(value.getAdditionaProperties().getNumberOfOptionsAsList());
					}
					// The hidden-in-template flag drops a pref only after it has been fully built.
					if (value.getAdditionaProperties() == null || !value.getAdditionaProperties().isHiddenInCreateTemplate()) {
						prefs.add(newPref);
					}
					
				}
			}
		});
		return prefs;
	}

	/**
	 * Runs only the key's custom validator and passes a null entity, so validators reached this
	 * way must accept null; EntityPrefValidationUtil is not applied. Returns "Valid" when nothing
	 * throws.
	 */
	public String validate(String key, EntityPref value) throws ValidationException {
		if (!getRootKeys().containsKey(key)) {
			throw new ValidationException("Key not found.", HttpStatus.NOT_FOUND);
		}
		EntityPrefValue<?, PREF> entityPrefValue = getRootKeys().get(key);
		if (entityPrefValue.entityPrefValidationInterface != null) {
			entityPrefValue.entityPrefValidationInterface.validate(null, value);
		}

		return "Valid";
	}

	public ENTITY findOne(long entityId, User requestedBy) throws ValidationException {
		return findEntityOrFail(entityId, requestedBy);
	}

	protected PREF read(ID entityPrefId) {
		return getRepository().findOne(entityPrefId);
	}

	public PREF update(long entityId, long categoryId, String key, String value, User requestedBy)
			throws ValidationException {
		return createOrUpdate(findEntityOrFail(entityId, requestedBy), categoryService.readOrFail(categoryId), key,
				value, requestedBy);
	}

	protected String getRemoteHideKey(EntityPrefCategory category, String key) throws ValidationException {
		// "root" is matched ignoring case here and in the three lookups below, while
		// doCustomValidation, mapPrefToField and the read methods compare against "root" exactly.
		if (category.getName().equalsIgnoreCase("root")) {
			if (!getRootKeys().containsKey(key)) {
				throw new ValidationException("Remote hide key not found in root " + key, HttpStatus.NOT_FOUND);
			} else {
				return getRootKeys().get(key).remoteHideKey;
			}
		} else {
			if (!getCategoryServicesMap().containsKey(category.getName())) {
				throw new ValidationException("Remote hide key not found in category " + key, HttpStatus.NOT_FOUND);
			} else {
				return getCategoryServicesMap().get(category.getName()).getRemoteHideKey();
			}
		}
	}

	protected PrefDataType getDataType(EntityPrefCategory category, String key) throws ValidationException {
		if (category.getName().equalsIgnoreCase("root")) {
			if (!getRootKeys().containsKey(key)) {
				throw new ValidationException("Data type not found in root " + key, HttpStatus.NOT_FOUND);
			} else {
				return getRootKeys().get(key).dataType;
			}
		} else {
			if (!getCategoryServicesMap().containsKey(category.getName())) {
				throw new ValidationException("Data type key not found in category " + key, HttpStatus.NOT_FOUND);
			} else {
				return getCategoryServicesMap().get(category.getName()).getDataType();
			}
		}
	}

	protected Map<String, String> getOptions(EntityPrefCategory category, String key, ENTITY entity)
			throws ValidationException {
		if (category.getName().equalsIgnoreCase("root")) {
			if (!getRootKeys().containsKey(key)) {
				throw new ValidationException("Data type not found in root " + key, HttpStatus.NOT_FOUND);
			} else {
				// Root options are computed per entity; non-root categories return one options map
				// for every key.
				return getRootKeys().get(key).getOptions(entity);
			}
		} else {
			if (!getCategoryServicesMap().containsKey(category.getName())) {
				throw new ValidationException("Data type key not found in category " + key, HttpStatus.NOT_FOUND);
			} else {
				return getCategoryServicesMap().get(category.getName()).getOptions();
			}
		}
	}

	protected String getGroup(EntityPrefCategory category, String key) throws ValidationException {
		if (category.getName().equalsIgnoreCase("root")) {
			if (!getRootKeys().containsKey(key)) {
				throw new ValidationException("Group not found in root " + key, HttpStatus.NOT_FOUND);
			} else {
				return getRootKeys().get(key).group;
			}
		} else {
			if (!getCategoryServicesMap().containsKey(category.getName())) {
				throw new ValidationException("Group not found in category " + key, HttpStatus.NOT_FOUND);
			} else {
				return getCategoryServicesMap().get(category.getName()).getGroup();
			}
		}
	}

	/**
	 * Falls back to the key itself for keys that are not registered.
	 */
	protected String getDisplayname(String key) {
		if (!getRootKeys().containsKey(key)) {
			return key;
		} else {
			return getRootKeys().get(key).displayName;
		}
	}

	/**
	 * Runs the root key's or the category's validator when one is set; a missing validator passes,
	 * while an unknown key or category throws NOT_FOUND.
	 */
	private void doCustomValidation(ENTITY entity, PREF pref) throws ValidationException {
		if (pref.getCategoryName().equals("root")) {
			if (!getRootKeys().containsKey(pref.getKey())) {
				throw new ValidationException("Custom Validation not found in root " + pref.getKey(),
						HttpStatus.NOT_FOUND);
			} else {
				if (getRootKeys().get(pref.getKey()).entityPrefValidationInterface != null) {
					getRootKeys().get(pref.getKey()).entityPrefValidationInterface.validate(entity, pref);
				}
			}
		} else {
			if (!getCategoryServicesMap().containsKey(pref.getCategoryName())) {
				throw new ValidationException("Custom Validation key not found in category " + pref.getKey(),
						HttpStatus.NOT_FOUND);
			} else {
				if (getCategoryServicesMap().get(pref.getCategoryName()).getCustomValidation() != null) {
					getCategoryServicesMap().get(pref.getCategoryName()).getCustomValidation().validate(entity, pref);
				}
			}
		}
	}

	/**
	 * Only root prefs whose key has a mapped field are copied onto the entity. When
	 * getCrudService() returns null, a message is printed and mapping is skipped, but the pref is
	 * still saved.
	 */
	private void mapPrefToField(ENTITY entity, PREF pref, User modifiedBy) {
		if (pref.getCategoryName().equals("root")) {
			EntityPrefValue<ENTITY, PREF> prefValue = getRootKeys().get(pref.getKey());

			if (prefValue != null && prefValue.getAdditionaProperties() != null
					&& prefValue.getAdditionaProperties().getMappedField() != null) {
				if (getCrudService() == null) {
					System.err.println("getCrudService() not overridden in EntityPrefService " + entity.getName());
					return;
				}

				prefValue.getAdditionaProperties().getMappedField().map(entity, pref);
			}
		}
	}

	/**
	 * Prefs with a null or empty hide key are dropped. Others are kept when their system pref
	 * parses as true, with "true" as the default; for example "TRUE" keeps a pref and "yes" drops
	 * it.
	 */
	protected List<PREF> removeHidden(List<PREF> prefs) {
		List<PREF> visiblePrefs = new ArrayList<PREF>();
		for (PREF _pref : prefs) {
			if (_pref.getRemoteHideKey() != null && !_pref.getRemoteHideKey().equals("")) {
				boolean flag = Boolean.parseBoolean(systemPrefService.getValue(_pref.getRemoteHideKey(), "true"));
				if (flag) {
					visiblePrefs.add(_pref);
				}
			}
		}
		return visiblePrefs;
	}

	/**
	 * Matches stored prefs to root keys ignoring case. Matched prefs get fresh options, group and
	 * display name in place; unmatched keys get a newly built pref. For example, with root keys
	 * {a, b} and stored [A], A is refreshed and one pref for b is returned.
	 */
	private List<? extends PREF> getMissingRootPrefs(List<PREF> prefs, ENTITY entity, EntityPrefCategory rootCategory) {
		List<PREF> missingPrefs = new ArrayList<PREF>();
		PREF missingRootPref = null;
		boolean found = false;
		for (Map.Entry<String, EntityPrefValue<ENTITY, PREF>> entry : getRootKeys().entrySet()) {
			found = false;
			for (PREF pref : prefs) {
				if (pref.getKey().equalsIgnoreCase(entry.getKey())) {
					found = true;
					doPostFoundOperations(pref, entry.getValue(), entity);
				}
			}
			// The non-short-circuit & evaluates isDoNotAddIfMissing for every key, found or not.
			if (!found & !isDoNotAddIfMissing(entry.getKey(), entity)) {
				missingRootPref = createMissingRootPref(entity, rootCategory, entry.getKey(), entry.getValue(),
						entry.getValue().getOptions(entity), entry.getValue().group);
				if (entry.getValue().additionaProperties != null
						&& entry.getValue().additionaProperties.getFieldPrefMapping() != null) {
					// With a field mapping, the default value is replaced by the value read from
					// the entity.
					missingRootPref.setValue(entry.getValue().additionaProperties.getFieldPrefMapping().getValue(entity,
							missingRootPref));
				}
				missingPrefs.add(missingRootPref);
			}
			found = false;
		}
		return missingPrefs;
	}

	protected PREF doPostFoundOperations(PREF pref, EntityPrefValue<ENTITY, PREF> value, ENTITY entity) {
		pref.setOptions(value.getOptions(entity));
		pref.setGroup(value.group);
		pref.setDisplayName(value.displayName);
		return pref;
	}

	/**
	 * Hook for subclasses to suppress the default pref for a key.
	 */
	protected boolean isDoNotAddIfMissing(String key, ENTITY entity) {
		return false;
	}

	/**
	 * Builds one pref per non-root category; a category whose creation throws ValidationException
	 * is printed and left out.
	 */
	private List<? extends PREF> getCategoriesAsPrefs(ENTITY entity) {
		List<PREF> prefs = new ArrayList<PREF>();
		categoryService.read(false, getEntityName()).forEach(category -> {
			if (!category.getName().equals("root")) {
				try {
					prefs.add(createCategoryAsPref(entity, category));
				} catch (ValidationException e) {
					System.err.println("Error in creating category as pref " + category.getName());
					e.printStackTrace();
				}
			}

		});
		return prefs;
	}

}
