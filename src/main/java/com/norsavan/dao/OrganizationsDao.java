/*
 * Maps organizations rows onto Organizations beans from one shared column list. getAll orders by
 * ognid, and getByOgnno filters by number and returns an empty list when nothing matches.
 */
package com.norsavan.dao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.norsavan.model.Organizations;

@Repository
public class OrganizationsDao {

	private static final String SQL = "SELECT ognid, ognno, ognname, merchantname FROM organizations";

	@Autowired
	private JdbcTemplate jdbcTemplate;

	public List<Organizations> getAll() {
		// BeanPropertyRowMapper sets each selected column on the bean property of the same name.
		return jdbcTemplate.query(SQL + " ORDER BY ognid", new BeanPropertyRowMapper<Organizations>(Organizations.class));
	}

	public List<Organizations> getByOgnno(String ognno) {
		return jdbcTemplate.query(SQL + " WHERE ognno=?", new BeanPropertyRowMapper<Organizations>(Organizations.class), ognno);
	}
}
