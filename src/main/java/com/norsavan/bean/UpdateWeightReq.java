/*
 * Lombok @Data bean holding a bill detail id and a new BigDecimal weight.
 */
package com.norsavan.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class UpdateWeightReq {
	private Integer billdetailedid;
	private BigDecimal weight;
}
