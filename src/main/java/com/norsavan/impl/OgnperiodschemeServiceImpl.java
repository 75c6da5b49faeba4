/*
 * Returns the period scheme ids (pstid) linked to one organization id, mapped into Ognperiodscheme
 * objects for the caller.
 */
package com.norsavan.impl;

import java.util.List;

import org.springframework.stereotype.Service;

import com.norsavan.model.Ognperiodscheme;
import com.norsavan.service.OgnperiodschemeService;

@Service
public class OgnperiodschemeServiceImpl extends BaseService implements OgnperiodschemeService {

	@Override
	public List<Ognperiodscheme> getByOgnid(Integer ognid) {
		return query(Ognperiodscheme.class, "SELECT ognid, pstid FROM ognperiodscheme WHERE ognid=?", ognid);
	}
}
