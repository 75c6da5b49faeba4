/*
 * Lombok data holder for ttid and ttname, filled by TabletypeServiceImpl.getAll.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Tabletype {
	private Integer ttid;
	private String ttname;
}
