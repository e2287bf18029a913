package example;

import org.springframework.stereotype.Service;

import umun.entity.service.impl.FilterPrefService;

/**
 * The kind of the journal table's rows: sub-entities of a vendor.
 */
@Service
public class JournalLinePrefService extends FilterPrefService {

	public static final String ENTITY_NAME = "journal-line";

	@Override
	protected String getEntityName() {
		return ENTITY_NAME;
	}
}
