/*
 * Lombok @Data request bean whose reportCategoryList is a raw List with untyped elements.
 */
package com.norsavan.bean;

import java.util.List;

import lombok.Data;

@Data
public class OpenDishesReq {
	private String tableno;
	private List reportCategoryList;
	private String epno;
	private String computerip;
}
