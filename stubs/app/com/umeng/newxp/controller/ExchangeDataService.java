// Stand-in for the Umeng ad-exchange SDK's ExchangeDataService: holds no data.
package com.umeng.newxp.controller;

public class ExchangeDataService {
	public ExchangeDataService() {
	}
}
