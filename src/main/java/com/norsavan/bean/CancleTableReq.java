/*
 * Lombok @Data request bean that carries only a table number.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class CancleTableReq {
	private String tableno;
}
