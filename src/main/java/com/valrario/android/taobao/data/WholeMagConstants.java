/*
 * Server locations held in reassignable statics; WMSERVER_BASE_URL is computed once at class load
 * from WholeMagDatas.getIpFromOrg.
 */
package com.valrario.android.taobao.data;

/**
 * Server addresses used by the WholeMag application.
 */
public final class WholeMagConstants {

	public static String SERVER_BASE_URL = "http://books.example:8881/Bookan/";

	public static String SERVER_ORG_URL = "www.newsportal.example";

	public static String WMSERVER_BASE_URL = "http://"
			+ WholeMagDatas.getIpFromOrg() + ":8808/NPI/servlet/";
}
