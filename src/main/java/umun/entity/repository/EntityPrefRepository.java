/*
 * @NoRepositoryBean stops Spring from creating a bean for this generic base, which concrete
 * preference repositories extend.
 */
package umun.entity.repository;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface EntityPrefRepository<PREF, ID extends Serializable> extends JpaRepository<PREF, ID> {
}
