/*
 * Custom check on a pref value; implementations reject it by throwing ValidationException, and the
 * entity may be null.
 */
package umun.entity.service;

import umun.core.constants.ValidationException;
import umun.entity.model.EntityPref;
import umun.iam.model.Meta;

public interface EntityPrefValidationInterface<ENTITY extends Meta, PREF extends EntityPref> {

	public void validate(ENTITY entity, EntityPref value) throws ValidationException;
	
}
