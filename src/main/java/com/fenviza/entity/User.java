/*
 * Holds the logged-in user's profile as plain fields with getters and setters and no checks. Every
 * field except uid keeps the string the server sent, so numeric values such as height, weight and
 * the birth date parts must be parsed by whoever reads them. LoginActivity fills it one field at a
 * time.
 */
package com.fenviza.entity;

/**
 * 当前登录的用户 (filled by hand from user/info or SharedPreferences).
 */
public class User {
	/**
	 * Parsed from the server's string uid; 0 until set.
	 */
	private int uid;
	private String user_type;
	private String nickname;
	private String photo;
	private String sex; // 1 男, 2 女, 0/空 未设置
	private String birth_year;
	private String birth_month;
	private String birth_day;
	private String star; // 星座
	private String boold; // 血型 (JSON "blood")
	private String lasttest_time;
	private String height;
	private String weight;
	private String complexion; // 肤色
	/**
	 * LoginActivity stores "0" when the reply lacks this key, so readers may see "0" rather than
	 * null.
	 */
	private String styletype; // 穿衣风格

	public User() {
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirth_year() {
		return birth_year;
	}

	public void setBirth_year(String birth_year) {
		this.birth_year = birth_year;
	}

	public String getBirth_month() {
		return birth_month;
	}

	public void setBirth_month(String birth_month) {
		this.birth_month = birth_month;
	}

	public String getBirth_day() {
		return birth_day;
	}

	public void setBirth_day(String birth_day) {
		this.birth_day = birth_day;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getBoold() {
		return boold;
	}

	public void setBoold(String boold) {
		this.boold = boold;
	}

	public String getLasttest_time() {
		return lasttest_time;
	}

	public void setLasttest_time(String lasttest_time) {
		this.lasttest_time = lasttest_time;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getComplexion() {
		return complexion;
	}

	public void setComplexion(String complexion) {
		this.complexion = complexion;
	}

	public String getStyletype() {
		return styletype;
	}

	public void setStyletype(String styletype) {
		this.styletype = styletype;
	}
}
