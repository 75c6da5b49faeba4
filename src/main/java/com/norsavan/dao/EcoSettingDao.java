/*
 * Reads and upserts the single ecosetting row with id 1 through JdbcTemplate. get returns null
 * while that row is absent.
 */
package com.norsavan.dao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.norsavan.model.EcoSetting;

@Repository
public class EcoSettingDao {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	public EcoSetting get() {
		List<EcoSetting> list = jdbcTemplate.query("SELECT isautoreceive, isonline FROM ecosetting WHERE id=1",
				new BeanPropertyRowMapper<EcoSetting>(EcoSetting.class));
		return list.isEmpty() ? null : list.get(0);
	}

	// 未传的开关保持原值
	public void save(EcoSetting s) {
		// On the first insert a null flag is stored as 0. On a duplicate key a null argument keeps
		// the existing column, which is why each value is bound twice.
		jdbcTemplate.update("INSERT INTO ecosetting(id, isautoreceive, isonline) VALUES (1, COALESCE(?,0), COALESCE(?,0))"
				+ " ON DUPLICATE KEY UPDATE isautoreceive=COALESCE(?,isautoreceive), isonline=COALESCE(?,isonline)",
				s.getIsautoreceive(), s.getIsonline(), s.getIsautoreceive(), s.getIsonline());
	}
}
