package com.example.decorationhome;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
