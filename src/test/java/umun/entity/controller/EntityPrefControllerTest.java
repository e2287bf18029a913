/*
 * End-to-end tests of the pref HTTP API for the vendor entity, run through MockMvc against the
 * booted application. Each test creates its own vendor, then reads prefs, the object, the creation
 * template and categories, writes values and validates template prefs, checking JSON paths and
 * HTTP status. Expected keys, defaults and display names are the ones the vendor setup declares.
 * OutputCapture lets a test assert on the change log line.
 */
package umun.entity.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

import umun.core.service.SystemPrefService;
import umun.entity.PrefTestBase;

public class EntityPrefControllerTest extends PrefTestBase {

	@Rule
	public OutputCapture output = new OutputCapture();

	@Autowired
	private SystemPrefService systemPrefService;

	/**
	 * Sends one value as plain text. The Authorization token t shows up as the prefix of the
	 * change log line.
	 */
	private ResultActions write(long id, long categoryId, String key, String value) throws Exception {
		return mvc.perform(put("/api/v1/pref/vendor/{id}/{c}/{k}", id, categoryId, key).header("Authorization", "t")
				.contentType(MediaType.TEXT_PLAIN).content(value));
	}

	private ResultActions read(String path, Object... vars) throws Exception {
		return mvc.perform(get("/api/v1/pref" + path, vars).header("Authorization", "t"));
	}

	/**
	 * Sends no Authorization header, so template validation must work without a token.
	 */
	private ResultActions validate(String key, String json) throws Exception {
		return mvc.perform(put("/api/v1/pref/template/vendor/{k}", key).contentType(MediaType.APPLICATION_JSON)
				.content(json));
	}

	@Test
	public void readGivesSortedVisiblePrefsWithDefaultsMappedFieldsAndCategories() throws Exception {
		long id = create("Initech", "vendor").getId();
		// Display names come back sorted, and the limits category appears among the root prefs as
		// a single pref of type category.
		read("/vendor/{id}", id).andExpect(status().isOk())
				.andExpect(jsonPath("$[*].displayName", contains("Active", "Code", "Credit days", "Currency",
						"Display name", "Email", "Internal note", "Journal", "Limits", "Vendor name")))
				.andExpect(jsonPath("$[?(@.key == 'credit-days')].value", contains("30")))
				.andExpect(jsonPath("$[?(@.key == 'vendor-name')].value", contains("Initech")))
				.andExpect(jsonPath("$[?(@.key == 'limits')].dataType", contains("category")));
	}

	@Test
	public void readObjectGivesTheEntity() throws Exception {
		long id = create("Hooli", "vendor").getId();
		read("/vendor/{id}/object", id).andExpect(jsonPath("$.name").value("Hooli"))
				.andExpect(jsonPath("$.entityName").value("vendor"));
	}

	@Test
	public void templateHoldsOnlyShownKeysWithOptionsFromTheQuery() throws Exception {
		// The query parameter reaches option building, so currency=EUR must appear as an option of
		// the currency key.
		mvc.perform(get("/api/v1/pref/template/vendor").param("currency", "EUR")).andExpect(status().isOk())
				.andExpect(jsonPath("$[*].key", hasItems("code", "currency")))
				.andExpect(jsonPath("$[*].key", not(hasItem("internal-note"))))
				.andExpect(jsonPath("$[*].key", not(hasItem("legacy-id"))))
				.andExpect(jsonPath("$[*].key", not(hasItem("journal"))))
				.andExpect(jsonPath("$[?(@.key == 'code')].required", contains(true)))
				.andExpect(jsonPath("$[?(@.key == 'currency')].options.EUR", contains("EUR")));
	}

	@Test
	public void hideFlagFalseLeavesAKeyOutOfReadAndTemplate() throws Exception {
		long id = create("Umbrella", "vendor").getId();
		// The flag is a system-wide pref, so the finally block restores it; otherwise later tests
		// would not see email.
		systemPrefService.setValue("vendor-email-visible", "false");
		try {
			read("/vendor/{id}", id).andExpect(jsonPath("$[*].key", not(hasItem("email"))));
			mvc.perform(get("/api/v1/pref/template/vendor")).andExpect(jsonPath("$[*].key", not(hasItem("email"))));
		} finally {
			systemPrefService.setValue("vendor-email-visible", "true");
		}
	}

	@Test
	public void readAllPrefsGivesEachCategoryWithoutAToken() throws Exception {
		long id = create("Wonka", "vendor").getId();
		// The response maps each category name to its prefs, and limits holds its two keys in
		// order.
		mvc.perform(get("/api/v1/pref/vendor/{id}/category/", id)).andExpect(status().isOk())
				.andExpect(jsonPath("$.root[*].key", hasItems("code", "legacy-id")))
				.andExpect(jsonPath("$.limits[*].key", contains("limit-north", "limit-south")));
	}

	@Test
	public void readCategoryGoesThroughItsHandlerElseStoredRows() throws Exception {
		long id = create("Stark", "vendor").getId();
		// Unwritten limit rows come back with zero daily and monthly values. The root category
		// returns only rows actually stored, so after one write it holds only code.
		read("/vendor/{id}/category/{c}", id, categoryId("limits"))
				.andExpect(jsonPath("$[*].value", contains("{\"daily\":0,\"monthly\":0}", "{\"daily\":0,\"monthly\":0}")));
		write(id, categoryId("root"), "code", "S1");
		read("/vendor/{id}/category/{c}", id, categoryId("root")).andExpect(jsonPath("$[*].key", contains("code")));
	}

	@Test
	public void validateTemplateChecksKeyAndCustomValidation() throws Exception {
		validate("email", "{\"key\":\"email\",\"value\":\"a@b.c\",\"dataType\":\"String\"}")
				.andExpect(status().isOk()).andExpect(content().string("Valid"));
		validate("email", "{\"key\":\"email\",\"value\":\"nope\",\"dataType\":\"String\"}")
				.andExpect(status().isBadRequest());
		// An unknown key in the path gives 404 whatever the body holds.
		validate("no-such-key", "{\"key\":\"x\",\"value\":\"1\"}").andExpect(status().isNotFound());
	}

	@Test
	public void updateWritesChecksMapsLogsAndShowsOnRead() throws Exception {
		long id = create("Cyberdyne", "vendor").getId();
		long root = categoryId("root");
		write(id, root, "credit-days", "45").andExpect(status().isOk()).andExpect(jsonPath("$.value").value("45"));
		// The expectation is checked when the test ends, against everything printed during it.
		output.expect(containsString("t: Value for vendor (" + id + " Cyberdyne) Changed in category [root] & key [credit-days]"));
		// Writing display-name also renames the entity, as the object read shows.
		write(id, root, "display-name", "Skynet").andExpect(status().isOk());
		read("/vendor/{id}/object", id).andExpect(jsonPath("$.name").value("Skynet"));
		write(id, categoryId("limits"), "limit-north", "{\"daily\":5}").andExpect(status().isOk());
		read("/vendor/{id}/category/{c}", id, categoryId("limits"))
				.andExpect(jsonPath("$[0].value").value("{\"daily\":5}"));
		read("/vendor/{id}", id).andExpect(jsonPath("$[?(@.key == 'credit-days')].value", contains("45")));

		// -1 and GBP fail data type checks with 406, while the malformed email fails the key's own
		// validation with 400.
		write(id, root, "credit-days", "-1").andExpect(status().isNotAcceptable());
		write(id, root, "currency", "GBP").andExpect(status().isNotAcceptable());
		write(id, root, "email", "nope").andExpect(status().isBadRequest());
		// A write with no body stores the value as empty text.
		mvc.perform(put("/api/v1/pref/vendor/{id}/{c}/code", id, root).header("Authorization", "t"))
				.andExpect(jsonPath("$.value").value(""));
	}

	@Test
	public void unknownNamesAndIdsGiveNotFound() throws Exception {
		// An unknown entity name fails with a fixed message.
		read("/nothing/1").andExpect(status().isNotFound()).andExpect(content().string("Entity name not found"));
		read("/vendor/{id}", 999999).andExpect(status().isNotFound());
		// An id that exists under another entity name is not found through the vendor path.
		long line = create("Line", "journal-line").getId();
		read("/vendor/{id}", line).andExpect(status().isNotFound());
		read("/vendor/1/category/{c}", 999999).andExpect(status().isNotFound());
		write(1, categoryId("root"), "no-such-key", "x").andExpect(status().isNotFound());
	}
}
