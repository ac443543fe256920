package com.belvodor.tourist.utils;

/**
 * 全局常量
 */
public class Constants {

	/** 是否输出调试信息 */
	public static boolean isOutDebugInfo = false;
}
