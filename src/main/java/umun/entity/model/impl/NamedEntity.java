package umun.entity.model.impl;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Transient;

import umun.iam.model.Meta;

/**
 * One table holds entities of many kinds; entityName tells the kind. prefs is filled on reads by
 * the kind's pref service.
 */
@Entity
public class NamedEntity extends Meta {
	private String entityName;
	@Transient
	private List<NamedEntityPref> prefs;

	public NamedEntity() {
	}

	public NamedEntity(String name, String entityName) {
		setName(name);
		this.entityName = entityName;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public List<NamedEntityPref> getPrefs() {
		return prefs;
	}

	public void setPrefs(List<NamedEntityPref> prefs) {
		this.prefs = prefs;
	}
}
