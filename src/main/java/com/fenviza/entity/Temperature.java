/*
 * Holds one day's weather reading as plain strings, with no parsing or checking: temperature, wind
 * direction, conditions, pm value, ultraviolet, low, high, date, wind force and a separate pms
 * string. The seven-argument constructor fills only the first seven fields, so date, fengli and
 * pms stay null until their setters run. The no-argument constructor leaves every field null.
 */
package com.fenviza.entity;

public class Temperature {
	
	private String dwendu;/* 温度*/
	private String fengxiang;/* 风向*/
	private String tianqi;/*气象*/
	private String pm;/* pm25*/
	private String ziwaixian;/*紫外线*/
	private String diwen;/*低温*/
	private String gaowen;/*高温*/
	private String date;/*日期*/
	private String fengli;/*风力*/
	
	/**
	 * Kept apart from pm: nothing in this class derives one from the other or keeps them in step.
	 */
	private String pms;
	
	
	public String getPms() {
		return pms;
	}

	public void setPms(String pms) {
		this.pms = pms;
	}

	public String getFengli() {
		return fengli;
	}

	public void setFengli(String fengli) {
		this.fengli = fengli;
	}

	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}

	public Temperature() {
		super();
	}

	/**
	 * Takes the fields in declaration order, from dwendu to gaowen; callers must pass them in that
	 * order.
	 */
	public Temperature(String dwendu, String fengxiang, String tianqi,
			String pm, String ziwaixian, String diwen, String gaowen) {
		super();
		this.dwendu = dwendu;
		this.fengxiang = fengxiang;
		this.tianqi = tianqi;
		this.pm = pm;
		this.ziwaixian = ziwaixian;
		this.diwen = diwen;
		this.gaowen = gaowen;
	}

	public String getDwendu() {
		return dwendu;
	}

	public void setDwendu(String dwendu) {
		this.dwendu = dwendu;
	}

	public String getFengxiang() {
		return fengxiang;
	}

	public void setFengxiang(String fengxiang) {
		this.fengxiang = fengxiang;
	}

	public String getTianqi() {
		return tianqi;
	}

	public void setTianqi(String tianqi) {
		this.tianqi = tianqi;
	}

	public String getPm() {
		return pm;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public String getZiwaixian() {
		return ziwaixian;
	}

	public void setZiwaixian(String ziwaixian) {
		this.ziwaixian = ziwaixian;
	}

	public String getDiwen() {
		return diwen;
	}

	public void setDiwen(String diwen) {
		this.diwen = diwen;
	}

	public String getGaowen() {
		return gaowen;
	}

	public void setGaowen(String gaowen) {
		this.gaowen = gaowen;
	}
	
}
