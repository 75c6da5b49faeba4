/*
 * Keeps the queue settings in a single queuesetting row with id 1, and keeps excluded tableids in
 * queueexclusion. The getter creates row 1 on first use, and each updater writes one column of it
 * through set.
 */
package com.norsavan.impl;

import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.stereotype.Service;

import com.norsavan.model.QueueSetting;
import com.norsavan.service.QueueSettingService;

@Service
public class QueueSettingServiceImpl extends BaseService implements QueueSettingService {

	@Override
	public QueueSetting getQueueSetting() {
		// Makes sure row 1 exists so the select below finds it. INSERT IGNORE leaves existing
		// settings untouched.
		jdbcTemplate.update("INSERT IGNORE INTO queuesetting(id) VALUES (1)");
		return queryOne(QueueSetting.class, "SELECT bell, shock, broadcast, broadcastmessage FROM queuesetting WHERE id=1");
	}

	@Override
	public void addExclusion(Integer exclusion) {
		jdbcTemplate.update("INSERT IGNORE INTO queueexclusion(tableid) VALUES (?)", exclusion);
	}

	@Override
	public void removeExclusion(Integer exclusion) {
		jdbcTemplate.update("DELETE FROM queueexclusion WHERE tableid=?", exclusion);
	}

	@Override
	public Set<Integer> listExclusion() {
		// LinkedHashSet keeps the ascending tableid order of the query.
		return new LinkedHashSet<Integer>(jdbcTemplate.queryForList("SELECT tableid FROM queueexclusion ORDER BY tableid", Integer.class));
	}

	@Override
	public void updateIsBell(Boolean bell) {
		set("bell", bell);
	}

	@Override
	public void updateIsShock(Boolean shock) {
		set("shock", shock);
	}

	@Override
	public void updateIsBroadcast(Boolean broadcast) {
		set("broadcast", broadcast);
	}

	@Override
	public void updateBroadcastMessage(String broadcastMessage) {
		set("broadcastmessage", broadcastMessage);
	}

	private void set(String column, Object value) {
		// Creates row 1 with only this column if the row is missing, otherwise updates just this
		// column. The column name is concatenated into the SQL, so only the fixed names passed by
		// the updaters above belong here.
		jdbcTemplate.update("INSERT INTO queuesetting(id, " + column + ") VALUES (1, ?) ON DUPLICATE KEY UPDATE " + column + "=VALUES(" + column + ")", value);
	}
}
