/*
 * Spring Data derived queries over preference categories, filtered by owning entity name and the
 * deleted flag.
 */
package umun.entity.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import umun.entity.model.EntityPrefCategory;

@Repository
public interface EntityPrefCategoryRepository extends JpaRepository<EntityPrefCategory, Long> {
    List<EntityPrefCategory> findByDeletedAndEntityName(boolean deleted, String entityName);

    /**
     * Returns null when nothing matches; more than one match makes Spring Data throw.
     */
    EntityPrefCategory findByNameAndAndEntityNameAndDeleted(String name, String entityName, boolean deleted);
}
