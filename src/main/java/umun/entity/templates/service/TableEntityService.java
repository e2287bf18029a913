/*
 * Narrows EntityService so its preference service is a TablePrefService, giving table-shaped,
 * per-sub-entity prefs with the same entity, pref and id types.
 */
package umun.entity.templates.service;

import umun.entity.model.TableEntityPref;
import umun.entity.model.TableEntityPrefId;
import umun.entity.service.TablePrefService;
import umun.iam.model.Meta;

public abstract class TableEntityService<ENTITY extends Meta, SUB_ENTITY extends Meta, PREF extends TableEntityPref, ID extends TableEntityPrefId> extends EntityService<ENTITY, PREF, ID>{

	@Override
	protected abstract TablePrefService<ENTITY,SUB_ENTITY, PREF, ID> getPrefService();

}
