/*
 * Exposes name and id strings through getters only; no setter or constructor assigns them.
 */
package com.zm.qianghongbao.bean;

/**
 * 省
 */
public class ShengBean {
	private String name, id;

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
