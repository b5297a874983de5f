package com.epson.pulsenseview.view.setting;

/**
 * Internal target page type enumeration
 * 
 */
public enum SettingPrefType {
	
	// email address category
	MAIL_ADDRESS,
	// password category
	PASSWORD,
	// user category
	PROFILE,
	// user category (profile picture)
	PROFILE_PIC,
	// activity category
	TARGET,
	/**
	 * These values reach onCompleteSettingPref and are forwarded to the child unchanged.
	 */
	CALCULATE_GOAL,
	// device,
	DEVICE,

	// alerm,
	ALARM,
	// sleep
	SLEEP,
	// Pairing
	PAIRING,
	// send mail
	SEND_MAIL,

	// envvironment
	ENVVIRONMENT,

	// firmware update
	FIRMUPDATE,
}
