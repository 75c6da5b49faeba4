/*
 * Lombok data holder for pstid and pstname, untyped time maps, an ognid list and ognnames text.
 */
package com.norsavan.model;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class Periodschemetime {
	private Integer pstid;
	private String pstname;
	private List<Map<String, Object>> times;
	private List<Integer> ognid;
	private String ognnames;
}
