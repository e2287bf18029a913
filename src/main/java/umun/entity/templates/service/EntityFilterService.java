/*
 * Contract for reading entities that match a NamedEntity filter, either in full or one page at a
 * time, used by EntityCRUDService and its paginated subclass.
 */
package umun.entity.templates.service;

import java.util.List;

import org.springframework.data.domain.Slice;

import umun.core.constants.ValidationException;
import umun.entity.model.impl.NamedEntity;
import umun.iam.model.Meta;

public abstract class EntityFilterService<ENTITY extends Meta> {

	protected abstract Slice<ENTITY> read(NamedEntity filter, int page) throws ValidationException;

	protected abstract List<ENTITY> read(NamedEntity filter) throws ValidationException;

}
