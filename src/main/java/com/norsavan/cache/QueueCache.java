/*
 * Works out the current business day from the settlement time in the first daycarryover row. The
 * time is cached in a volatile field. businessDay loads it only while the field is null, and
 * tryLoadSettlementTime(true) always rereads it.
 */
package com.norsavan.cache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.norsavan.model.Daycarryover;
import com.norsavan.service.DaycarryoverService;

// 营业日结算时间：首次使用时读取，总部同步后强制重读；排队号每个营业日重新开始
@Component
public class QueueCache {

	@Autowired
	private DaycarryoverService daycarryoverService;

	// HH:mm:ss，未读取时为null
	private volatile String settlementTime;

	public void tryLoadSettlementTime(boolean force) {
		if (settlementTime != null && !force) {
			return;
		}
		List<?> list = (List<?>) daycarryoverService.getByOrg().get("list");
		Date time = list == null || list.isEmpty() ? null : ((Daycarryover) list.get(0)).getDayvalue();
		// When there is no row or a null dayvalue, the time falls back to midnight, so the
		// business day equals the calendar day.
		settlementTime = time == null ? "00:00:00" : new SimpleDateFormat("HH:mm:ss").format(time);
	}

	// 当前营业日 yyyy-MM-dd：结算时间之前仍为前一天
	public String businessDay() {
		tryLoadSettlementTime(false);
		Calendar c = Calendar.getInstance();
		// Zero-padded HH:mm:ss strings sort in time order. Example: at 02:30:00 with settlement at
		// 04:00:00, the comparison is negative, so the date steps back one day.
		if (new SimpleDateFormat("HH:mm:ss").format(c.getTime()).compareTo(settlementTime) < 0) {
			c.add(Calendar.DATE, -1);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}
