package example;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

import umun.entity.model.impl.NamedEntity;
import umun.entity.service.impl.NamedEntityCRUDService;
import umun.iam.model.User;

/**
 * Example application: the caller's part of the entity-preference module. It gives prefs to
 * vendors, with a category of limits and a table of journal lines.
 */
@SpringBootApplication(scanBasePackages = { "umun", "example" })
@EntityScan({ "umun", "example" })
@EnableJpaRepositories({ "umun", "example" })
public class ExampleApplication {

	public static void main(String[] args) {
		SpringApplication.run(ExampleApplication.class, args);
	}

	/**
	 * Vendors 1 and 2, so a new user has ids to call.
	 */
	@Bean
	public CommandLineRunner createVendors(NamedEntityCRUDService namedEntityCRUDService) {
		return args -> {
			User admin = new User("example");
			namedEntityCRUDService.create(new NamedEntity("Acme Supplies", VendorPrefService.ENTITY_NAME), admin);
			namedEntityCRUDService.create(new NamedEntity("Globex Traders", VendorPrefService.ENTITY_NAME), admin);
		};
	}
}
