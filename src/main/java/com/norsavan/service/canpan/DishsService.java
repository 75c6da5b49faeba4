/*
 * Declares two void calls: syncDetail, which takes a gatewayurl, and sync, which takes no
 * arguments.
 */
package com.norsavan.service.canpan;

public interface DishsService {

	void syncDetail(String gatewayurl);

	void sync();
}
