/*
 * Runs a vendor's journal table. Each row of the table is a journal-line NamedEntity, and each
 * cell is a JournalLinePref. Rows are read either by the vendor's stored row ids or by a name
 * search. Cells for one page of rows are loaded in a single query. On create, every incoming row
 * first becomes a new journal line, and then each of its cells is written against that line. Row
 * id -1 marks the table key itself, and the -1 mapping is shared by findSubEntityOrFail,
 * subEntityId and the repository's >= 0 filter.
 */
package example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Slice;
import org.springframework.data.domain.SliceImpl;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

import umun.core.constants.ValidationException;
import umun.entity.model.EntityPref;
import umun.entity.model.EntityPrefCategory;
import umun.entity.model.EntityPrefValue;
import umun.entity.model.PrefDataType;
import umun.entity.model.TablePref;
import umun.entity.model.impl.NamedEntity;
import umun.entity.model.impl.TemplatePref;
import umun.entity.repository.EntityPrefRepository;
import umun.entity.repository.impl.NamedEntityCRUDRepository;
import umun.entity.service.EntityPrefCategoryInterface;
import umun.entity.service.TablePrefService;
import umun.entity.templates.service.EntityCRUDService;
import umun.iam.model.User;

/**
 * A vendor's journal: rows are journal lines, columns an account, a credit and a debit. The key
 * "journal" is the table key itself, written once the rows are created; its hide flag keeps it out
 * of the rows.
 */
@Service
public class JournalTablePrefService extends TablePrefService<NamedEntity, NamedEntity, JournalLinePref, JournalLinePrefId> {

	/**
	 * Used as the table name of every cell, and as the value of the vendor's "journal" key in
	 * VendorPrefService, which ties the two together.
	 */
	public static final String TABLE_NAME = "journal-lines";

	@Autowired
	private JournalLinePrefRepository repository;

	@Autowired
	private NamedEntityCRUDRepository namedEntityCRUDRepository;

	@Autowired
	private JournalLineCRUDService journalLineCRUDService;

	/**
	 * A LinkedHashMap, so columns keep the order in which addKeys registers them; readForCreation
	 * relies on that order.
	 */
	private Map<String, EntityPrefValue<NamedEntity, JournalLinePref>> rootKeys = new LinkedHashMap<>();

	private Map<String, EntityPrefCategoryInterface<NamedEntity, JournalLinePref, JournalLinePrefId, ?>> categoryServicesMap = new HashMap<>();

	/**
	 * Registers three columns, then the Table-typed "journal" key whose value is the table name.
	 * readForCreation skips the "journal" key because of its Table type.
	 */
	@PostConstruct
	public void addKeys() {
		addRootKeys("--jt-account", "", "journal-account-visible", PrefDataType.String, null, "Account", null, null, true,
				null);
		addRootKeys("--jt-transaction-credits", "0", "journal-credits-visible", PrefDataType.Double_Positive, null,
				"Credit", null, null, true, null);
		addRootKeys("--jt-transaction-debits", "0", "journal-debits-visible", PrefDataType.Double_Positive, null,
				"Debit", null, null, true, null);
		addRootKeys("journal", TABLE_NAME, "journal-table-key-visible", PrefDataType.Table, null, "Journal", null, null,
				false, null);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Slice<NamedEntity> readSubEntities(NamedEntity entity, int page, String subEntityNameFilter)
			throws ValidationException {
		// With no search term, the rows are the vendor's stored row ids, read a page at a time.
		if (subEntityNameFilter == null) {
			return journalLineCRUDService.read(repository.findSubEntityIds(entity.getId(), TABLE_NAME), page);
		}
		// The filter's name carries the search term, its entity name the line kind and its id the
		// vendor; JournalLineFilterService passes these to findLines as ?2, ?1 and ?3.
		NamedEntity filter = new NamedEntity(subEntityNameFilter, JournalLinePrefService.ENTITY_NAME);
		filter.setId(entity.getId());
		return journalLineCRUDService.read(filter, page);
	}

	@Override
	protected JournalLinePref createMissingRootPref(NamedEntity entity, EntityPrefCategory category, String key,
			EntityPrefValue<NamedEntity, JournalLinePref> value, Map<String, String> options, String group,
			NamedEntity subEntity) {
		// Unlike createPref, this reads subEntity.getId() directly, so subEntity must be non-null
		// here.
		return new JournalLinePref(entity.getId(), TABLE_NAME, subEntity.getId(), key, category, value.value,
				value.dataType, value.remoteHideKey, value.displayName, options, group);
	}

	/**
	 * -1 stands for no row: the table key itself.
	 */
	@Override
	protected NamedEntity findSubEntityOrFail(long subEntityId, User requestedBy) throws ValidationException {
		// Any negative id means no row and returns null, which subEntityId turns back into -1.
		if (subEntityId < 0) {
			return null;
		}
		// Only a non-deleted entity of the journal-line kind counts; a vendor id or a deleted line
		// gives 404.
		NamedEntity line = namedEntityCRUDRepository.findByEntityNameAndIdAndDeletedOrderByName(
				JournalLinePrefService.ENTITY_NAME, subEntityId, false);
		if (line == null) {
			throw new ValidationException("Journal line not found", HttpStatus.NOT_FOUND);
		}
		return line;
	}

	@Override
	protected JournalLinePref createPref(NamedEntity entity, EntityPrefCategory category, String key,
			String defaultValue, String remoteHideKey, NamedEntity subEntity) throws ValidationException {
		return new JournalLinePref(entity.getId(), TABLE_NAME, subEntityId(subEntity), key, category, defaultValue,
				getDataType(category, key), remoteHideKey, getDisplayname(key), getOptions(category, key, entity),
				getGroup(category, key));
	}

	@Override
	protected List<JournalLinePref> readSavedPrefs(NamedEntity entity, Slice<NamedEntity> subEntities,
			EntityPrefCategory rootCategory) {
		// An empty page returns at once, so the IN query never gets an empty list.
		if (!subEntities.hasContent()) {
			return new ArrayList<>();
		}
		return repository.findByEntityIdAndTableNameAndSubEntityIdIn(entity.getId(), TABLE_NAME,
				subEntities.getContent().stream().map(NamedEntity::getId).collect(Collectors.toList()));
	}

	@Override
	protected JournalLinePrefId createEntityPrefId(NamedEntity entity, EntityPrefCategory rootCategory, String key,
			NamedEntity subEntity) {
		return new JournalLinePrefId(entity.getId(), TABLE_NAME, subEntityId(subEntity), key, rootCategory.getId());
	}

	private Long subEntityId(NamedEntity subEntity) {
		// null maps to -1, the table-key row, so create and id lookup agree with
		// findSubEntityOrFail.
		return subEntity == null ? -1L : subEntity.getId();
	}

	@Override
	protected Map<String, EntityPrefValue<NamedEntity, JournalLinePref>> getRootKeys() {
		return rootKeys;
	}

	/**
	 * Each row becomes a journal line, and each of its prefs a cell of that line.
	 */
	@Override
	protected void createSubEntities(NamedEntity entity, String tableName, List<TablePref<EntityPref>> tablePrefs,
			User requestedBy) throws ValidationException {
		// Rows are handled in order, and each one creates its line before its cells, because the
		// cells need the new line's id. If a row fails, the rows before it are already written.
		for (TablePref<EntityPref> row : tablePrefs) {
			// A row with no sub-entity gives a line with a null name.
			NamedEntity line = journalLineCRUDService.create(new NamedEntity(row.subEntity == null ? null
					: row.subEntity.getName(), JournalLinePrefService.ENTITY_NAME), requestedBy);
			for (EntityPref cell : row.prefs) {
				// rootCategory is inherited, so every cell is written to the root category.
				createOrUpdate(entity, rootCategory, cell.getKey(), cell.getValue(), requestedBy, line);
			}
		}
	}

	/**
	 * One blank line with every column at its default.
	 */
	@Override
	public Slice<TablePref<EntityPref>> readForCreation(String tableName, User user,
			Map<String, String> allRequestParams) {
		// Every non-Table root key becomes a default cell: Account "", Credit "0", Debit "0", in
		// that order.
		List<EntityPref> cells = new ArrayList<>();
		rootKeys.forEach((key, value) -> {
			if (value.dataType != PrefDataType.Table) {
				cells.add(new TemplatePref(getEntityName(), key, rootCategory.getId(), rootCategory, value.value,
						value.dataType, value.remoteHideKey, value.displayName));
			}
		});
		List<TablePref<EntityPref>> rows = new ArrayList<>();
		// The template row has an empty name and no id, because it is not saved.
		rows.add(new TablePref<>(new NamedEntity("", JournalLinePrefService.ENTITY_NAME), cells));
		return new SliceImpl<>(rows);
	}

	@Override
	protected Map<String, EntityPrefCategoryInterface<NamedEntity, JournalLinePref, JournalLinePrefId, ?>> getCategoryServicesMap() {
		return categoryServicesMap;
	}

	@Override
	protected List<JournalLinePref> findByEntityAndCategoryOrderByKey(NamedEntity entity, EntityPrefCategory category) {
		return repository.findByEntityIdAndCategoryIdOrderByKey(entity.getId(), category.getId());
	}

	@Override
	protected NamedEntity findEntityOrFail(long entityId, User requestedBy) throws ValidationException {
		// Checks that the entity is a live vendor; a journal line's id gives 404.
		NamedEntity vendor = namedEntityCRUDRepository.findByEntityNameAndIdAndDeletedOrderByName(
				VendorPrefService.ENTITY_NAME, entityId, false);
		if (vendor == null) {
			throw new ValidationException("vendor not found", HttpStatus.NOT_FOUND);
		}
		return vendor;
	}

	@Override
	protected String getEntityName() {
		return VendorPrefService.ENTITY_NAME;
	}

	@Override
	protected EntityCRUDService<NamedEntity> getCrudService() {
		return journalLineCRUDService;
	}

	@Override
	protected EntityPrefRepository<JournalLinePref, JournalLinePrefId> getRepository() {
		return repository;
	}
}
