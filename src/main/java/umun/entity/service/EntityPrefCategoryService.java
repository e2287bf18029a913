/*
 * Looks up pref categories by name, entity name and deleted flag. A missing live category is
 * created on demand, and an unknown id becomes a not-found error.
 */
package umun.entity.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

import umun.core.constants.ValidationException;
import umun.entity.model.EntityPrefCategory;
import umun.entity.repository.EntityPrefCategoryRepository;

@Service
public class EntityPrefCategoryService {

	@Autowired
	private EntityPrefCategoryRepository repository;

	/**
	 * Each entity name gets its own category named root, created on first use with no hide key.
	 */
	public EntityPrefCategory findRootCategory(String entityName) {
		return readWithoutFail("root", entityName, null, "root");
	}

	/**
	 * Finds the live category of that name and entity name, or makes it.
	 */
	public EntityPrefCategory readWithoutFail(String name, String entityName, String remoteHideKey, String displayName) {
		// Only rows with deleted false are searched, so if a deleted category has the same name, a
		// new one is saved instead.
		EntityPrefCategory category = repository.findByNameAndAndEntityNameAndDeleted(name, entityName, false);
		if (category == null) {
			category = repository.saveAndFlush(new EntityPrefCategory(name, entityName, remoteHideKey, displayName));
		}
		return category;
	}

	public EntityPrefCategory readOrFail(long categoryId) throws ValidationException {
		EntityPrefCategory category = repository.findOne(categoryId);
		if (category == null) {
			throw new ValidationException("Category not found", HttpStatus.NOT_FOUND);
		}
		return category;
	}

	public List<EntityPrefCategory> read(boolean deleted, String entityName) {
		return repository.findByDeletedAndEntityName(deleted, entityName);
	}
}
