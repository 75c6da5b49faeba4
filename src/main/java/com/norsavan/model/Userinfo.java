/*
 * Lombok data holder for userinfo rows; checkUser clears userpwd before handing one back.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Userinfo {
	private int epid;
	private String epno;
	private String epname;
	private String userpwd;
	private String cardno;
	private int userstate;
	private String snkey;
}
