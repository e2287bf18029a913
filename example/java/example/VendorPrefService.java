/*
 * Defines the vendor's root prefs at startup and gives some of them extra behaviour. The extra
 * behaviour includes a required field, options shown as a list, a validator and ties to the
 * entity's name. The "journal" key links the vendor to the table run by JournalTablePrefService.
 * Currency options are built per request from a fixed pair plus one optional extra.
 */
package example;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Primary;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

import umun.core.constants.ValidationException;
import umun.entity.model.EntityPrefProp;
import umun.entity.model.PrefDataType;
import umun.entity.model.impl.NamedEntity;
import umun.entity.model.impl.NamedEntityPref;
import umun.entity.service.EntityPrefOptionsInterface;
import umun.entity.service.impl.NamedEntityPrefService;

/**
 * Prefs of vendors. Primary, so category handlers of NamedEntity prefs are tied to it.
 */
@Service
@Primary
public class VendorPrefService extends NamedEntityPrefService {

	public static final String ENTITY_NAME = "vendor";

	/**
	 * Rupee and Dollar, and the currency that the request asks for, if any.
	 */
	public static final EntityPrefOptionsInterface<NamedEntity> CURRENCIES = (entity, params) -> {
		// Kept in order, so INR and USD come first. With currency=EUR the result is INR:Rupee,
		// USD:Dollar, EUR:EUR. With currency=INR, the label of INR is overwritten with "INR".
		Map<String, String> options = new LinkedHashMap<>();
		options.put("INR", "Rupee");
		options.put("USD", "Dollar");
		if (params != null && params.containsKey("currency")) {
			options.put(params.get("currency"), params.get("currency"));
		}
		return options;
	};

	@PostConstruct
	public void addKeys() {
		// Each prop object below is used by one key in the calls that follow.
		EntityPrefProp<NamedEntity, NamedEntityPref> required = new EntityPrefProp<>();
		required.setRequiredInCreateTemplate(true);
		EntityPrefProp<NamedEntity, NamedEntityPref> asList = new EntityPrefProp<>();
		asList.setNumberOfOptionsAsList(2);
		EntityPrefProp<NamedEntity, NamedEntityPref> toName = new EntityPrefProp<>();
		// When display-name is written, its value becomes the vendor's name.
		toName.setMappedField((entity, pref) -> entity.setName(pref.getValue()));
		EntityPrefProp<NamedEntity, NamedEntityPref> fromName = new EntityPrefProp<>();
		// When vendor-name is not stored, its value is read from the vendor's name.
		fromName.setFieldPrefMapping((entity, pref) -> entity.getName());
		EntityPrefProp<NamedEntity, NamedEntityPref> notInTemplate = new EntityPrefProp<>();
		notInTemplate.setHiddenInCreateTemplate(true);

		// code must be filled in the creation template.
		addRootKeys("code", "", "vendor-code-visible", PrefDataType.String, null, "Code", null, "General", true, required);
		addRootKeys("credit-days", "30", "vendor-credit-days-visible", PrefDataType.Long_Positive, null, "Credit days",
				null, "Terms", true, null);
		addRootKeys("active", "true", "vendor-active-visible", PrefDataType.Boolean, null, "Active", null, "General",
				true, null);
		addRootKeys("currency", "INR", "vendor-currency-visible", PrefDataType.Select, CURRENCIES, "Currency", null,
				"Terms", true, asList);
		// An empty email passes. A non-empty one without "@" fails with 400: "a.b" is rejected and
		// "a@b" is accepted.
		addRootKeys("email", "", "vendor-email-visible", PrefDataType.String, null, "Email", (entity, pref) -> {
			if (!pref.getValue().isEmpty() && !pref.getValue().contains("@")) {
				throw new ValidationException("Email needs an @", HttpStatus.BAD_REQUEST);
			}
		}, "Contact", true, null);
		addRootKeys("display-name", "", "vendor-display-name-visible", PrefDataType.String, null, "Display name", null,
				"General", true, toName);
		addRootKeys("vendor-name", "", "vendor-name-visible", PrefDataType.String, null, "Vendor name", null, "General",
				true, fromName);
		addRootKeys("internal-note", "", "vendor-internal-note-visible", PrefDataType.Text, null, "Internal note", null,
				"General", true, notInTemplate);
		// The only key here registered with false as its second-to-last argument.
		addRootKeys("legacy-id", "", "vendor-legacy-id-visible", PrefDataType.String, null, "Legacy id", null,
				"General", false, null);
		// The value is the journal table's name, which is how this key reaches
		// JournalTablePrefService.
		addRootKeys("journal", JournalTablePrefService.TABLE_NAME, "vendor-journal-visible", PrefDataType.Table, null,
				"Journal", null, "Accounts", true, null);
	}

	@Override
	protected String getEntityName() {
		return ENTITY_NAME;
	}
}
