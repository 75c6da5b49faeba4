/*
 * Lombok @Data request bean of four strings with generated accessors.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class AccreditReq {
	private String loginNo;
	private String password;
	private String cardNo;
	private String pvno;
}
