/*
 * Lombok @Data request bean holding a date range, a state, an id and an agree flag.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class TakeOutFoodReq {
	private String startdate;
	private String enddate;
	private Integer state;
	private Integer id;
	private Integer agree;
}
