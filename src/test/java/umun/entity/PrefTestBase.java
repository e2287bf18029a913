/*
 * Shared Spring test base. It gives subclasses MockMvc and the entity and category services, plus
 * helpers that create a NamedEntity as a fixed user and resolve a vendor category id by name.
 */
package umun.entity;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

import example.ExampleApplication;
import umun.entity.model.impl.NamedEntity;
import umun.entity.service.EntityPrefCategoryService;
import umun.entity.service.impl.NamedEntityCRUDService;
import umun.iam.model.User;

/**
 * Boots the example application as the README starts it; every test class shares that context.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = ExampleApplication.class)
@AutoConfigureMockMvc
public abstract class PrefTestBase {
	protected static final User USER = new User("tester");

	@Autowired
	protected MockMvc mvc;

	@Autowired
	protected NamedEntityCRUDService namedEntityCRUDService;

	@Autowired
	protected EntityPrefCategoryService categoryService;

	protected NamedEntity create(String name, String entityName) throws Exception {
		return namedEntityCRUDService.create(new NamedEntity(name, entityName), USER);
	}

	/**
	 * readWithoutFail creates an absent category, so any name yields an id. Example:
	 * categoryId("limits") gives the vendor limits category.
	 */
	protected long categoryId(String name) {
		return categoryService.readWithoutFail(name, "vendor", null, null).getId();
	}
}
