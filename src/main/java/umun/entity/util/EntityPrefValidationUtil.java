/*
 * Static checks on one pref at a time. validate picks a check by data type, and each parser or
 * checker throws a ValidationException built by invalid. The method returns normally when the
 * value passes. Each error names the pref key and the expected form, with status NOT_ACCEPTABLE.
 */
package umun.entity.util;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;

import umun.core.constants.ValidationException;
import umun.entity.model.EntityPref;

/**
 * Checks that a pref's value fits its PrefDataType. An empty value fits every type; types not
 * named here take any text.
 */
public class EntityPrefValidationUtil {

	/**
	 * A two-digit hour from 00 to 23, a colon, then minutes from 00 to 59. matches needs the whole
	 * string, so 9:30 and 24:00 both fail.
	 */
	private static final String HH_MM = "([01]\\d|2[0-3]):[0-5]\\d";

	public static void validate(EntityPref pref) throws ValidationException {
		String value = pref.getValue();
		// A null data type also skips every check.
		if (pref.getDataType() == null || value == null || value.isEmpty()) return;
		switch (pref.getDataType()) {
			case Long:
			case Long_Positive:
			case Long_Negative:
				// The long is widened to a double only for the sign test, which keeps its sign.
				checkSign(pref, parseLong(pref, value));
				break;
			case Double:
			case Double_Positive:
			case Double_Negative:
				checkSign(pref, parseDouble(pref, value));
				break;
			case Boolean:
				if (!value.equals("true") && !value.equals("false")) throw invalid(pref, "true or false");
				break;
			case HH_MM:
				if (!value.matches(HH_MM)) throw invalid(pref, "a time HH:MM");
				break;
			case YYYY_MM_DD:
				try {
					// Uses ISO local date parsing, so a day that does not exist in its month
					// fails, and so does a month without zero padding.
					LocalDate.parse(value);
				} catch (DateTimeParseException e) {
					throw invalid(pref, "a date YYYY-MM-DD");
				}
				break;
			case Select:
				checkOption(pref, value);
				break;
			case MultiSelect:
				// Splits on commas and trims each part, so "a, b" checks keys a and b. An empty
				// part between two commas must itself be an option key.
				for (String option : value.split(",")) {
					checkOption(pref, option.trim());
				}
				break;
			case MultiInput_String:
			case MultiInput_Long:
			case MultiInput_Double:
			case MultiInput_Boolean:
			case MultiInput_HH_MM:
				checkMultiInput(pref, value);
				break;
			default:
				break;
		}
	}

	private static long parseLong(EntityPref pref, String value) throws ValidationException {
		try {
			// Surrounding spaces are trimmed, so " 42 " passes, while 1.0 fails because it is not
			// a whole number.
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			throw invalid(pref, "a whole number");
		}
	}

	private static double parseDouble(EntityPref pref, String value) throws ValidationException {
		try {
			double number = Double.parseDouble(value.trim());
			// NaN and Infinity parse as doubles, so they are refused here.
			if (Double.isNaN(number) || Double.isInfinite(number)) throw invalid(pref, "a number");
			return number;
		} catch (NumberFormatException e) {
			throw invalid(pref, "a number");
		}
	}

	/**
	 * _Positive takes zero and above, _Negative zero and below.
	 */
	private static void checkSign(EntityPref pref, double number) throws ValidationException {
		String type = pref.getDataType().name();
		// Zero passes both signed kinds. Plain Long and Double pass both tests.
		if (type.endsWith("_Positive") && number < 0) throw invalid(pref, "zero or more");
		if (type.endsWith("_Negative") && number > 0) throw invalid(pref, "zero or less");
	}

	private static void checkOption(EntityPref pref, String option) throws ValidationException {
		Map<String, String> options = pref.getOptions();
		// With no options map, every Select value fails.
		if (options == null || !options.containsKey(option)) throw invalid(pref, "one of the options");
	}

	private static void checkMultiInput(EntityPref pref, String value) throws ValidationException {
		JSONObject json;
		try {
			json = new JSONObject(value);
		} catch (JSONException e) {
			throw invalid(pref, "a JSON object");
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			Object field = json.get(keys.next());
			switch (pref.getDataType()) {
				case MultiInput_Long:
					// A whole number may come back as Integer or Long, so both pass. A fractional
					// field fails.
					if (!(field instanceof Integer || field instanceof Long)) throw invalid(pref, "whole numbers");
					break;
				case MultiInput_Double:
					if (!(field instanceof Number)) throw invalid(pref, "numbers");
					break;
				case MultiInput_Boolean:
					if (!(field instanceof Boolean)) throw invalid(pref, "true or false");
					break;
				case MultiInput_HH_MM:
					if (!(field instanceof String) || !((String) field).matches(HH_MM)) throw invalid(pref, "times HH:MM");
					break;
				// MultiInput_String only needs a JSON object, and its fields may be of any type.
				default:
					break;
			}
		}
	}

	private static ValidationException invalid(EntityPref pref, String expected) {
		return new ValidationException(String.format("Value of %s must be %s", pref.getKey(), expected),
				HttpStatus.NOT_ACCEPTABLE);
	}
}
