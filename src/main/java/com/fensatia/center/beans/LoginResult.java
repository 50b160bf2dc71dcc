/*
 * Holds the result of a login request as a mutable bean built on ResponseBeanCenter, with one
 * getter and one setter per field. Nothing is computed or checked: setters store whatever they
 * receive, getters hand it back, and toString renders every field on one line.
 */
package com.fensatia.center.beans;

public class LoginResult extends ResponseBeanCenter{
	private String name;
	private String user_id;
	private String password;
	private String phone;
	/**
	 * real_name_status, timestamp, login_real_name_cfg, eliminate and age are int primitives, so a
	 * value that was never set reads as 0 rather than null, and a real 0 cannot be told apart from
	 * an absent one.
	 */
	private int real_name_status;
	private String sign;
	private int timestamp;
	
	private int login_real_name_cfg;
	
	private int eliminate;
	
	private String birthday;
	private String realname_award;
	private String idCard_name;
	private String idCard_id;
	private int age;
	
	/**
	 * Joins all fourteen fields in declaration order as name = value pairs; a null String prints
	 * as the text null, and an unset int prints as 0.
	 */
	@Override
	public String toString() {
		return "LoginResult: { name = " +  name +
				" ,user_id = " + user_id +
				" ,password = " + password +
				" ,phone = " + phone +
				" ,real_name_status = " + real_name_status +
				" ,sign = " + sign +
				" ,timestamp = " + timestamp +
				" ,login_real_name_cfg = " + login_real_name_cfg +
				" ,eliminate = " + eliminate +
				" ,birthday = " +  birthday +
				" ,realname_award = " + realname_award +
				" ,idCard_name = " + idCard_name  +
				" ,idCard_id = " + idCard_id   +
				" ,age = " + age   +
				" }";
	}

	public String getName() {
		return name;
	}

	/**
	 * Like every setter in this class, stores the argument exactly as given, null or empty
	 * included, with no trimming or validation.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getReal_name_status() {
		return real_name_status;
	}

	public void setReal_name_status(int real_name_status) {
		this.real_name_status = real_name_status;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getTimestamp() {
		return timestamp;
	}

	/**
	 * An int holds at most 2147483647, so a wider timestamp has to be narrowed before it can be
	 * passed in here.
	 */
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getLogin_real_name_cfg() {
		return login_real_name_cfg;
	}

	public void setLogin_real_name_cfg(int login_real_name_cfg) {
		this.login_real_name_cfg = login_real_name_cfg;
	}

	public int getEliminate() {
		return eliminate;
	}

	public void setEliminate(int eliminate) {
		this.eliminate = eliminate;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getRealname_award() {
		return realname_award;
	}

	public void setRealname_award(String realname_award) {
		this.realname_award = realname_award;
	}

	public String getIdCard_name() {
		return idCard_name;
	}

	public void setIdCard_name(String idCard_name) {
		this.idCard_name = idCard_name;
	}

	public String getIdCard_id() {
		return idCard_id;
	}

	public void setIdCard_id(String idCard_id) {
		this.idCard_id = idCard_id;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
