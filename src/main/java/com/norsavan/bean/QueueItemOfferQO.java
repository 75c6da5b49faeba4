/*
 * Lombok @Data bean pairing a QueueItem with the OpenTableReq used to seat it.
 */
package com.norsavan.bean;

import com.norsavan.model.QueueItem;

import lombok.Data;

@Data
public class QueueItemOfferQO {
	private QueueItem queueItem;
	private OpenTableReq openTable;
}
