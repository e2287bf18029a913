/*
 * Exercises the entity preference services inside a Spring context: each test creates named
 * entities, then checks what the CRUD services, the limits category handler, the hide-flag filter,
 * start-up registration and the system-default repository give back. Calls that must be refused go
 * through assertRefused, which runs a lambda and expects a ValidationException with a given HTTP
 * status. Most membership checks look for the test's own ids with hasItem rather than comparing
 * whole lists.
 */
package umun.entity.service;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.isOneOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.data.domain.Slice;
import org.springframework.http.HttpStatus;

import example.JournalLineCRUDService;
import example.VendorLimitCategory;
import example.VendorPrefService;
import umun.core.constants.ValidationException;
import umun.core.service.SystemPrefService;
import umun.entity.PrefTestBase;
import umun.entity.controller.EntityPrefController;
import umun.entity.model.EntityPref;
import umun.entity.model.EntityPrefCategory;
import umun.entity.model.PrefDataType;
import umun.entity.model.SystemDefaultPref;
import umun.entity.model.impl.NamedEntity;
import umun.entity.model.impl.NamedEntityPref;
import umun.entity.repository.SystemDefaultPrefRepository;
import umun.iam.model.User;

public class PrefServicesTest extends PrefTestBase {

	/**
	 * Collects console output so the paged-read test can look for the logged pref-loading failure.
	 */
	@Rule
	public OutputCapture output = new OutputCapture();

	@Autowired
	private VendorLimitCategory limits;

	@Autowired
	private VendorPrefService vendorPrefService;

	@Autowired
	private JournalLineCRUDService journalLineCRUDService;

	@Autowired
	private SystemPrefService systemPrefService;

	@Autowired
	private SystemDefaultPrefRepository systemDefaultPrefRepository;

	/**
	 * Keeps the prefs' order, so contains() checks both which keys came back and their order.
	 */
	private static List<String> keys(List<? extends EntityPref> prefs) {
		return prefs.stream().map(p -> p.getKey()).collect(Collectors.toList());
	}

	/**
	 * fail() throws AssertionError, which the catch does not take, so a call that succeeds fails
	 * the test; any other exception leaves through throws Exception.
	 */
	private static void assertRefused(HttpStatus status, Checked call) throws Exception {
		try {
			call.run();
			fail("not refused");
		} catch (ValidationException e) {
			assertEquals(status, e.getHttpStatus());
		}
	}

	/**
	 * Needed because Runnable cannot throw checked exceptions such as ValidationException.
	 */
	private interface Checked {
		void run() throws Exception;
	}

	@Test
	public void categoryHandlerReadsMappedEntitiesAndMultiInputOptions() throws Exception {
		NamedEntity vendor = create("Acme", "vendor");
		// Only limit-north gets a stored value; limit-south stays at its default.
		vendorPrefService.update(vendor.getId(), categoryId("limits"), "limit-north", "{\"daily\":7}", USER);
		List<NamedEntityPref> prefs = limits.read(vendor);
		assertThat(keys(prefs), contains("limit-north", "limit-south"));
		assertEquals("{\"daily\":0,\"monthly\":0}", prefs.get(1).getValue());
		// readWithoutFail takes the suffix "north", not the full key "limit-north".
		assertEquals("{\"daily\":7}", limits.readWithoutFail(vendor, "north").getValue());
		assertEquals(7L, limits.getMultiInputValue(vendor, "north", "daily", -1L));
		// monthly is absent from north's stored {"daily":7} yet gives 0, not the -1 fallback,
		// while yearly gives the fallback.
		assertEquals(0L, limits.getMultiInputValue(vendor, "north", "monthly", -1L));
		assertEquals(-1L, limits.getMultiInputValue(vendor, "north", "yearly", -1L));
	}

	@Test
	public void namedEntityCrudCreatesReadsUpdatesAndSoftDeletes() throws Exception {
		NamedEntity vendor = create("Zeta", "vendor");
		assertNotNull(vendor.getCreateTime());
		assertEquals("Zeta", namedEntityCRUDService.readOrFail(vendor.getId(), USER).getName());
		assertThat(keys(namedEntityCRUDService.read(Collections.singleton(vendor.getId())).get(0).getPrefs()),
				hasItem("credit-days"));
		assertThat(namedEntityCRUDService.read().stream().map(NamedEntity::getId).collect(Collectors.toList()),
				hasItem(vendor.getId()));
		// Reading with an example entity is expected to return as many rows as the plain read, so
		// the example's name does not narrow the result.
		assertEquals(namedEntityCRUDService.read().size(), namedEntityCRUDService.read(new NamedEntity("Zeta", "vendor")).size());

		NamedEntity updated = namedEntityCRUDService.update(vendor.getId(), new NamedEntity("Zeta 2", "vendor"), new User("u"));
		assertEquals("Zeta 2", updated.getName());
		assertEquals("u", updated.getModifiedBy().getName());
		namedEntityCRUDService.delete(vendor.getId(), USER);
		// After delete, a read by that id returns nothing.
		assertTrue(namedEntityCRUDService.read(Collections.singleton(vendor.getId())).isEmpty());
		assertRefused(HttpStatus.NOT_FOUND, () -> namedEntityCRUDService.readOrFail(999999L, USER));
	}

	@Test
	public void createRefusesNullEntityAndExistingId() throws Exception {
		// Both a null entity and an entity that already carries a saved id are refused with 405.
		assertRefused(HttpStatus.METHOD_NOT_ALLOWED, () -> namedEntityCRUDService.create(null, USER));
		NamedEntity copy = new NamedEntity("Copy", "vendor");
		copy.setId(create("Original", "vendor").getId());
		assertRefused(HttpStatus.METHOD_NOT_ALLOWED, () -> namedEntityCRUDService.create(copy, USER));
	}

	@Test
	public void pagedReadsGiveRowsWithPrefsAndSurviveAPrefFailure() throws Exception {
		NamedEntity vendor = create("Paged", "vendor");
		NamedEntity line = create("Paged line", "journal-line");
		// An entity of an unknown kind makes pref loading fail; the page must still list it and
		// only log "Error in adding prefs".
		NamedEntity stray = create("Stray", "no-such-kind");
		try {
			Slice<NamedEntity> page = journalLineCRUDService.read(0);
			// Page 0 holds 40 rows.
			assertEquals(40, page.getSize());
			assertThat(page.getContent().stream().map(NamedEntity::getId).collect(Collectors.toList()), hasItem(stray.getId()));
			assertTrue(output.toString().contains("Error in adding prefs"));
		} finally {
			// Removed in finally so later paged reads do not meet this row again.
			namedEntityCRUDService.delete(stray.getId(), USER);
		}
		// The line, created after the vendor, is expected first, whatever order the HashSet gives.
		assertThat(journalLineCRUDService.read(new HashSet<>(Arrays.asList(vendor.getId(), line.getId())), 0)
				.getContent().stream().map(NamedEntity::getId).collect(Collectors.toList()),
				contains(line.getId(), vendor.getId()));
		assertNotNull(journalLineCRUDService.read(new HashSet<>(Arrays.asList(vendor.getId())), 0).getContent().get(0).getPrefs());
	}

	@Test
	public void startUpRegistersServicesCategoriesAndHideFlags() throws Exception {
		assertThat(namedEntityCRUDService.getSubEntities(), contains("journal-line"));
		assertNotNull(EntityPrefController.getServiceOrFail("journal-line"));
		assertEquals("root", categoryService.findRootCategory("journal-line").getName());
		assertThat(systemPrefService.getValue("Entity Version", null), isOneOf("12", "101"));
		// The SystemPrefService stub stores the default on a first read, so each call passes the
		// opposite of the expected value: the expected value comes back only if start-up already
		// set the flag.
		assertEquals("false", systemPrefService.getValue("vendor-legacy-id-visible", "true"));
		assertEquals("true", systemPrefService.getValue("vendor-code-visible", "false"));
		assertEquals("true", systemPrefService.getValue("vendor-limits-visible", "false"));
	}

	@Test
	public void removeHiddenDropsFalseFlagsAndPrefsWithoutHideKey() throws Exception {
		NamedEntityPref shown = new NamedEntityPref("a", 1L, null, "", PrefDataType.String, "vendor-code-visible", 1L, null, null, null, null);
		NamedEntityPref hidden = new NamedEntityPref("b", 1L, null, "", PrefDataType.String, "vendor-legacy-id-visible", 1L, null, null, null, null);
		NamedEntityPref noKey = new NamedEntityPref("c", 1L, null, "", PrefDataType.String, null, 1L, null, null, null, null);
		NamedEntityPref neverSet = new NamedEntityPref("d", 1L, null, "", PrefDataType.String, "flag-never-set", 1L, null, null, null, null);
		// a (flag true) and d (flag never set) are kept; b (flag false) and c (no hide key) are
		// dropped.
		assertThat(keys(vendorPrefService.removeHidden(Arrays.asList(shown, hidden, noKey, neverSet))), contains("a", "d"));
	}

	@Test
	public void systemDefaultPrefsComeByCategoryInKeyOrder() throws Exception {
		EntityPrefCategory mine = categoryService.readWithoutFail("defaults", "system", null, "Defaults");
		EntityPrefCategory other = categoryService.readWithoutFail("other-defaults", "system", null, "Other");
		// b is saved before a, and c goes to another category, so the expected a, b proves both
		// the category filter and the sort by key.
		systemDefaultPrefRepository.save(Arrays.asList(new SystemDefaultPref("b", mine, "2", PrefDataType.Long, null, "B"),
				new SystemDefaultPref("a", mine, "1", PrefDataType.Long, null, "A"),
				new SystemDefaultPref("c", other, "3", PrefDataType.Long, null, "C")));
		assertThat(keys(systemDefaultPrefRepository.findByCategoryIdOrderByKey(mine.getId())), contains("a", "b"));
	}
}
