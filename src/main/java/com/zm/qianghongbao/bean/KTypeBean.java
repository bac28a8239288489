/*
 * Holds an img and a name string, each with a plain getter and setter.
 */
package com.zm.qianghongbao.bean;

/**
 * 提现卡类型
 */
public class KTypeBean {
	private String img, name;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
