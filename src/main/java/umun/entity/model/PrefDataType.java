/*
 * Enumerates the kinds of value a preference can hold, from scalar and multi-input types to
 * select, date, entity, image and table kinds, each tagged with an int code in val.
 */
package umun.entity.model;

public enum PrefDataType {
	String (0),
	Long (1),
	Double (2),
	Boolean (3),
	Select (4),
	MultiSelect (5),
	Long_Positive (6),
	Long_Negative (7),
	Double_Positive (8),
	Double_Negative (9),
	category (10),
	MultiInput_String (11),
	MultiInput_Long (12),
	MultiInput_Double (13),
	MultiInput_Boolean (14),
	HH_MM (15),
	MultiInput_HH_MM (16),
	entity (17),
	YYYY_MM_DD (18),
	entity_paginated (19),
	plus_minus_positive (20),
	group (21),
	Image (22),
	Text (23),
	Label (24),
	Table (25),
	Table_CRUD (25);
	int val;
	private PrefDataType(int val) {
		this.val = val;
	}
}
