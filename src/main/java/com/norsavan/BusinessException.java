/*
 * Unchecked exception that carries a response code beside its message. getMap returns both under
 * the code and msg keys that BaseService.result also uses.
 */
package com.norsavan;

import java.util.HashMap;
import java.util.Map;

// 业务拒绝：携带应答的code与msg，事务内抛出时回滚
public class BusinessException extends RuntimeException {

	private final String code;

	public BusinessException(String code, String msg) {
		super(msg);
		this.code = code;
	}

	public Map<String, Object> getMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		map.put("msg", getMessage());
		return map;
	}
}
