/*
 * Lists every tabletype row, with only ttid and ttname, ordered by ttid and mapped onto Tabletype
 * through the inherited query helper.
 */
package com.norsavan.impl;

import java.util.List;

import org.springframework.stereotype.Service;

import com.norsavan.model.Tabletype;
import com.norsavan.service.TabletypeService;

@Service
public class TabletypeServiceImpl extends BaseService implements TabletypeService {

	@Override
	public List<Tabletype> getAll() {
		return query(Tabletype.class, "SELECT ttid, ttname FROM tabletype ORDER BY ttid");
	}
}
