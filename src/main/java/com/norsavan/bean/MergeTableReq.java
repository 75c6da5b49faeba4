/*
 * Lombok @Data request bean holding one target table and a typed list of table numbers.
 */
package com.norsavan.bean;

import java.util.List;

import lombok.Data;

@Data
public class MergeTableReq {
	private String tableno;
	private List<String> tablenos;
}
