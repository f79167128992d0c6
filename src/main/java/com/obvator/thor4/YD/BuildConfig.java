package com.obvator.thor4.YD;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
