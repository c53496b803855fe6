/*
 * Plain ViewPager subclass with only the XML constructor, used as the main screen's carousel.
 */
package com.neusoft.saca.emm.develop.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主页面的轮播图
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
