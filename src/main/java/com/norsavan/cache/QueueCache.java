package com.norsavan.cache;

import org.springframework.stereotype.Component;

@Component
public class QueueCache {

	public void tryLoadSettlementTime(boolean force) {
		throw new UnsupportedOperationException();
	}
}
