/*
 * Lombok @Data request bean of three string fields with generated accessors.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class OrgposReq {
	private String posno;
	private String posname;
	private String computerip;
}
