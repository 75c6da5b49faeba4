/*
 * Lombok data holder linking an ognid to a pstid.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Ognperiodscheme {
	private Integer ognid;
	private Integer pstid;
}
