/*
 * Declares getAll, which returns a typed list of Tabletype.
 */
package com.norsavan.service;

import java.util.List;
import com.norsavan.model.Tabletype;

public interface TabletypeService {
	List<Tabletype> getAll();
}
