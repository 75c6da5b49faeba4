/*
 * Declares getByEpid, which returns the Usergroup list for an epid.
 */
package com.norsavan.service;

import java.util.List;

import com.norsavan.model.Usergroup;

public interface UsergroupService {
	List<Usergroup> getByEpid(int epid);
}
