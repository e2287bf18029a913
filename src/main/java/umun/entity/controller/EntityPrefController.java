/*
 * Serves HTTP endpoints for reading, validating and updating an entity's preferences, dispatching
 * each request by the entityName path segment to an EntityPrefService looked up in a static
 * registry. Services must be registered through addServiceReference before requests for their
 * entity arrive, otherwise getServiceOrFail answers 404. Most handlers turn the Authorization
 * header into a User through TokenService and pass it to the service along with the ids. Every
 * handler catches ValidationException and answers with its HTTP status and its message as the
 * body, leaving other exceptions to Spring.
 */
package umun.entity.controller;

import java.util.HashMap;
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
import umun.entity.service.EntityPrefService;
import umun.iam.model.User;
import umun.iam.service.TokenService;

@RestController
@CrossOrigin("*")
@RequestMapping("/api/v1/pref")
public class EntityPrefController {
	
	
	@Autowired
	private TokenService tokenService;
	
	/**
	 * Static, so one registry is shared by all controller instances; keyed by entity name, and a
	 * second registration under the same name replaces the first.
	 */
	private static Map<String, EntityPrefService<?, ?, ?>> serviceMap = new HashMap<>();
	public static void addServiceReference (String entityName, EntityPrefService<?, ?, ?> service) {
		serviceMap.put(entityName,service);
	}
	
	@GetMapping("/{entityName}/{entityId}")
	public ResponseEntity<?> read (@RequestHeader("Authorization") String authHeader, @PathVariable("entityName") String entityName, @PathVariable("entityId") long entityId) {
		try {
			// The service lookup is evaluated before the token argument, so an unknown entity name
			// yields 404 even when the Authorization header is invalid.
			return ResponseEntity.ok(getServiceOrFail(entityName).read(entityId, tokenService.getToken(authHeader).getUser()));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
	
	/**
	 * Same lookup and token handling as read, but delegates to the service's findOne instead.
	 */
	@GetMapping("/{entityName}/{entityId}/object")
	public ResponseEntity<?> readEntity (@RequestHeader("Authorization") String authHeader, @PathVariable("entityName") String entityName, @PathVariable("entityId") long entityId) {
		try {
			return ResponseEntity.ok(getServiceOrFail(entityName).findOne(entityId, tokenService.getToken(authHeader).getUser()));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
	
	/**
	 * Takes no Authorization header; every query parameter is handed to getCreationTemplate as a
	 * map, e.g. ?type=a arrives as {type=a}.
	 */
	@GetMapping("/template/{entityName}")
	public ResponseEntity<?> template (@PathVariable("entityName") String entityName, @RequestParam Map<String,String> allRequestParams) {
		try {
			return ResponseEntity.ok(getServiceOrFail(entityName).getCreationTemplate(allRequestParams));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
	
	/**
	 * The header is optional here: when it is missing or empty the service receives a null user,
	 * so readAllPrefs has to handle callers without a token.
	 */
	@GetMapping("/{entityName}/{entityId}/category/")
	public ResponseEntity<?> readAllPrefs (@RequestHeader(name = "Authorization", required = false) String authHeader, @PathVariable("entityName") String entityName, @PathVariable("entityId") long entityId) {
		try {
			User requestingUser = null;
			if (authHeader != null && !authHeader.equals("")) requestingUser = tokenService.getToken(authHeader).getUser();
			return ResponseEntity.ok(getServiceOrFail(entityName).readAllPrefs(requestingUser, entityId));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
	
	@GetMapping("/{entityName}/{entityId}/category/{categoryId}")
	public ResponseEntity<?> read (@RequestHeader("Authorization") String authHeader, @PathVariable("entityName") String entityName, @PathVariable("entityId") long entityId, @PathVariable("categoryId") long categoryId) {
		try {
			// This read overload takes user, categoryId and entityId in that order, unlike the
			// two-argument read above.
			return ResponseEntity.ok(getServiceOrFail(entityName).read(tokenService.getToken(authHeader).getUser(), categoryId, entityId));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
	
	/**
	 * Takes no token; passes the key and the posted EntityPref to the service's validate and
	 * returns its result.
	 */
	@PutMapping("/template/{entityName}/{key}")
	public ResponseEntity<?> validate (@PathVariable("entityName") String entityName, @PathVariable("key") String key, @RequestBody(required = true) EntityPref value) {
		try {
			return ResponseEntity.ok(getServiceOrFail(entityName).validate(key, value));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
	
	@PutMapping("/{entityName}/{entityId}/{categoryId}/{key}")
	public ResponseEntity<?> update (@RequestHeader("Authorization") String authHeader, @PathVariable("entityName") String entityName, @PathVariable("entityId") long entityId, @PathVariable("categoryId") long categoryId, @PathVariable("key") String key, @RequestBody(required = false) String value) {
		try {
			// A missing body arrives as null and is turned into the empty string, so the service
			// always receives a non-null value.
			if (value == null) value = "";
			return ResponseEntity.ok(getServiceOrFail(entityName).update(entityId, categoryId, key, value, tokenService.getToken(authHeader).getUser()));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
	
	/**
	 * Public and static so other code can reach a registered service without a controller
	 * instance; throws ValidationException with 404 when the name was never registered.
	 */
	public static EntityPrefService<?, ?, ?> getServiceOrFail (String entityName) throws ValidationException {
		if (!serviceMap.containsKey(entityName)) throw new ValidationException("Entity name not found", HttpStatus.NOT_FOUND);
		else return serviceMap.get(entityName);
	}
}
