/*
 * Keeps journal lines as plain NamedEntity rows, using the shared named-entity repository and
 * entity service. Create and update apply no checks and change no fields. Filtered reads go to
 * JournalLineFilterService. JournalTablePrefService calls this service to create one line per
 * table row and to page a vendor's lines.
 */
package example;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import umun.core.constants.ValidationException;
import umun.entity.model.impl.NamedEntity;
import umun.entity.repository.impl.NamedEntityCRUDRepository;
import umun.entity.service.impl.NamedEntityCRUDService;
import umun.entity.templates.repository.EntityCRUDRepository;
import umun.entity.templates.service.EntityFilterService;
import umun.entity.templates.service.EntityService;
import umun.entity.templates.service.PaginatedEntityCRUDService;
import umun.iam.model.User;

/**
 * Creates and pages the journal lines, the rows of the journal table.
 */
@Service
public class JournalLineCRUDService extends PaginatedEntityCRUDService<NamedEntity> {

	@Autowired
	private NamedEntityCRUDRepository repository;

	@Autowired
	private NamedEntityCRUDService namedEntityCRUDService;

	@Autowired
	private JournalLineFilterService filterService;

	/**
	 * Borrowed from the named-entity CRUD service, so journal lines go through the same entity
	 * service as every other NamedEntity.
	 */
	@Override
	protected EntityService<NamedEntity, ?, ?> getEntityService() {
		return namedEntityCRUDService.getEntityService();
	}

	@Override
	protected EntityCRUDRepository<NamedEntity> getRepository() {
		return repository;
	}

	@Override
	protected String getEntityName() {
		return "Journal line";
	}

	/**
	 * Accepts any line, including one with a null name; createSubEntities passes a null name for a
	 * row without a sub-entity.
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

	/**
	 * Returns the saved entity untouched, so an update request changes none of its fields.
	 */
	@Override
	protected NamedEntity setValuesOnUpdate(NamedEntity savedEntity, NamedEntity entity, User modifiedBy)
			throws ValidationException {
		return savedEntity;
	}

	/**
	 * The entity is stored exactly as given.
	 */
	@Override
	protected NamedEntity setVariablesOnCreate(NamedEntity entity) throws ValidationException {
		return entity;
	}

	@Override
	protected EntityFilterService<NamedEntity> getFilterService() {
		return filterService;
	}
}
