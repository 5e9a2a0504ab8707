package com.example.jpushdemo;

import java.util.regex.Pattern;

/** Push helpers: which tags and aliases the push service takes. */
public class ExampleUtil {
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	/** Letters, digits, Chinese characters and _ @ ! # $ & * + = . | only. */
	public static boolean isValidTagAndAlias(String s) {
		return s != null && TAG_ALIAS.matcher(s).matches();
	}
}
