/*
 * Adds one number through HarassNumberDao and prints the stored list, each in its own test with
 * its own DAO instance.
 */
package com.zhy.test;

import android.test.AndroidTestCase;

import com.zhy.mobileDefender.dao.HarassNumberDao;

public class TestHarassNumDao extends AndroidTestCase{
	public void testAdd(){
		HarassNumberDao harassNumDao = new HarassNumberDao(getContext());
		harassNumDao.add("13900001111");
	}
	
	public void testList(){
		HarassNumberDao harassNumDao = new HarassNumberDao(getContext());
		System.out.println(harassNumDao.list());
	}
}
