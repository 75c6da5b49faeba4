/*
 * Declares getByOgnid, which returns a typed list of Ognperiodscheme.
 */
package com.norsavan.service;

import java.util.List;
import com.norsavan.model.Ognperiodscheme;

public interface OgnperiodschemeService {
	List<Ognperiodscheme> getByOgnid(Integer ognid);
}
