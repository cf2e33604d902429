/*
 * Holds an account's profile: two int ids, a java.sql.Date birthday and the remaining fields as
 * strings. The int fields read 0 until set, while the others stay null. The service test checks
 * that values sent through modifyProfile come back here from retrieveProfile, the birthday
 * included.
 */
package cn.com.velrezo.dto;

import java.sql.Date;

/**
 * Profile of an account.
 */
public class ProfileDTO {

	private int accountId;
	/**
	 * Because this is a java.sql.Date, equals compares the millisecond time, so
	 * Date.valueOf("1985-03-07") matches a value parsed to the same day.
	 */
	private Date birthday;
	private String email;
	private String firstname;
	private String lastname;
	private String gender;
	private String telephone;
	private String locale;
	private int id;

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
