/*
 * Pairs a contact's name with one of their numbers; there are no setters, so both are fixed by the
 * constructor.
 */
package com.nd.cosbox.model;

/**
 * 通讯录中的一个号码
 */
public class PhoneInfo {
	private String phoneName;
	private String phoneNumber;

	public PhoneInfo(String phoneName, String phoneNumber) {
		this.phoneName = phoneName;
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
