package umun.core.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform module umun.core: system-wide key/value settings, kept in memory.
 */
@Service
public class SystemPrefService {

	private final Map<String, String> values = new HashMap<>();

	/**
	 * A key with no value stores the default and gives it.
	 */
	public synchronized String getValue(String key, String defaultValue) {
		if (!values.containsKey(key)) {
			values.put(key, defaultValue);
		}
		return values.get(key);
	}

	public synchronized void setValue(String key, String value) {
		values.put(key, value);
	}
}
