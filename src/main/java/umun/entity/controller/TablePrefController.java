/*
 * Serves the table-shaped preference endpoints under the same base path, dispatching on both
 * entityName and tableName to a TablePrefService held in a static registry. addServiceReference
 * stores each service under a composite string built by key, and getServiceOrFail rebuilds that
 * string to find it, answering 404 when absent. Handlers resolve the service first, then the
 * caller's User from the Authorization header, and turn any ValidationException into its status
 * and message. Row edits go through one service update method, used both for saving a whole list
 * of rows and for setting one value on one sub-entity.
 */
package umun.entity.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import umun.core.constants.ValidationException;
import umun.entity.model.EntityPref;
import umun.entity.model.TablePref;
import umun.entity.model.TablePrefValidationValue;
import umun.entity.service.TablePrefService;
import umun.iam.service.TokenService;

@RestController
@CrossOrigin("*")
@RequestMapping("/api/v1/pref")
public class TablePrefController {
	
	
	@Autowired
	private TokenService tokenService;
	
	/**
	 * Static and shared by all instances; keys come from key(entityName, tableName), so the same
	 * table name under two entities maps to two separate services.
	 */
	private static Map<String, TablePrefService<?, ?, ?, ?>> serviceMap = new HashMap<>();
	public static void addServiceReference (String entityName, String tableName, TablePrefService<?, ?, ?, ?> service) {
		serviceMap.put(key(entityName, tableName),service);
	}
	
	/**
	 * page is a required query parameter, so Spring rejects a request without it before this
	 * method runs; searchTerm may be absent and then reaches the service as null.
	 */
	@GetMapping("/{entityName}/{entityId}/table/{tableName}")
	public ResponseEntity<?> read (@RequestHeader("Authorization") String authHeader, @PathVariable("entityName") String entityName, @PathVariable("entityId") long entityId, @PathVariable("tableName") String tableName, @RequestParam("page") int page, @RequestParam(name = "searchTerm", required = false) String searchTerm) {
		try {
			return ResponseEntity.ok(getServiceOrFail(entityName, tableName).read(tableName, entityId, page, searchTerm, tokenService.getToken(authHeader).getUser()));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
	
	/**
	 * All query parameters, not only known ones, are forwarded to readForCreation as a map.
	 */
	@GetMapping("/{entityName}/table/{tableName}/create")
	public ResponseEntity<?> readForCreattion (@RequestHeader("Authorization") String authHeader, @PathVariable("entityName") String entityName, @PathVariable("tableName") String tableName, @RequestParam Map<String,String> allRequestParams) {
		try {
			return ResponseEntity.ok(getServiceOrFail(entityName, tableName).readForCreation(tableName, tokenService.getToken(authHeader).getUser(), allRequestParams));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
	
	/**
	 * No Authorization header; tableName only selects the service, and validate receives just the
	 * key and the posted preference.
	 */
	@PutMapping("/template/{entityName}/table/{tableName}/{key}")
	public ResponseEntity<?> validate (@PathVariable("entityName") String entityName, @PathVariable("key") String key, @PathVariable("tableName") String tableName, @RequestBody(required = true) EntityPref value) {
		try {
			return ResponseEntity.ok(getServiceOrFail(entityName, tableName).validate(key, value));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
	
	/**
	 * The body pairs one preference with a list of table rows, and both reach the service's
	 * validateAll together.
	 */
	@PutMapping("/template/{entityName}/table/{tableName}/{key}/validateAll") 
	public ResponseEntity<?> validateAll (@PathVariable("entityName") String entityName, @PathVariable("key") String key, @PathVariable("tableName") String tableName, @RequestBody(required = true) TablePrefValidationValue value) {
		try {
			return ResponseEntity.ok(getServiceOrFail(entityName, tableName).validateAll(key, value));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
	
	@PutMapping("/{entityName}/{entityId}/{categoryId}/{key}/table/{tableName}")
	public ResponseEntity<?> createTablePrefs (@RequestHeader("Authorization") String authHeader, @PathVariable("entityName") String entityName, @PathVariable("entityId") long entityId, @PathVariable("categoryId") long categoryId, @PathVariable("key") String key, @PathVariable("tableName") String tableName, @RequestBody(required = true) List<TablePref<EntityPref>> doubleListOfTablePref) {
		try {
			// Calls the same update as the single-value route, but with -1L in the sub-entity
			// position and the posted rows as the last argument.
			return ResponseEntity.ok(getServiceOrFail(entityName, tableName).update(entityId, categoryId, key, tableName, tokenService.getToken(authHeader).getUser(), tableName, -1L, doubleListOfTablePref));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
	
	@PutMapping("/{entityName}/{entityId}/{categoryId}/{key}/table/{tableName}/{subEntityId}")
	public ResponseEntity<?> update (@RequestHeader("Authorization") String authHeader, @PathVariable("entityName") String entityName, @PathVariable("entityId") long entityId, @PathVariable("categoryId") long categoryId, @PathVariable("key") String key, @PathVariable("tableName") String tableName, @PathVariable("subEntityId") long subEntityId, @RequestBody(required = false) String value) {
		try {
			// A missing body becomes the empty string, and null is passed for the row list, which
			// is how this call differs from createTablePrefs.
			if (value == null) value = "";
			return ResponseEntity.ok(getServiceOrFail(entityName, tableName).update(entityId, categoryId, key, value, tokenService.getToken(authHeader).getUser(), tableName, subEntityId, null));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
	
	/**
	 * Joins the two names with a fixed separator, e.g. entity "order" and table "items" give
	 * "order--|--items"; registration and lookup both go through this so their keys agree.
	 */
	private static String key (String entityName, String tableName) {
		return String.format("%s--|--%s", entityName, tableName);
	}
	
	/**
	 * Public and static so the registry can be queried without a controller; throws
	 * ValidationException with 404 when the entity and table pair was never registered.
	 */
	public static TablePrefService<?, ?, ?, ?> getServiceOrFail (String entityName, String tableName) throws ValidationException{
		if (!serviceMap.containsKey(key(entityName, tableName))) throw new ValidationException("Entity or table name not found", HttpStatus.NOT_FOUND);
		else return serviceMap.get(key(entityName, tableName));
	}
}
