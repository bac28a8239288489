/*
 * Holds three generic text fields, text1 to text3, plus sifaid, all strings with plain getters and
 * setters; nothing is checked or parsed.
 */
package com.zm.qianghongbao.bean;

/**
 * 私发红包
 */
public class SifaBean {
	private String text1, text2, text3, sifaid;

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public String getText3() {
		return text3;
	}

	public void setText3(String text3) {
		this.text3 = text3;
	}

	public String getSifaid() {
		return sifaid;
	}

	public void setSifaid(String sifaid) {
		this.sifaid = sifaid;
	}
}
