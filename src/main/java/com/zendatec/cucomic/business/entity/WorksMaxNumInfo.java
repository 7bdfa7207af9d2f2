/*
 * Pairs an int work id with an int count; both are 0 until set.
 */
package com.zendatec.cucomic.business.entity;

public class WorksMaxNumInfo {
   private int  worksid;
   private int  num;
	public int getWorksid() {
		return worksid;
	}
	public void setWorksid(int worksid) {
		this.worksid = worksid;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
