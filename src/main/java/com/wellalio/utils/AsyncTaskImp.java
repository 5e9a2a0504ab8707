package com.wellalio.utils;

/** The work an AsyncTaskBg does: before (UI thread), in the background, after (UI thread). */
public interface AsyncTaskImp {
	void doBeforeBgTask();

	Object doAsBgTask(String... param);

	void doAfterBgTask(Object result);
}
