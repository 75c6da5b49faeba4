/*
 * Declares getDiscountDishes for one dsid and answers with a response map.
 */
package com.norsavan.service;

import java.util.Map;

public interface OgndiscountschemedishesService {
	Map<String, Object> getDiscountDishes(Integer dsid);
}
