/*
 * Defines the vendor category "limits". It holds one multi-input pref per region, north and south,
 * each with a daily and a monthly field. The base category handler calls the key, display-name and
 * default hooks once per region returned by getAllEntitiesToMap. It then builds NamedEntityPref
 * rows through createNewPref.
 */
package example;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import umun.entity.model.CategoryPref;
import umun.entity.model.EntityPrefCategory;
import umun.entity.model.PrefDataType;
import umun.entity.model.impl.NamedEntity;
import umun.entity.model.impl.NamedEntityPref;
import umun.entity.model.impl.NamedEntityPrefId;
import umun.entity.service.EntityPrefCategoryInterface;
import umun.entity.service.EntityPrefValidationInterface;

/**
 * Category "limits" of vendors: one pref per region, holding a daily and a monthly limit.
 */
@Service
public class VendorLimitCategory extends EntityPrefCategoryInterface<NamedEntity, NamedEntityPref, NamedEntityPrefId, String> {

	@Override
	public String getRemoteHideKey() {
		return "vendor-limits-visible";
	}

	@Override
	protected Boolean getRemoteHideDefault() {
		return true;
	}

	@Override
	public PrefDataType getDataType() {
		return PrefDataType.MultiInput_Long;
	}

	@Override
	public Map<String, String> getOptions() {
		// A LinkedHashMap, so the fields keep their order: daily, then monthly.
		Map<String, String> options = new LinkedHashMap<>();
		options.put("daily", "Daily limit");
		options.put("monthly", "Monthly limit");
		return options;
	}

	@Override
	public EntityPrefValidationInterface getCustomValidation() {
		return null;
	}

	@Override
	public String getGroup() {
		return "Limits";
	}

	@Override
	protected String getCategoryName() {
		return "limits";
	}

	@Override
	protected String getCategoryDisplayName() {
		return "Limits";
	}

	@Override
	protected String getEntityName() {
		return VendorPrefService.ENTITY_NAME;
	}

	/**
	 * Copies key, value, type, options and display name from the category pref. The hide key and
	 * group are this category's fixed ones, not per pref.
	 */
	@Override
	protected NamedEntityPref createNewPref(CategoryPref<NamedEntity> p, EntityPrefCategory category, NamedEntity entity) {
		return new NamedEntityPref(p.getKey(), category.getId(), category, p.getValue(), p.getDataType(),
				getRemoteHideKey(), entity.getId(), entity, p.getOptions(), p.getDisplayName(), getGroup());
	}

	@Override
	protected List<String> getAllEntitiesToMap(NamedEntity entity) {
		// The same two regions for every vendor; the entity is not consulted.
		return Arrays.asList("north", "south");
	}

	@Override
	protected String getKey(String region) {
		// "north" gives the key "limit-north" and the display name "Limit north".
		return "limit-" + region;
	}

	@Override
	protected String getDisplayName(String region) {
		return "Limit " + region;
	}

	@Override
	protected String getNotFoundDefaultValue(NamedEntity entity, String key, String region) {
		// Both limits start at zero when a region has no stored pref.
		return "{\"daily\":0,\"monthly\":0}";
	}
}
