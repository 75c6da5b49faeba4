/*
 * Declares reading the QueueSetting, adding, removing and listing integer exclusions as a Set, and
 * updating the bell, shock and broadcast flags and the broadcast message.
 */
package com.norsavan.service;

import java.util.Set;

import com.norsavan.model.QueueSetting;

public interface QueueSettingService {

	QueueSetting getQueueSetting();

	void addExclusion(Integer exclusion);

	void removeExclusion(Integer exclusion);

	Set<Integer> listExclusion();

	void updateIsBell(Boolean bell);

	void updateIsShock(Boolean shock);

	void updateIsBroadcast(Boolean broadcast);

	void updateBroadcastMessage(String broadcastMessage);
}
