package com.mm.easy4ipComponent;

public final class R
{
	/**
	 * 字符串资源
	 */
	public static final class string
	{
		/**
		 * 该组件的主app的名字
		 */
		public static final int app_name = 2131165256;
	}
}
