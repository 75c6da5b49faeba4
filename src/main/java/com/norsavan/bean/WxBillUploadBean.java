/*
 * Lombok @Data bean pairing an ognid with a list of Guqing.
 */
package com.norsavan.bean;

import java.util.List;

import com.norsavan.model.Guqing;

import lombok.Data;

@Data
public class WxBillUploadBean {
	private Integer ognid;
	private List<Guqing> guqings;
}
