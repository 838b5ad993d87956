/*
 * Exercises AppLockDao against the test context with one fixed package name: adding it, printing
 * the list, deleting it and checking whether it is locked.
 */
package com.zhy.test;

import android.test.AndroidTestCase;

import com.zhy.mobileDefender.dao.AppLockDao;

public class TestApplockDao extends AndroidTestCase{
	public void testAdd(){
		AppLockDao appLock = new AppLockDao(getContext());
		appLock.add("com.zhy.hello");
	}
	
	public void testList(){
		AppLockDao appLock = new AppLockDao(getContext());
		System.out.println(appLock.list());
	}
	
	public void delete(){
		AppLockDao appLock = new AppLockDao(getContext());
		appLock.delete("com.zhy.hello");
	}
	
	public void testIsLocked(){
		AppLockDao appLock = new AppLockDao(getContext());
		// The result is discarded, so this passes unless the call throws.
		appLock.isLocked("com.zhy.hello");
	}
}
