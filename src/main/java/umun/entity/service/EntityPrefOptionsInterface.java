/*
 * Contract for producing an option map from an entity and a supplied map.
 */
package umun.entity.service;

import java.util.Map;

import umun.iam.model.Meta;

public interface EntityPrefOptionsInterface<ENTITY extends Meta> {
    Map<String, String> getOptions(ENTITY entity, Map<String, String> map);
}
