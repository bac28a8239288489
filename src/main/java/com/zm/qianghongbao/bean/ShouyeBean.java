/*
 * Holds one entry as eight strings: img, title, phone, wx, dizhi, itemid, vip and tuijian, each
 * with a plain getter and setter. Flags such as vip and tuijian are kept as strings too, so any
 * test of them is a string comparison made by the caller; unset fields read as null.
 */
package com.zm.qianghongbao.bean;

/**
 * 首页名片
 */
public class ShouyeBean {
	private String img, title, phone, wx, dizhi, itemid, vip, tuijian;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWx() {
		return wx;
	}

	public void setWx(String wx) {
		this.wx = wx;
	}

	public String getDizhi() {
		return dizhi;
	}

	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getTuijian() {
		return tuijian;
	}

	public void setTuijian(String tuijian) {
		this.tuijian = tuijian;
	}
}
