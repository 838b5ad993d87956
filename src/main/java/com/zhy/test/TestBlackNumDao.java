/*
 * Runs BlackNumberDao calls on one fixed number: adding it, printing the list, and checking
 * whether it exists and logging the answer. It also updates by an index. Nothing is asserted, so
 * each test passes unless a call throws, and each builds its own DAO.
 */
package com.zhy.test;

import android.test.AndroidTestCase;

import com.zhy.mobileDefender.dao.BlackNumberDao;
import com.zhy.mobileDefender.utils.Logger;

public class TestBlackNumDao extends AndroidTestCase{
	public void testAdd(){
		BlackNumberDao blackNumDao = new BlackNumberDao(getContext());
		blackNumDao.add("13888888888");
	}
	
	public void  testList(){
		BlackNumberDao blackNumDao = new BlackNumberDao(getContext());
		System.out.println(blackNumDao.list());
	}
	
	public void testExists(){
		BlackNumberDao blackNumDao = new BlackNumberDao(getContext());
		boolean exists = blackNumDao.isExists("13888888888");
		// Concatenating with an empty string turns the boolean into the text true or false for the
		// logger.
		Logger.i(exists + "");
	}
	
	public void testUpdate(){
		BlackNumberDao blackNumDao = new BlackNumberDao(getContext());
		blackNumDao.update(1 , "111");
	}
	
	public void testDelete(){
		BlackNumberDao blackNumDao = new BlackNumberDao(getContext());
	}
}
