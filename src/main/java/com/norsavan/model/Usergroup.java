/*
 * Lombok data holder pairing an epid with a pgid, both stored as int.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Usergroup {
	private int epid;
	private int pgid;
}
