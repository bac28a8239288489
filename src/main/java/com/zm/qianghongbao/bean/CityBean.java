/*
 * Holds a name and an id as plain strings with getters and setters, unchecked.
 */
package com.zm.qianghongbao.bean;

/**
 * 省市县镇地址
 */
public class CityBean {
	private String name, id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
