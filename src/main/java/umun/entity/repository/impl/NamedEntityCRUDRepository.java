/*
 * Queries named entities of one entity name, selecting deleted or live rows by flag; the list
 * comes back sorted by name.
 */
package umun.entity.repository.impl;

import java.util.List;

import org.springframework.stereotype.Repository;

import umun.entity.model.impl.NamedEntity;
import umun.entity.templates.repository.EntityCRUDRepository;

@Repository
public interface NamedEntityCRUDRepository extends EntityCRUDRepository<NamedEntity> {

    List<NamedEntity> findByEntityNameAndDeletedOrderByName(String entityName, boolean deleted);

    /**
     * Returns a single row, or null if none; the ordering has no effect on one result.
     */
    NamedEntity findByEntityNameAndIdAndDeletedOrderByName(String entityName, long id, boolean deleted);
}
