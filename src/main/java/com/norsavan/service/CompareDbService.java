/*
 * Declares compareDb, which takes a string list named sqlList, a commit type, a status record, an
 * ognid, a type and a long time.
 */
package com.norsavan.service;

import com.norsavan.model.Merchantsorgstatus;
import java.util.List;
import java.util.Map;

public interface CompareDbService {

	Map<String, Object> compareDb(List<String> sqlList, int commitType, Merchantsorgstatus merchantsorgstatus, int ognid, int type, long time) throws Exception;
}
