/*
 * Checks EntityPrefValidationUtil.validate for each PrefDataType by building a TemplatePref per
 * value and recording whether it passes. check joins the results into one space-separated string,
 * so a single assertion covers several values in order. OPTIONS, keys a and b, is attached to
 * every pref so Select and MultiSelect values are checked against keys.
 */
package umun.entity.util;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import umun.core.constants.ValidationException;
import umun.entity.model.PrefDataType;
import umun.entity.model.impl.TemplatePref;

public class EntityPrefValidationUtilTest {

	private static final Map<String, String> OPTIONS = new LinkedHashMap<>();
	static {
		OPTIONS.put("a", "A");
		OPTIONS.put("b", "B");
	}

	/**
	 * "ok" or "refused" for each value, in order.
	 */
	private static String check(PrefDataType type, String... values) {
		StringBuilder result = new StringBuilder();
		for (String value : values) {
			// A new pref for each value, so no value's state carries into the next.
			TemplatePref pref = new TemplatePref("vendor", "k", 1L, null, value, type, null, null);
			pref.setOptions(OPTIONS);
			try {
				EntityPrefValidationUtil.validate(pref);
				result.append("ok ");
			} catch (ValidationException e) {
				result.append("refused ");
			}
		}
		// trim drops the trailing space; with no values the result is "".
		return result.toString().trim();
	}

	@Test
	public void wholeNumbersAndTheirSigns() {
		// An empty string passes for Long; "1.5" and "x" do not.
		assertEquals("ok refused refused ok", check(PrefDataType.Long, "-3", "1.5", "x", ""));
		// 0 counts as positive.
		assertEquals("ok ok refused", check(PrefDataType.Long_Positive, "0", "4", "-1"));
		assertEquals("ok refused", check(PrefDataType.Long_Negative, "-4", "1"));
	}

	@Test
	public void decimalNumbersAndTheirSigns() {
		// "NaN" is refused even though Double.parseDouble accepts it.
		assertEquals("ok refused refused", check(PrefDataType.Double, "-2.5", "abc", "NaN"));
		assertEquals("ok refused", check(PrefDataType.Double_Positive, "2.5", "-0.1"));
		assertEquals("ok refused", check(PrefDataType.Double_Negative, "-2.5", "0.1"));
	}

	@Test
	public void booleansTimesAndDates() {
		assertEquals("ok ok refused", check(PrefDataType.Boolean, "true", "false", "yes"));
		// The hour needs two digits, and 24:00 is out of range.
		assertEquals("ok refused refused", check(PrefDataType.HH_MM, "23:59", "24:00", "9:30"));
		// 2024 is a leap year, so 2024-02-29 passes; 2023-02-29 is no real date.
		assertEquals("ok refused refused", check(PrefDataType.YYYY_MM_DD, "2024-02-29", "2023-02-29", "29/02/2024"));
	}

	@Test
	public void selectionsAgainstOptionKeys() {
		// "A" is a label, not a key, so it is refused.
		assertEquals("ok refused", check(PrefDataType.Select, "a", "A"));
		assertEquals("ok refused", check(PrefDataType.MultiSelect, "a,b", "a,c"));
	}

	@Test
	public void multiInputFieldsFitTheirType() {
		// The value must be a JSON object whose fields fit the type: 5.5 is not whole, and an
		// array is refused.
		assertEquals("ok refused refused", check(PrefDataType.MultiInput_Long, "{\"a\":5}", "{\"a\":5.5}", "[5]"));
		assertEquals("ok refused", check(PrefDataType.MultiInput_Double, "{\"a\":5.5}", "{\"a\":\"x\"}"));
		assertEquals("ok refused", check(PrefDataType.MultiInput_Boolean, "{\"a\":true}", "{\"a\":1}"));
		assertEquals("ok refused", check(PrefDataType.MultiInput_HH_MM, "{\"a\":\"08:00\"}", "{\"a\":\"8\"}"));
		assertEquals("ok refused", check(PrefDataType.MultiInput_String, "{\"a\":\"x\"}", "x"));
	}

	@Test
	public void otherTypesTakeAnyText() {
		assertEquals("ok", check(PrefDataType.Text, "anything"));
	}
}
