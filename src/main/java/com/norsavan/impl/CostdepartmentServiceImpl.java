/*
 * Lists all cost departments by id, with only cdid and cdname.
 */
package com.norsavan.impl;

import java.util.List;

import org.springframework.stereotype.Service;

import com.norsavan.model.Costdepartment;
import com.norsavan.service.CostdepartmentService;

@Service
public class CostdepartmentServiceImpl extends BaseService implements CostdepartmentService {

	@Override
	public List<Costdepartment> getAll() {
		return query(Costdepartment.class, "SELECT cdid, cdname FROM costdepartment ORDER BY cdid");
	}
}
