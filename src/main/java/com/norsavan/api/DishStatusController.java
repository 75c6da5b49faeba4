/*
 * Exposes two JSON endpoints under /dish/status that hand straight off to DishStatusService. One
 * lists statuses for a tableNo request parameter, and the other updates a DishStatus that Spring
 * binds from request fields. Both return the service's map unchanged.
 */
package com.norsavan.api;

import com.norsavan.model.DishStatus;
import com.norsavan.service.DishStatusService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dish/status")
public class DishStatusController {
	
	@Autowired
	private DishStatusService dishStatusService;
	
	@RequestMapping("/list")
	@ResponseBody
	public Map<String, Object> listDishStatus(String tableNo) {
		return dishStatusService.listDishStatus(tableNo);
	}
	
	@RequestMapping("/update")
	@ResponseBody
	public Map<String, Object> updateDishStatus(DishStatus dishStatus) {
		return dishStatusService.updateDishStatus(dishStatus);
	}
}
