package example;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Slice;
import org.springframework.stereotype.Service;

import umun.entity.model.impl.NamedEntity;
import umun.entity.templates.service.EntityFilterService;
import umun.entity.templates.service.PaginatedEntityCRUDService;

/**
 * Narrows journal lines: the filter's name is the search term, its entity name the kind and its id
 * the vendor whose table holds the rows.
 */
@Service
public class JournalLineFilterService extends EntityFilterService<NamedEntity> {

	@Autowired
	private JournalLinePrefRepository repository;

	@Override
	protected Slice<NamedEntity> read(NamedEntity filter, int page) {
		return repository.findLines(filter.getEntityName(), filter.getName(), filter.getId(),
				new PageRequest(page, PaginatedEntityCRUDService.PAGE_SIZE));
	}

	@Override
	protected List<NamedEntity> read(NamedEntity filter) {
		return repository.findLines(filter.getEntityName(), filter.getName(), filter.getId());
	}
}
