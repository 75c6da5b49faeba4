/*
 * Declares getAll, which returns row maps, and regPos, which takes an OrgposReq and an ognid.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.norsavan.bean.OrgposReq;

public interface OrgposService {
	List<Map<String, Object>> getAll();
	Map<String, Object> regPos(OrgposReq req, int ognid);
}
