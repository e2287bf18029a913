package umun.core.util;

import java.util.Date;

/**
 * Stand-in for the platform module umun.core: the current time for create and modification
 * stamps.
 */
public class DateUtil {

	public static Date getCurrentTimeInIST() {
		return new Date();
	}
}
