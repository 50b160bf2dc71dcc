package com.fensatia.center.beans;

/**
 * Registration bonus response bean. status stays 0 and activity_content stays null until the
 * setters run.
 */
public class RegisterBonusResult extends ResponseBeanCenter {

	private int status;
	private String activity_content;

	@Override
	public String toString() {
		return "RegisterBonusResult: { status = " + status
				+" ,activity_content = " + activity_content
				+ " }";
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the activity_content
	 */
	public String getActivity_content() {
		return activity_content;
	}

	/**
	 * @param activity_content the activity_content to set
	 */
	public void setActivity_content(String activity_content) {
		this.activity_content = activity_content;
	}

}
