/*
 * Declares an empty utility class with no fields or methods.
 */
package com.zhy.mobileDefender.utils;

public class CacheUtils
{
}
