package com.norsavan.impl;

import com.norsavan.model.QueueSetting;
import java.util.Set;

import org.springframework.stereotype.Service;

import com.norsavan.service.QueueSettingService;

@Service
public class QueueSettingServiceImpl extends BaseService implements QueueSettingService {

	@Override
	public QueueSetting getQueueSetting() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addExclusion(Integer exclusion) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeExclusion(Integer exclusion) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<Integer> listExclusion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateIsBell(Boolean bell) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateIsShock(Boolean shock) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateIsBroadcast(Boolean broadcast) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBroadcastMessage(String broadcastMessage) {
		throw new UnsupportedOperationException();
	}
}
