/*
 * Reads journal cells and the journal-line entities that a vendor's cells point to. Derived
 * queries find cells by vendor, category and rows. The shared LINES JPQL finds lines by kind, name
 * and vendor.
 */
package example;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Slice;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import umun.entity.model.impl.NamedEntity;
import umun.entity.repository.EntityPrefRepository;

@Repository
public interface JournalLinePrefRepository extends EntityPrefRepository<JournalLinePref, JournalLinePrefId> {

	/**
	 * ?1 is the kind, ?2 the search term and ?3 the vendor. The term is matched anywhere in the
	 * name, ignoring case: "rent" matches "Office Rent". Deleted lines are left out, and the
	 * newest id comes first.
	 */
	String LINES = "select n from NamedEntity n where n.deleted = false and n.entityName = ?1"
			+ " and lower(n.name) like lower(concat('%', ?2, '%'))"
			+ " and n.id in (select p.subEntityId from JournalLinePref p where p.entityId = ?3) order by n.id desc";

	List<JournalLinePref> findByEntityIdAndCategoryIdOrderByKey(Long entityId, Long categoryId);

	/**
	 * Callers avoid passing an empty collection; readSavedPrefs returns early when there are no
	 * rows.
	 */
	List<JournalLinePref> findByEntityIdAndTableNameAndSubEntityIdIn(Long entityId, String tableName,
			Collection<Long> subEntityIds);

	/**
	 * The condition subEntityId >= 0 drops the -1 row that holds the table key, so only real line
	 * ids come back, each once.
	 */
	@Query("select distinct p.subEntityId from JournalLinePref p where p.entityId = ?1 and p.tableName = ?2 and p.subEntityId >= 0")
	Set<Long> findSubEntityIds(Long entityId, String tableName);

	/**
	 * Rows of a kind whose name holds the search term, among the rows of one vendor.
	 */
	@Query(LINES)
	Slice<NamedEntity> findLines(String entityName, String searchTerm, Long vendorId, Pageable pageable);

	/**
	 * The same query as the paged version, but it returns every match.
	 */
	@Query(LINES)
	List<NamedEntity> findLines(String entityName, String searchTerm, Long vendorId);
}
