/*
 * Adds paged reads of non-deleted entities, newest id first, to the CRUD template, attaching prefs
 * to each page.
 */
package umun.entity.templates.service;

import java.util.Set;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Slice;

import umun.core.constants.ValidationException;
import umun.entity.model.impl.NamedEntity;
import umun.iam.model.Meta;

public abstract class PaginatedEntityCRUDService<ENTITY extends Meta> extends EntityCRUDService<ENTITY> {

	/**
	 * Fixed page size for the id-ordered reads; filtered reads get their page size from the filter
	 * service.
	 */
	public static final int PAGE_SIZE = 40;

	public Slice<ENTITY> read(int page) {
		return addPrefs(getRepository().findByDeletedOrderByIdDesc(false, new PageRequest(page, PAGE_SIZE)));
	}

	public Slice<ENTITY> read(NamedEntity filter, int page) throws ValidationException {
		return addPrefs(getFilterService().read(filter, page));
	}

	public Slice<ENTITY> read(Set<Long> ids, int page) throws ValidationException {
		return addPrefs(
				getRepository().findByDeletedAndIdInOrderByIdDesc(false, ids, new PageRequest(page, PAGE_SIZE)));
	}

	/**
	 * Null or empty slices skip pref loading; a ValidationException while adding prefs is logged
	 * and the slice is still returned.
	 */
	protected Slice<ENTITY> addPrefs(Slice<ENTITY> slice) {
		if (slice != null && slice.hasContent()) {
			try {
				getEntityService().addPrefs(slice.getContent());
			} catch (ValidationException e) {
				System.err.println("Error in adding prefs");
				e.printStackTrace();
			}
		}
		return slice;
	}
}
