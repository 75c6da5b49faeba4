/*
 * Answers a JSON login check by comparing two request parameters with configured api.username and
 * api.password values, and renders the menu view for goPlay.
 */
package com.norsavan.controller;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/api-user")
public class ApiLoginController {

	@Value("${api.username}")
	private String apiUsername;
	@Value("${api.password}")
	private String apiPassword;
	
	@RequestMapping("login")
	public @ResponseBody Map<String,Object> login(@RequestParam("username")String username,@RequestParam("password")String password){
		Map<String,Object> data = new HashMap<String,Object>();
		// Both parameters are required by default, so a missing one is rejected before this method
		// runs; an unset configured value makes equals return false.
		if(username.equals(apiUsername) && password.equals(apiPassword)){
			// Callers check code: 0 means the credentials matched, 1 means they did not.
			data.put("code", 0);
			data.put("msg", "登陆成功!");
		}else{
			data.put("code", 1);
			data.put("msg", "用户名或密码不正确!");
		}
		return data;
	}
	@RequestMapping("goPlay")
	public ModelAndView goPlay(){
		return new ModelAndView("menu");
	}
}
