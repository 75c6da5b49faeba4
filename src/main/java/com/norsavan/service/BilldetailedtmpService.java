/*
 * Declares a single lookup that returns a response map for a dishesno.
 */
package com.norsavan.service;

import java.util.Map;

public interface BilldetailedtmpService {
	Map<String, Object> getByDishesno(String dishesno);
}
