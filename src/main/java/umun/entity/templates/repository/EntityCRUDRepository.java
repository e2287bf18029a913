/*
 * Declares Spring Data query methods, derived from their names, that entity repositories share:
 * reading rows by the deleted flag, sorted by name or id, optionally restricted to a set of ids,
 * as a list or a slice.
 */
package umun.entity.templates.repository;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Slice;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * NoRepositoryBean stops Spring Data from creating a repository for this generic interface itself.
 */
@NoRepositoryBean
public interface EntityCRUDRepository<ENTITY> extends JpaRepository<ENTITY, Long> {

	List<ENTITY> findByDeletedOrderByNameDesc(boolean deleted);

	Slice<ENTITY> findByDeletedOrderByIdDesc(boolean deleted, Pageable pageable);

	Slice<ENTITY> findByDeletedAndIdInOrderByIdDesc(boolean deleted, Set<Long> namedEntityIds, Pageable pageable);

	List<ENTITY> findByDeletedAndIdInOrderByIdDesc(boolean deleted, Set<Long> ids);

}
