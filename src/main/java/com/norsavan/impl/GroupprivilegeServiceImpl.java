/*
 * Reads privilege numbers (pvno) from groupprivilege, either for a given set of privilege group
 * ids or for every group linked to one user through usergroup. Both queries use DISTINCT, so a
 * privilege granted by several groups appears only once.
 */
package com.norsavan.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

import com.norsavan.model.Privilege;
import com.norsavan.service.GroupprivilegeService;

@Service
public class GroupprivilegeServiceImpl extends BaseService implements GroupprivilegeService {

	@Override
	public List<Privilege> getPrivilegeByPgids(List<Integer> pgids) {
		// An empty id list returns at once, because joining zero marks would give "IN ()", which
		// is not valid SQL.
		if (pgids.isEmpty()) {
			return new ArrayList<Privilege>();
		}
		// One "?" per id keeps the ids as bound parameters; three ids give "?,?,?", matched in
		// order by pgids.toArray().
		String marks = String.join(",", Collections.nCopies(pgids.size(), "?"));
		return query(Privilege.class, "SELECT DISTINCT pvno FROM groupprivilege WHERE pgid IN (" + marks + ")", pgids.toArray());
	}

	@Override
	public List<String> getPvnos(int epid) {
		// The result is every privilege number from all the user's groups, sorted by pvno, and an
		// empty list when the user has no group.
		return jdbcTemplate.queryForList("SELECT DISTINCT gp.pvno FROM usergroup ug JOIN groupprivilege gp ON gp.pgid=ug.pgid"
				+ " WHERE ug.epid=? ORDER BY gp.pvno", String.class, epid);
	}
}
