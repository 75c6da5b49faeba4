/*
 * QueueVO extended with its matching tables as generic maps. Lombok's equals and hashCode also
 * compare the superclass fields.
 */
package com.norsavan.bean;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class QueueTableVO extends QueueVO {
	// 适合该队列的桌台：tableid, tableno, tablename, seats, free(1 空闲)
	private List<Map<String, Object>> tables;
}
