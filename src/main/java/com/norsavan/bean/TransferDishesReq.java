/*
 * Lombok @Data request bean that moves bill detail entries from a source table to a target table.
 */
package com.norsavan.bean;

import java.util.List;

import lombok.Data;

@Data
public class TransferDishesReq {
	private String sourceTableNo;
	private String targetTableNo;
	private List billDetailedList;
	private String epno;
	private String computerip;
}
