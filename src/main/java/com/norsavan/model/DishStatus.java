/*
 * Lombok data holder pairing a billdetailedid with a status value.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class DishStatus {
	private Integer billdetailedid;
	private Integer status;
}
