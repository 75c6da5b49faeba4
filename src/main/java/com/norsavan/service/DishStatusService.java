/*
 * Declares listing dish status for a table number and updating one DishStatus.
 */
package com.norsavan.service;

import java.util.Map;

import com.norsavan.model.DishStatus;

public interface DishStatusService {
	Map<String, Object> listDishStatus(String tableNo);

	Map<String, Object> updateDishStatus(DishStatus dishStatus);
}
