/*
 * Lombok @Data bean bundling one transfer request, one back request and a list of free-dish
 * requests.
 */
package com.norsavan.bean;

import java.util.List;

import lombok.Data;

@Data
public class HandleDishQO {
	private TransferDishesReq transferDishesReq;
	private BackDishesReq backDishesReq;
	private List<FreeDishesReq> freeDishesReqList;
}
