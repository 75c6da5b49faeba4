/*
 * Declares getPracticeByDishesno, which returns a response map for a dishesno.
 */
package com.norsavan.service;

import java.util.Map;

public interface DishespracticeService {
	Map<String, Object> getPracticeByDishesno(String dishesno);
}
