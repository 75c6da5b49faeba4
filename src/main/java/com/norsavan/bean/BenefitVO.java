/*
 * Lombok @Data value object that BenefitServiceImpl fills from scheme and program rows.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class BenefitVO {
	private Integer type; // 1 优惠方案 2 营销活动
	private Integer id;
	private String name;
}
