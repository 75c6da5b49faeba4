/*
 * Lombok @Data bean for a membership level change. It holds the old and new level id and name, the
 * amount, and the ids and numbers of the people involved. Its primitive int and double fields
 * default to 0 and are never null.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class MemberShipLevelChgBean {
	private String memberno;
	private String membername;
	private String membercellphoneno;
	private int mbgidold;
	private String mbgnameold;
	private int mbgidnew;
	private String mbgnamenew;
	private double chgamount;
	private int chgpmid;
	private int chgptid;
	private String chgremark;
	private int chgshift;
	private int chgtype;
	private int chguserid;
	private String chguserno;
	private int cashierid;
	private String businessno;
	private int salespersonid;
	private String salespersonno;
	private int managerepid;
	private String managerepno;
	private int buluflag;
}
