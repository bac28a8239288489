/*
 * Holds one record as five strings (id, money, time, type and code), each with a plain getter and
 * setter; values are stored as given, with no parsing, so unset fields read as null.
 */
package com.zm.qianghongbao.bean;

/**
 * 余额明细
 */
public class MingxiBean {
	private String id, money, time, type, code;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
