/*
 * Holds title, img and id strings; title and img have getters and setters, while id can only be
 * set.
 */
package com.zm.qianghongbao.bean;

/**
 * 首页名片分类
 */
public class FenLeiBean {
	private String title, img, id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setId(String id) {
		this.id = id;
	}
}
