/*
 * Lombok @Data request bean naming the current table number and the new one.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class ChangeTableReq {
	private String tableno;
	private String newtableno;
}
