package com.norsavan.model;

import java.util.List;

import lombok.Data;

@Data
public class Periodschemetime {
	private Integer pstid;
	private String pstname;
	private List<Integer> ognid;
	private String ognnames;
}
