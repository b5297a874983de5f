/*
 * Maps the model labels in the compatibility CSV header row to Model constants.
 */
package com.epson.gps.sportsmonitor.support;

import com.epson.gps.data.Model;

enum DeviceModel {
	SF710("SF710", Model.MODEL_A430),
	SF510("SF510", Model.MODEL_A420),
	SF310("SF310", Model.MODEL_A410),
	SF810("SF810", Model.MODEL_A440),
	SF110("SF110", Model.MODEL_A401);
	
	private final String label;
	private final Model model;
	
	private DeviceModel(String label, Model model) {
		this.label = label;
		this.model = model;
	}
	/**
	 * Exact, case-sensitive match on the label; an unknown label or null gives MODEL_UNKNOWN.
	 */
	public static final Model modelFromLabel(String label) {
		for (DeviceModel candidate : DeviceModel.values()) {
			if (candidate.label.equals(label)) {
				return candidate.model;
			}
		}
		return Model.MODEL_UNKNOWN;
	}
}
