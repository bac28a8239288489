/*
 * Holds one saved entry as seven strings: name, dizhi, imgUrl, mingpianid, phonenumber, weixin and
 * vip, each with a plain getter and setter. Nothing is validated or converted, so phone numbers
 * keep whatever form they arrive in and missing fields read as null.
 */
package com.zm.qianghongbao.bean;

/**
 * 收藏的名片
 */
public class WodeshoucangBean {
	private String name, dizhi, imgUrl, mingpianid, phonenumber, weixin, vip;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDizhi() {
		return dizhi;
	}

	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMingpianid() {
		return mingpianid;
	}

	public void setMingpianid(String mingpianid) {
		this.mingpianid = mingpianid;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}
}
