package com.zm.qianghongbao.bean;

/**
 * 群发红包的一行（金额、个数）
 */
public class EditData {
}
