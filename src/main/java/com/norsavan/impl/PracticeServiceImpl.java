/*
 * Lists every practice row as Practice objects, ordered by practiceno.
 */
package com.norsavan.impl;

import java.util.List;

import org.springframework.stereotype.Service;

import com.norsavan.model.Practice;
import com.norsavan.service.PracticeService;

@Service
public class PracticeServiceImpl extends BaseService implements PracticeService {

	/**
	 * Shared select with no WHERE or ORDER BY, so each caller appends its own clauses, as getAll
	 * does.
	 */
	static final String SQL = "SELECT p.practiceid, p.practiceno, p.practicename, p.price FROM practice p";

	@Override
	public List<Practice> getAll() {
		return query(Practice.class, SQL + " ORDER BY p.practiceno");
	}
}
