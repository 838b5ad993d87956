/*
 * Looks up the address for four sample numbers of different shapes and logs each result. The
 * samples are an eleven-digit mobile number, a three-digit short number, an eleven-digit number
 * starting with 0 and a four-digit number.
 */
package com.zhy.test;

import android.test.AndroidTestCase;

import com.zhy.mobileDefender.business.QueryNumberAddressService;
import com.zhy.mobileDefender.utils.Logger;

public class TestQueryNumberAddress extends AndroidTestCase{
	public void testQuery(){
		QueryNumberAddressService queryNumberAddressService = new QueryNumberAddressService();
		boolean isAddressFileExists = queryNumberAddressService.isAddressFileExists();
		// When the address data file is absent, the test does nothing and passes.
		if(isAddressFileExists){
			String address = queryNumberAddressService.queryNumberAddress("13900001111");
			Logger.i(address);
			
			address = queryNumberAddressService.queryNumberAddress("112");
			Logger.i(address);
			
			address = queryNumberAddressService.queryNumberAddress("05517222222");
			Logger.i(address);
			
			address = queryNumberAddressService.queryNumberAddress("1234");
			Logger.i(address);
		}
	}
}
