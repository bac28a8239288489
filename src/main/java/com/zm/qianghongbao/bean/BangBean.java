/*
 * Holds two plain strings, title and fee, each with a getter and setter and no checks.
 */
package com.zm.qianghongbao.bean;

/**
 * 排行榜
 */
public class BangBean {
	private String title, fee;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
}
