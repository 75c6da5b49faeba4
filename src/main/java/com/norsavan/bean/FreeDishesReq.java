/*
 * Lombok @Data request bean holding a detail id, a reason and an accepting user.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class FreeDishesReq {
	private Integer billdetailedid;
	private String freereason;
	private String acceptuser;
}
