/*
 * Pager adapter whose pages are ImageViews. Each page decodes the file at its position in the path
 * list, which is kept as given rather than copied. Each page's view is added to the container and
 * also serves as the key for that page.
 */
package com.neusoft.saca.emm.develop.core.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 按文件路径逐页显示图片
 */
public class FilePagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<String> mPaths;

	public FilePagerAdapter(Context context, List<String> paths) {
		mContext = context;
		mPaths = paths;
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(mContext);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// BitmapFactory.decodeFile returns null for a path it cannot decode, which leaves that
		// page with no image.
		view.setImageBitmap(BitmapFactory.decodeFile(mPaths.get(position)));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so identity comparison is enough.
		return view == object;
	}
}
