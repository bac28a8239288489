/*
 * Holds six string fields for one record: money, name, time, type, sNum and sMoney, each with a
 * plain getter and setter. Every value stays a string; nothing is parsed, checked or defaulted, so
 * unset fields read as null.
 */
package com.zm.qianghongbao.bean;

/**
 * 红包记录
 */
public class HongbaojiluBean {
	private String money, name, time, type, sNum, sMoney;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getsNum() {
		return sNum;
	}

	public void setsNum(String sNum) {
		this.sNum = sNum;
	}

	public String getsMoney() {
		return sMoney;
	}

	public void setsMoney(String sMoney) {
		this.sMoney = sMoney;
	}
}
