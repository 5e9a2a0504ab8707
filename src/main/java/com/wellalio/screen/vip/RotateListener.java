/*
 * Declares one callback, showEndRotate, that hands an implementer an Area once a rotation ends.
 */
package com.wellalio.screen.vip;

import com.wellalio.model.Area;

/**
 * 转盘结束动画执行完，显示结果的监听器
 *
 */
public interface RotateListener {
	public void showEndRotate(Area area);
}
