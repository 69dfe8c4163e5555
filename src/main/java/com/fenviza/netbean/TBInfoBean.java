/*
 * Pairs an int code with a TBInfoItemBean payload in msg. code reads 0 and msg reads null until
 * they are set.
 */
package com.fenviza.netbean;

import java.io.Serializable;

public class TBInfoBean implements Serializable {
	private int code;

	private TBInfoItemBean msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public TBInfoItemBean getMsg() {
		return msg;
	}

	public void setMsg(TBInfoItemBean msg) {
		this.msg = msg;
	}

}
