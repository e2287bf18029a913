/*
 * Narrows EntityPrefService to subclasses whose preference ids are TableEntityPrefId and closes
 * seven inherited operations by throwing UnsupportedOperationException. Each override is also
 * marked deprecated, so callers that use a subclass type get a compile-time warning. The class is
 * package-private and abstract, so only subclasses in this package can build on it. Any inherited
 * method that reaches one of these hooks fails at runtime, so subclasses have to reach storage
 * through other paths.
 */
package umun.entity.service;

import java.util.Map;

import umun.core.constants.ValidationException;
import umun.entity.model.EntityPref;
import umun.entity.model.EntityPrefCategory;
import umun.entity.model.EntityPrefValue;
import umun.entity.model.TableEntityPrefId;
import umun.iam.model.Meta;
import umun.iam.model.User;

/**
 * Features which should not be used from the super are overridden here to throw an error.
 */
abstract class EntityPrefOverrideService<ENTITY extends Meta, PREF extends EntityPref, ID extends TableEntityPrefId> extends EntityPrefService<ENTITY, PREF, ID> {

    @Deprecated
    @Override
    public PREF createOrUpdate(ENTITY entity, EntityPrefCategory category, String key, String value, User requestedBy) throws ValidationException {
        throw new UnsupportedOperationException("Do not call this method: createOrUpdate");
    }

    @Deprecated
    @Override
    public PREF readWithoutFail(ENTITY entity, EntityPrefCategory category, String key, String value) throws ValidationException {
        throw new UnsupportedOperationException("Do not call this method: readWithoutFail");
    }

    @Deprecated
    @Override
    public PREF update(long entityId, long categoryId, String key, String value, User requestedBy) throws ValidationException {
        throw new UnsupportedOperationException("Do not call this method: update");
    }

    /**
     * The protected hooks are closed as well, so a subclass that still needs one must override it
     * again itself.
     */
    @Deprecated
    @Override
    protected PREF createMissingRootPref(ENTITY entity, EntityPrefCategory category, String key, EntityPrefValue<ENTITY, PREF> value, Map<String, String> options, String group) {
        throw new UnsupportedOperationException("Do not call this method: createMissingRootPref");
    }

    @Deprecated
    @Override
    protected PREF createPref(ENTITY entity, EntityPrefCategory category, String key, String value, String remoteHideKey) throws ValidationException {
        throw new UnsupportedOperationException("Do not call this method: createPref");
    }

    @Deprecated
    @Override
    protected ID createEntityPrefId(ENTITY entity, EntityPrefCategory category, String key) {
        throw new UnsupportedOperationException("Do not call this method: createEntityPrefId");
    }

    /**
     * This message omits the method name; the stack trace still identifies which method was
     * called.
     */
    @Override
    @Deprecated
    protected PREF createCategoryAsPref(ENTITY entity, EntityPrefCategory newCategory) throws ValidationException {
        throw new UnsupportedOperationException("Do not call this method");
    }
}
