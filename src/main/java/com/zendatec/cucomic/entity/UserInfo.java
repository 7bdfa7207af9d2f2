/*
 * One class serves both as the Gson target for the reply's user object and as the row that UserDao
 * stores through xUtils. Each field name is therefore at once a JSON key and a column of the
 * userInfo table, so a rename affects parsing and storage together.
 */
package com.zendatec.cucomic.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The logged-in user, both the "user" object of the login.json / getUserInfo.json replies (Gson)
 * and the one-row xUtils table of dao/UserDao.
 */
@Table(name = "userInfo")
public class UserInfo {

	@Id
	private int id;
	/**
	 * The stored phone is what RemoveSessionService passes to the logout call.
	 */
	private String phone;
	private String userId;
	private String nickName;
	private String userName;
	private String signName;
	private int photoIndex;
	private int sourceType;
	private int status;
	/**
	 * Read-only in this class: it gets its value only from Gson parsing or an xUtils load.
	 */
	private String createTime;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSignName() {
		return signName;
	}

	public void setSignName(String signName) {
		this.signName = signName;
	}

	public int getPhotoIndex() {
		return photoIndex;
	}

	public void setPhotoIndex(int photoIndex) {
		this.photoIndex = photoIndex;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}
}
