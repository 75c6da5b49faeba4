/*
 * Declares getAll, which returns a typed list of Practice.
 */
package com.norsavan.service;

import java.util.List;
import com.norsavan.model.Practice;

public interface PracticeService {
	List<Practice> getAll();
}
