/*
 * Lombok data holder pairing an epno with its quickkeys text.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class UserQuickkeys {
	private String epno;
	private String quickkeys;
}
