/*
 * Looks up the system-wide default preferences of one category, sorted by key, through a Spring
 * Data derived query.
 */
package umun.entity.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import umun.entity.model.SystemDefaultPref;
import umun.entity.model.SystemDefaultPrefId;

@Repository
public interface SystemDefaultPrefRepository extends EntityPrefRepository<SystemDefaultPref, SystemDefaultPrefId> {
    List<SystemDefaultPref> findByCategoryIdOrderByKey(Long categoryId);
}
