package umun.log.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import umun.iam.model.User;

/**
 * Stand-in for the platform module umun.log: writes each system log entry as one log line.
 */
@Service
public class SystemLogService {
	private static final Logger LOG = LoggerFactory.getLogger(SystemLogService.class);

	public void create(User user, String format, Object... args) {
		LOG.info("{}: {}", user.getName(), String.format(format, args));
	}
}
