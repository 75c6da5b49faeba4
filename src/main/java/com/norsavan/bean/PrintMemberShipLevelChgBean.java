/*
 * Lombok @Data bean for printing a level change. Its primitive double and int fields default to 0,
 * while chgtype, an Integer, can be null.
 */
package com.norsavan.bean;

import java.util.List;

import lombok.Data;

@Data
public class PrintMemberShipLevelChgBean {
	private String memberno;
	private String membername;
	private String mbgnamenew;
	private double chgamount;
	private Integer chgtype;
	private int chguserid;
	private String chguserno;
	private double coinop;
	private double storeop;
	private List<String> cashopList;
	private String computerip;
}
