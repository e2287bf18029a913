/*
 * Manages preferences laid out as a table, where each row is a sub-entity of a parent entity and
 * each column is a root key registered through addRootKeys. Reading loads one page of
 * sub-entities, fetches their saved prefs, indexes them by sub-entity id and key, and builds a
 * fresh pref for every root key that has none saved, then drops hidden ones. Writing finds the
 * parent, creates sub-entities first when the row id is negative, then reads or builds the pref,
 * runs post-creation work, copies it onto a mapped sub-entity field and saves it. startUp must run
 * before reads, since it sets rootCategory and registers this service with TablePrefController.
 */
package umun.entity.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Slice;
import org.springframework.data.domain.SliceImpl;
import org.springframework.http.HttpStatus;

import umun.core.constants.ValidationException;
import umun.entity.controller.TablePrefController;
import umun.entity.model.EntityPref;
import umun.entity.model.EntityPrefCategory;
import umun.entity.model.EntityPrefProp;
import umun.entity.model.EntityPrefValue;
import umun.entity.model.PrefDataType;
import umun.entity.model.TableEntityPref;
import umun.entity.model.TableEntityPrefId;
import umun.entity.model.TablePref;
import umun.entity.model.TablePrefSlotItem;
import umun.entity.model.TablePrefValidationValue;
import umun.entity.util.EntityPrefValidationUtil;
import umun.iam.model.Meta;
import umun.iam.model.User;

/**
 * ENTITY owns the table, SUB_ENTITY is one row, PREF is one cell value and ID is the composite key
 * built from entity, category, key and sub-entity.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class TablePrefService<ENTITY extends Meta, SUB_ENTITY extends Meta, PREF extends TableEntityPref, ID extends TableEntityPrefId>
		extends EntityPrefOverrideService<ENTITY, PREF, ID> {

	public abstract String getTableName();

	protected abstract Slice<SUB_ENTITY> readSubEntities(ENTITY entity, int page, String subEntityNameFilter)
			throws ValidationException;

	protected abstract PREF createMissingRootPref(ENTITY entity, EntityPrefCategory category, String key,
			EntityPrefValue<ENTITY, PREF> entityPrefValue, Map<String, String> options, String group,
			SUB_ENTITY subEntity);

	protected abstract SUB_ENTITY findSubEntityOrFail(long subEntityId, User requestedBy) throws ValidationException;

	protected abstract PREF createPref(ENTITY entity, EntityPrefCategory rootCategory, String key, String defaultValue,
			String remoteHideKey, SUB_ENTITY subEntity) throws ValidationException;

	protected abstract List<PREF> readSavedPrefs(ENTITY entity, Slice<SUB_ENTITY> subEntities,
			EntityPrefCategory rootCategory);

	protected abstract ID createEntityPrefId(ENTITY entity, EntityPrefCategory rootCategory, String key,
			SUB_ENTITY subEntity);

	@Override
	protected abstract Map<String, EntityPrefValue<ENTITY, PREF>> getRootKeys();

	protected abstract void createSubEntities(ENTITY entity, String tableName, List<TablePref<EntityPref>> tablePrefs,
			User requestedBy) throws ValidationException;

	@Override
	public void startUp(ContextRefreshedEvent event) {
		// rootCategory is used later by read and by the missing-pref merge, so reads before this
		// event would pass a null category.
		this.rootCategory = categoryService.findRootCategory(getEntityName());
		TablePrefController.addServiceReference(getEntityName(), getTableName(), this);
	}

	@Override
	public void addRootKeys(String rootKey, String defaultValue, String remoteHideKey, PrefDataType dataType,
			EntityPrefOptionsInterface options, String displayName,
			EntityPrefValidationInterface<ENTITY, PREF> validationInterface, String group, boolean hidden,
			EntityPrefProp<ENTITY, PREF> additionalProperties) {
		systemPrefService.getValue(remoteHideKey, String.valueOf(hidden));
		// Each value is tagged with getTableName(), so every root key added here belongs to this
		// table, and getRootKeys() gives the columns and their order for every row.
		getRootKeys().put(rootKey, new EntityPrefValue<>(defaultValue, remoteHideKey, dataType, options, displayName,
				validationInterface, group, additionalProperties, getTableName()));
	}

	public PREF createOrUpdate(ENTITY entity, EntityPrefCategory category, String key, String value, User requestedBy,
			SUB_ENTITY subEntity) throws ValidationException {
		PREF pref = readWithoutFail(entity, category, key, value, subEntity);

		// The value is captured before post-creation work can change the pref, so saveAndFlush
		// gets both the stored and the new value.
		String oldValue = pref.getValue();
		
		pref = doPostCreationOperations(entity, category, pref, key, value, requestedBy);
		
		// Mapping happens before the save, so the pref is written after any field copy; mapping
		// only applies to root-category prefs with a mapped field.
		mapSubEntityPrefToField(subEntity, pref, requestedBy);

		saveAndFlush(entity, category, pref, key, value, requestedBy, oldValue);
		return pref;
	}

	public Slice<TablePref<PREF>> read(String tableName, long entityId, int page, String subEntityNameFilter,
			User requestedBy) throws ValidationException {
		ENTITY entity = findEntityOrFail(entityId, requestedBy);

		Slice<SUB_ENTITY> subEntities = readSubEntities(entity, page, subEntityNameFilter);
		List<PREF> savedPrefs = readSavedPrefs(entity, subEntities, rootCategory);

		Map<String, PREF> savedPrefsMap = new HashMap<>();
		savedPrefs.forEach(pref -> {
			// Keys join sub-entity id and pref key, e.g. sub-entity 7 with key "amount" gives
			// "7::::amount", so the same key in different rows never collides.
			savedPrefsMap.put(createKeyForSubEntityMap(pref.getKey(), pref.getSubEntityId()), pref);
		});
		return mergeMissingPrefs(entity, subEntities, page, savedPrefsMap);
	}

	public PREF readWithoutFail(ENTITY entity, EntityPrefCategory category, String key, String value,
			SUB_ENTITY subEntity) throws ValidationException {
		// A lookup by the composite id; when nothing is stored, a new pref is built with the
		// incoming value as its default, and it is not saved here.
		PREF pref = read(createEntityPrefId(entity, category, key, subEntity));
		if (pref == null) {
			pref = createPref(entity, category, key, value, getRemoteHideKey(category, key), subEntity);

		}
		return pref;
	}

	public PREF update(long entityId, long categoryId, String key, String value, User requestedBy, String tableName,
			long subEntityId, List<TablePref<EntityPref>> doubleListOfTablePref) throws ValidationException {
		ENTITY entity = findEntityOrFail(entityId, requestedBy);

		// A negative id marks a row not yet stored; its sub-entities are created from the
		// submitted table rows before the sub-entity lookup below.
		if (subEntityId < 0) {
			createSubEntities(entity, tableName, doubleListOfTablePref, requestedBy);
		}
		return createOrUpdate(entity, categoryService.readOrFail(categoryId), key, value, requestedBy,
				findSubEntityOrFail(subEntityId, requestedBy));
	}

	// ************************ Add prefs to fields ************************//

	private void mapSubEntityPrefToField(SUB_ENTITY subEntity, PREF pref, User modifiedBy) {
		// Only prefs in the category named "root" are copied onto sub-entity fields.
		if (pref.getCategoryName().equals("root")) {
			EntityPrefValue<ENTITY, PREF> prefValue = getRootKeys().get(pref.getKey());
			if (prefValue != null && prefValue.getAdditionaProperties() != null
					&& prefValue.getAdditionaProperties().getSubEntityMappedField() != null) {

				// Without a CRUD service the mapping is skipped with a log line, but the caller
				// still saves the pref.
				if (getCrudService() == null) {
					System.err.println("getCrudService() not overridden in EntityPrefService " + subEntity.getName());
					return;
				}
				prefValue.getAdditionaProperties().getSubEntityMappedField().map(subEntity, pref);
			}
		}
	}

	// ************************ Add prefs to fields End ************************//

	private Slice<TablePref<PREF>> mergeMissingPrefs(ENTITY entity, Slice<SUB_ENTITY> subEntities, int page,
			Map<String, PREF> savedPrefsMap) {

		List<TablePref<PREF>> missingPrefs = new ArrayList<>();
		// Every row gets one pref per registered root key: the saved one after
		// doPostFoundOperations, or a newly built one from the key's options and group.
		subEntities.forEach(sub -> {
			List<PREF> prefs = new ArrayList<>();
			getRootKeys().forEach((key, value) -> {
				if (savedPrefsMap.containsKey(createKeyForSubEntityMap(key, sub.getId()))) {
					prefs.add(doPostFoundOperations(savedPrefsMap.get(createKeyForSubEntityMap(key, sub.getId())), value,
							entity));
				} else {
					prefs.add(createMissingRootPref(entity, rootCategory, key, value, value.getOptions(entity), value.group,
							sub));
				}
			});
			// Hidden prefs are removed per row, and slot items come from getSlotItems, which gives
			// null unless overridden.
			missingPrefs.add(new TablePref<PREF>(sub, removeHidden(prefs), getSlotItems(sub)));
		});
		// The result keeps the sub-entity page's size and hasNext, so paging over table rows
		// follows the sub-entity query.
		return new SliceImpl<>(missingPrefs, new PageRequest(page, subEntities.getSize()), subEntities.hasNext());
	}

	private String createKeyForSubEntityMap(String key, long subEntityId) {
		return String.format("%d::::%s", subEntityId, key);
	}

	public Slice<TablePref<EntityPref>> readForCreation(String tableName, User user,
			Map<String, String> allRequestParams) {
		// Subclasses that support building new table rows must override this; the base version
		// always throws.
		throw new UnsupportedOperationException("Do not call this method: readForCreation - Override in sub class");
	}

	protected TablePrefSlotItem[] getSlotItems(SUB_ENTITY sub) {
		return null;
	}

	@Override
	public String validate(String key, EntityPref pref) throws ValidationException {
		// The shared utility check runs first, and its exception stops the inherited validation
		// from running.
		EntityPrefValidationUtil.validate(pref);

		System.out.println(pref.getKey());
		return super.validate(key, pref);
	}

	// Sums credit and debit values across all rows, in decimal so that amounts such as cents add
	// up exactly, and rejects the table when the totals differ. An empty table gives 0 and 0 and
	// passes. A non-numeric value throws NumberFormatException.
	public String validateAll(String key, TablePrefValidationValue value) throws ValidationException {

		BigDecimal totalCredits = BigDecimal.ZERO;
		BigDecimal totalDebits = BigDecimal.ZERO;
		for (TablePref<EntityPref> tablePref : value.tablePrefs) {
			for (EntityPref pref : tablePref.prefs) {
				// Only these two keys count toward the totals; all other cells in a row are
				// ignored.
				if (pref.getKey().equals("--jt-transaction-credits")) {
					// The value goes through a double, and BigDecimal.valueOf uses the double's
					// shortest decimal form, so "0.1" becomes 0.1 instead of the double's full
					// binary expansion.
					totalCredits = totalCredits.add(BigDecimal.valueOf(Double.parseDouble(pref.getValue())));
				}
				if (pref.getKey().equals("--jt-transaction-debits")) {
					totalDebits = totalDebits.add(BigDecimal.valueOf(Double.parseDouble(pref.getValue())));
				}
			}
		}
		// compareTo ignores scale, so credits 10.5 + 4.5 = 15.0 against debits of 15 are treated
		// as equal; equals would reject them.
		if (totalCredits.compareTo(totalDebits) != 0) {
			throw new ValidationException("Total Credits != Total Debits", HttpStatus.NOT_ACCEPTABLE);
		}
		value.tablePrefs.forEach(p -> {
			p.prefs.forEach(pref -> {
				System.out.println(pref.getKey());
				System.out.println(pref.getValue());
				System.out.println("TODO: validation");
			});
		});

		// "Valid" is returned only after the totals matched.
		return "Valid";
	}
}
