/*
 * Tests the journal-lines table attached to a vendor, whose rows are sub-entities that each have
 * their own prefs keyed with a --jt- prefix. The tests create rows through the journal key of the
 * root category, page and search them, update one cell, fetch a blank creation row, and validate
 * single cells and whole tables. Each test makes its own vendor, and one vendor's rows must not
 * show for another.
 */
package umun.entity.controller;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import com.jayway.jsonpath.JsonPath;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import umun.entity.PrefTestBase;

public class TablePrefControllerTest extends PrefTestBase {

	/**
	 * Base of the template validation paths, to which a cell key or journal/validateAll is
	 * appended.
	 */
	private static final String TABLE = "/api/v1/pref/template/vendor/table/journal-lines/";

	/**
	 * Two rows: Rent with an account and a debit of 100, and Cash with a credit of 100, so the
	 * table balances.
	 */
	private static final String ROWS = "[{\"subEntity\":{\"name\":\"Rent\"},\"prefs\":[{\"key\":\"--jt-account\",\"value\":\"Rent\"},"
			+ "{\"key\":\"--jt-transaction-debits\",\"value\":\"100\"}]},"
			+ "{\"subEntity\":{\"name\":\"Cash\"},\"prefs\":[{\"key\":\"--jt-transaction-credits\",\"value\":\"100\"}]}]";

	private ResultActions rows(long vendor, String searchTerm) throws Exception {
		MockHttpServletRequestBuilder request = get("/api/v1/pref/vendor/{id}/table/journal-lines", vendor)
				.header("Authorization", "t").param("page", "0");
		// page is always sent, and searchTerm only when one is given.
		return mvc.perform(searchTerm == null ? request : request.param("searchTerm", searchTerm));
	}

	private ResultActions createRows(long vendor, String rows) throws Exception {
		// Rows are created by writing the root key journal with a table suffix. The response is
		// that pref, and its value names the table.
		return mvc.perform(put("/api/v1/pref/vendor/{id}/{c}/journal/table/journal-lines", vendor, categoryId("root"))
				.header("Authorization", "t").contentType(MediaType.APPLICATION_JSON).content(rows));
	}

	private ResultActions json(String path, String body) throws Exception {
		return mvc.perform(put(TABLE + path).contentType(MediaType.APPLICATION_JSON).content(body));
	}

	@Test
	public void createdRowsShowWithStoredValuesDefaultsAndSearch() throws Exception {
		long vendor = create("Tyrell", "vendor").getId();
		rows(vendor, null).andExpect(status().isOk()).andExpect(jsonPath("$.content").isEmpty());
		createRows(vendor, ROWS).andExpect(status().isOk()).andExpect(jsonPath("$.key").value("journal"))
				.andExpect(jsonPath("$.value").value("journal-lines"));
		// Rows come sorted by sub-entity name, Cash before Rent. Each row lists every cell key in
		// sorted order and fills unstored cells with defaults: Rent has no stored credit, so it
		// shows 0.
		rows(vendor, null).andExpect(jsonPath("$.content[*].subEntity.name", contains("Cash", "Rent")))
				.andExpect(jsonPath("$.content[1].prefs[*].key",
						contains("--jt-account", "--jt-transaction-credits", "--jt-transaction-debits")))
				.andExpect(jsonPath("$.content[1].prefs[*].value", contains("Rent", "0", "100")));
		// The search term ren matches Rent, so the search ignores case.
		rows(vendor, "ren").andExpect(jsonPath("$.content[*].subEntity.name", contains("Rent")));
		rows(create("Other", "vendor").getId(), "ren").andExpect(jsonPath("$.content").isEmpty());
	}

	@Test
	public void createRowsRefusesACellOfTheWrongType() throws Exception {
		long vendor = create("Soylent", "vendor").getId();
		createRows(vendor, "[{\"subEntity\":{\"name\":\"Bad\"},\"prefs\":[{\"key\":\"--jt-transaction-debits\",\"value\":\"x\"}]}]")
				.andExpect(status().isNotAcceptable());
	}

	@Test
	public void updateWritesOneCell() throws Exception {
		long vendor = create("Oscorp", "vendor").getId();
		createRows(vendor, ROWS);
		// The row id comes from the search response, since creation returns only the journal pref.
		Number line = JsonPath.read(rows(vendor, "cash").andReturn().getResponse().getContentAsString(),
				"$.content[0].subEntity.id");
		mvc.perform(put("/api/v1/pref/vendor/{id}/{c}/--jt-transaction-debits/table/journal-lines/{s}", vendor,
				categoryId("root"), line).header("Authorization", "t").contentType(MediaType.TEXT_PLAIN).content("7.5"))
				.andExpect(status().isOk());
		// Index 2 is the debit cell, following the sorted key order of account, credits, debits.
		rows(vendor, "cash").andExpect(jsonPath("$.content[0].prefs[2].value").value("7.5"));
	}

	@Test
	public void readForCreationOffersABlankRow() throws Exception {
		// Needs no vendor id, and the blank row carries every cell key.
		mvc.perform(get("/api/v1/pref/vendor/table/journal-lines/create").header("Authorization", "t"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.content[0].prefs[*].key",
						contains("--jt-account", "--jt-transaction-credits", "--jt-transaction-debits")));
	}

	@Test
	public void validateChecksDataTypeThenKey() throws Exception {
		// A single cell is checked against the data type sent in the body: -5 fails
		// Double_Positive with 406.
		json("--jt-transaction-credits", "{\"key\":\"--jt-transaction-credits\",\"value\":\"5\",\"dataType\":\"Double_Positive\"}")
				.andExpect(status().isOk()).andExpect(content().string("Valid"));
		json("--jt-transaction-credits", "{\"key\":\"--jt-transaction-credits\",\"value\":\"-5\",\"dataType\":\"Double_Positive\"}")
				.andExpect(status().isNotAcceptable());
		json("no-such-key", "{\"key\":\"x\",\"value\":\"5\",\"dataType\":\"Long\"}").andExpect(status().isNotFound());
	}

	@Test
	public void validateAllComparesCreditAndDebitTotals() throws Exception {
		// Row one holds two credit cells and row two one debit cell. The check compares the summed
		// credits with the debits.
		String body = "{\"pref\":{\"key\":\"journal\"},\"tablePrefs\":[{\"prefs\":[{\"key\":\"--jt-transaction-credits\",\"value\":\"%s\"},"
				+ "{\"key\":\"--jt-transaction-credits\",\"value\":\"%s\"}]},{\"prefs\":[{\"key\":\"--jt-transaction-debits\",\"value\":\"%s\"}]}]}";
		json("journal/validateAll", String.format(body, "10", "5.5", "15.5")).andExpect(status().isOk())
				.andExpect(content().string("Valid"));
		// cents that binary floating point cannot hold exactly still balance
		json("journal/validateAll", String.format(body, "0.1", "0.2", "0.3")).andExpect(status().isOk());
		// Credits of 10 + 5.5 = 15.5 against debits of 15 are off by 0.5, so the table is refused
		// with 406.
		json("journal/validateAll", String.format(body, "10", "5.5", "15")).andExpect(status().isNotAcceptable());
	}

	@Test
	public void unknownTableVendorOrRowGivesNotFound() throws Exception {
		// An unknown table name, an unknown vendor and an unknown row each give 404.
		mvc.perform(get("/api/v1/pref/vendor/1/table/nothing").header("Authorization", "t").param("page", "0"))
				.andExpect(status().isNotFound());
		rows(999999, null).andExpect(status().isNotFound());
		mvc.perform(put("/api/v1/pref/vendor/1/{c}/--jt-account/table/journal-lines/999999", categoryId("root"))
				.header("Authorization", "t").contentType(MediaType.TEXT_PLAIN).content("x"))
				.andExpect(status().isNotFound());
	}
}
