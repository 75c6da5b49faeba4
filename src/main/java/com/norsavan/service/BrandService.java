/*
 * Declares getLogo, which takes no input and returns a response map.
 */
package com.norsavan.service;

import java.util.Map;

public interface BrandService {
	Map<String, Object> getLogo();
}
