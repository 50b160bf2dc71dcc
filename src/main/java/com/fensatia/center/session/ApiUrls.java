/*
 * Holds fixed base addresses for the remote services and the activity page as string constants;
 * the four service bases end in a slash, and the activity address does not.
 */
package com.fensatia.center.session;

public class ApiUrls {

	public static final String motApiUrl = "https://api1.center-service.example/";

	public static final String middlewareApiUrl = "https://api2.center-service.example/";

	public static final String payApiUrl = "https://pay.center-service.example/";

	public static final String wwApiUrl = "https://api3.center-service.example/";

	public static final String activityUrl = "https://web.activity-site.example/activity.html";

}
