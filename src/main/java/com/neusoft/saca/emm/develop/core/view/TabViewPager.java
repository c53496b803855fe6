/*
 * Plain ViewPager subclass with only the XML constructor, for the tab layout's pages.
 */
package com.neusoft.saca.emm.develop.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Tab 布局的翻页视图
 */
public class TabViewPager extends ViewPager {

	public TabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
