/*
 * Declares privilege lookup by a list of pgids and pvno lookup by an epid.
 */
package com.norsavan.service;

import java.util.List;

import com.norsavan.model.Privilege;

public interface GroupprivilegeService {
	List<Privilege> getPrivilegeByPgids(List<Integer> pgids);
	List<String> getPvnos(int epid);
}
