/*
 * Lombok data holder for a queue's uuid and name, plus its minMember and maxMember bounds.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Queue {
	private String uuid;
	private String name;
	private Integer minMember;
	private Integer maxMember;
}
