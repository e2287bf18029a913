/*
 * On each Spring context refresh, writes the module version into the system preference "Entity
 * Version".
 */
package umun.entity.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

import umun.core.service.SystemPrefService;

@Service
public class EntityModulePrefService {
    @Autowired
    private SystemPrefService systemPrefService;

    /**
     * ContextRefreshedEvent can fire more than once, so the same value is written again each time.
     */
    @EventListener
    public void startUp(ContextRefreshedEvent cse) {
        systemPrefService.setValue("Entity Version", "12");
    }
}
