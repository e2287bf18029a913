/*
 * Maps one preference row owned by a named entity, keyed jointly by entity id, key and category id
 * through the NamedEntityPrefId id class. The scalar id fields own the named_entity_id and
 * category_id columns. The namedEntity and category associations read those same columns and are
 * kept out of JSON output. The full constructor passes value, data type, remote-hide key and
 * display name to the EntityPref parent, then sets options and group through its setters.
 */
package umun.entity.model.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

import umun.entity.model.EntityPref;
import umun.entity.model.EntityPrefCategory;
import umun.entity.model.PrefDataType;

@Entity
@IdClass(NamedEntityPrefId.class)
public class NamedEntityPref extends EntityPref {

    @Column(name = "named_entity_id")
    @Id
    private Long namedEntityId;
    /**
     * With insertable and updatable false, assigning a different entity here never changes the
     * stored named_entity_id, so namedEntityId has to be set to match.
     */
    @OneToOne(cascade = {CascadeType.DETACH})
    @JoinColumn(name = "named_entity_id", insertable = false, updatable = false)
    @JsonIgnore
    protected NamedEntity namedEntity;
    @Id
    @Column(name = "_key", columnDefinition = "varchar(100)")
    public String key;
    @Id
    @Column(name = "category_id")
    private Long categoryId;
    @OneToOne(cascade = {CascadeType.DETACH})
    @JoinColumn(name = "category_id", insertable = false, updatable = false)
    @JsonIgnore
    public EntityPrefCategory category;

    public NamedEntityPref() {
    }

    /**
     * Only namedEntityId and categoryId reach the database, so they must agree with the
     * namedEntity and category objects passed alongside them.
     */
    public NamedEntityPref(String key, Long categoryId, EntityPrefCategory category, String value, PrefDataType datatype,
                           String remoteHideKey, Long namedEntityId, NamedEntity namedEntity, Map<String, String> options, String displayName, String group
    ) {
        super(value, datatype, remoteHideKey, displayName);
        this.namedEntityId = namedEntityId;
        this.namedEntity = namedEntity;
        this.key = key;
        this.categoryId = categoryId;
        this.category = category;
        this.setOptions(options);
        this.setGroup(group);
    }

    public Long getNamedEntityId() {
        return namedEntityId;
    }

    public void setNamedEntityId(Long namedEntityId) {
        this.namedEntityId = namedEntityId;
    }

    public NamedEntity getNamedEntity() {
        return namedEntity;
    }

    public void setNamedEntity(NamedEntity namedEntity) {
        this.namedEntity = namedEntity;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public Long getCategoryId() {
        return categoryId;
    }

    @Override
    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public EntityPrefCategory getCategory() {
        return category;
    }

    @Override
    public void setCategory(EntityPrefCategory category) {
        this.category = category;
    }

    /**
     * Dereferences namedEntity, so it throws NullPointerException when the association was never
     * set or loaded.
     */
    public String getEntityName() {
        return this.namedEntity.getEntityName();
    }
}
