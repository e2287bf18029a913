/*
 * Base for one preference category whose keys come from a list of objects mapped to an entity.
 * Subclasses supply the category name, data type and options, the mapped objects, and how each
 * object becomes a key, display name and default value. On context refresh the category is
 * resolved, the instance registers itself with the preference service under the category name, and
 * the remote-hide system preference is queried. Reading merges stored preferences with the mapped
 * list, so every mapped object yields a preference. Multi-input values are JSON objects read one
 * option at a time.
 */
package umun.entity.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.http.HttpStatus;

import umun.core.constants.ValidationException;
import umun.core.service.SystemPrefService;
import umun.entity.model.CategoryPref;
import umun.entity.model.EntityPref;
import umun.entity.model.EntityPrefCategory;
import umun.entity.model.EntityPrefId;
import umun.entity.model.PrefDataType;
import umun.iam.model.Meta;

public abstract class EntityPrefCategoryInterface<ENTITY extends Meta, PREF extends EntityPref, ID extends EntityPrefId, MAPPED_ENTITY> {

    @Autowired
    private EntityPrefCategoryService categoryService;
    @Autowired
    protected EntityPrefService<ENTITY, PREF, ID> entityPrefService;
    @Autowired
    private SystemPrefService systemPrefService;
    /**
     * Only startUp assigns this field. readWithoutFail and getMultiInputValue pass it on, so they
     * depend on startUp having run first; read() looks the category up again instead.
     */
    protected EntityPrefCategory category;

    public abstract String getRemoteHideKey();

    protected abstract Boolean getRemoteHideDefault();

    public abstract PrefDataType getDataType();

    public abstract Map<String, String> getOptions();

    public abstract EntityPrefValidationInterface getCustomValidation();

    public abstract String getGroup();

    protected abstract String getCategoryName();

    protected abstract String getCategoryDisplayName();

    protected abstract String getEntityName();

    protected abstract PREF createNewPref(CategoryPref<ENTITY> p, EntityPrefCategory category, ENTITY entity);

    protected abstract List<MAPPED_ENTITY> getAllEntitiesToMap(ENTITY entity);

    protected abstract String getKey(MAPPED_ENTITY mappedEntity);

    protected abstract String getDisplayName(MAPPED_ENTITY mappedEntity);

    protected abstract String getNotFoundDefaultValue(ENTITY entity, String key, MAPPED_ENTITY mappedEntity);

    @EventListener
    public void startUp(ContextRefreshedEvent cse) {
        category = categoryService.readWithoutFail(getCategoryName(), getEntityName(), getRemoteHideKey(), getCategoryDisplayName());
        entityPrefService.addServiceReference(getCategoryName(), this);
        // The returned value is not kept; the call passes the subclass default as the fallback for
        // the remote-hide key.
        systemPrefService.getValue(getRemoteHideKey(), Boolean.toString(getRemoteHideDefault()));
    }

    /**
     * Builds one preference per mapped object via createNewPref, in the order getAllEntitiesToMap
     * returns them.
     */
    public List<PREF> read(ENTITY entity) {
        EntityPrefCategory category = categoryService.readWithoutFail(getCategoryName(), getEntityName(), getRemoteHideKey(), getCategoryDisplayName());
        List<PREF> prefs = new ArrayList<>();
        for (CategoryPref<ENTITY> p : getCategoryPrefs(entity)) {
            prefs.add(createNewPref(p, category, entity));
        }
        return prefs;
    }

    public PREF readWithoutFail(ENTITY entity, MAPPED_ENTITY mappedEntity) throws ValidationException {
        return entityPrefService.readWithoutFail(entity, category, getKey(mappedEntity), getNotFoundDefaultValue(entity, getKey(mappedEntity), mappedEntity));
    }

    /**
     * Returns defaultValue when the option key is missing from getOptions(), the data type is not
     * multi-input, or the stored value is not valid JSON; those exceptions are printed and
     * swallowed.
     */
    public Object getMultiInputValue(ENTITY entity, MAPPED_ENTITY mappedEntity, String optionKey, Object defaultValue) {
        try {
            PREF pref = entityPrefService.readWithoutFail(entity, category, getKey(mappedEntity), getNotFoundDefaultValue(entity, getKey(mappedEntity), mappedEntity));
            if (!getOptions().containsKey(optionKey)) {
                throw new ValidationException(String.format("Option key %s not found", optionKey), HttpStatus.NOT_FOUND);
            }
            switch (getDataType()) {
                // The opt methods return org.json's own fallback (false, NaN, 0) when the option
                // is absent from the stored JSON, not defaultValue.
                case MultiInput_Boolean:
                    return (new JSONObject(pref.getValue())).optBoolean(optionKey);
                case MultiInput_Double:
                    return (new JSONObject(pref.getValue())).optDouble(optionKey);
                case MultiInput_Long:
                    return (new JSONObject(pref.getValue())).optLong(optionKey);
                case MultiInput_String:
                    return (new JSONObject(pref.getValue())).optString(optionKey);
                default:
                    return defaultValue;
            }
        } catch (ValidationException | JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }


    /**
     * Example: mapped keys a and b with only a stored gives a with its stored value and b with
     * getNotFoundDefaultValue; stored keys with no mapped object are dropped.
     */
    private List<CategoryPref<ENTITY>> getCategoryPrefs(ENTITY entity) {
        List<CategoryPref<ENTITY>> prefs = findByEntity(entity);
        List<CategoryPref<ENTITY>> allPrefs = new ArrayList<>();
        for (MAPPED_ENTITY mappedEntity : getAllEntitiesToMap(entity)) {
            allPrefs.add(new CategoryPref<>(entity, getKey(mappedEntity), getOverride(prefs, getKey(mappedEntity), entity, mappedEntity), getOptions(), getDataType(), getDisplayName(mappedEntity)));
        }
        return allPrefs;
    }

    /**
     * Linear scan in which the first stored preference with an equal key wins; key must not be
     * null.
     */
    private String getOverride(List<CategoryPref<ENTITY>> prefs, String key, ENTITY entity, MAPPED_ENTITY mappedEntity) {
        for (CategoryPref<ENTITY> p : prefs) {
            if (key.equals(p.getKey())) {
                return p.getValue();
            }
        }
        return getNotFoundDefaultValue(entity, key, mappedEntity);
    }

    /**
     * Wraps each stored preference of this category with the category's current options and data
     * type.
     */
    private List<CategoryPref<ENTITY>> findByEntity(ENTITY entity) {
        List<PREF> prefs = entityPrefService.read(entity, categoryService.readWithoutFail(getCategoryName(), getEntityName(), getRemoteHideKey(), getCategoryDisplayName()));
        List<CategoryPref<ENTITY>> returnPrefs = new ArrayList<>();
        for (PREF p : prefs) {
            returnPrefs.add(new CategoryPref(entity, p.getKey(), p.getValue(), getOptions(), getDataType(), p.getDisplayName()));
        }
        return returnPrefs;
    }

}
