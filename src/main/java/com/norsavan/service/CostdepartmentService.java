/*
 * Declares getAll, which returns a typed list of Costdepartment.
 */
package com.norsavan.service;

import java.util.List;

import com.norsavan.model.Costdepartment;

public interface CostdepartmentService {
	List<Costdepartment> getAll();
}
