/*
 * Lombok @Data request bean; BenefitServiceImpl sets only tableno and leaves guesttype null.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class DiscountSchemeReq {
	private String tableno;
	private Integer guesttype;
}
