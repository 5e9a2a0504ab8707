/*
 * Callback contract: implementers receive a numeric type and a string-keyed result map.
 */
package com.wellalio.interfaces;

import java.util.HashMap;

public interface Task {
	public void onRefresh(int type, HashMap<String,Object> map);
}
