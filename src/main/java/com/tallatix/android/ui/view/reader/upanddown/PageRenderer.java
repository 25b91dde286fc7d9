package com.tallatix.android.ui.view.reader.upanddown;

import android.graphics.Bitmap;

/**
 * 阅读器显示的内容描述
 * 		生成显示内容位图
 * 		可以获取阅读进度等属性;
 * 		有需要时可以重设自己;
 */
public interface PageRenderer {

	/**
	 * 设置当前页面是否处于动画状态
	 * @param animating 是否处于动画状态
	 */
	void setAnimating(boolean animating);

	/**
	 * 当前页面是否处于动画状态
	 * @return 是否处于动画状态
	 */
	boolean isAnimating();

	/**
	 * 重设自己
	 */
	void reset();

	/**
	 * 获取当前页面的下标
	 * @return 当前页面的下标
	 */
	int getCurrentIndex();

	/**
	 *
	 * @return 获取当前页面的标题
	 */
	String getTitle();

	/**
	 * 获取当前章节的总页数
	 */
	int getPageCount();

	/**
	 * 获取当前页面跟全章的阅读占比
	 * @return 阅读进度
	 */
	float getProgress();

	/**
	 * 获取当前阅读位置
	 */
	int getPosition();

	/**
	 * 获取当前页面的位图，用于显示
	 * @return  当前页面的位图
	 */
	Bitmap getPageBitmap();

}
