/*
 * Holds a text and an id string; MingPianAdapter shows the text as each row's label.
 */
package com.zm.qianghongbao.bean;

/**
 * 名片分类
 */
public class MingPianBean {
	private String text, id;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
