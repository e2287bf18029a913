/*
 * Fetches the preferences of one named entity within one category, ordered by key; Spring Data
 * matches both associations by their identifiers.
 */
package umun.entity.repository.impl;

import java.util.List;

import org.springframework.stereotype.Repository;

import umun.entity.model.EntityPrefCategory;
import umun.entity.model.impl.NamedEntity;
import umun.entity.model.impl.NamedEntityPref;
import umun.entity.model.impl.NamedEntityPrefId;
import umun.entity.repository.EntityPrefRepository;

@Repository
public interface NamedEntityPrefRepository extends EntityPrefRepository<NamedEntityPref, NamedEntityPrefId> {
    List<NamedEntityPref> findByNamedEntityAndCategoryOrderByKey(NamedEntity namedEntity, EntityPrefCategory category);
}
