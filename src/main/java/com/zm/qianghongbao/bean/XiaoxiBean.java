/*
 * Holds a title, content and time as plain strings with getters and setters; the time is only
 * stored, never parsed.
 */
package com.zm.qianghongbao.bean;

/**
 * 系统消息
 */
public class XiaoxiBean {
	private String title, content, time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
