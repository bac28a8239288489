/*
 * Exposes name and id strings through getters alone; nothing in this class assigns them.
 */
package com.zm.qianghongbao.bean;

/**
 * 市
 */
public class ShiBean {
	private String name, id;

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
