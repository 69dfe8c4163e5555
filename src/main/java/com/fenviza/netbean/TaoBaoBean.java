/*
 * Pairs an int code with a TaoBaoListBean payload in msg. code reads 0 and msg reads null until
 * they are set.
 */
package com.fenviza.netbean;

import java.io.Serializable;

public class TaoBaoBean implements Serializable {
	private int code;
	private TaoBaoListBean msg;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public TaoBaoListBean getMsg() {
		return msg;
	}
	public void setMsg(TaoBaoListBean msg) {
		this.msg = msg;
	}


}
