/*
 * Lombok @Data request bean holding an employee number, the old password and the new one.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class ChangePwdReq {
	private String epno;
	private String oldPwd;
	private String newPwd;
}
