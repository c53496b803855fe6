/*
 * Inflates the actionbar layout into itself and keeps the title view and two button rows, one
 * right and one left. Each added Action is inflated from actionbar_item, given the Action's icon
 * and tagged with the Action. Its clicks come back to this view's onClick, which reads the tag and
 * calls performAction. IntentAction is a ready-made Action: its icon is either a given Drawable or
 * a resource id, and a click calls an IntentOnClick.
 */
package com.example.developerplatformplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 主页面顶部的标题栏：标题居中，按钮可放在左侧或右侧
 */
public class ActionBar extends RelativeLayout implements View.OnClickListener {

	private LayoutInflater mInflater;
	private TextView mTitleView;
	private LinearLayout mActionsView;
	private LinearLayout mActionsViewLeft;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		// The layout's children are attached to this RelativeLayout, so the inflate must run
		// before the findViewById lookups below or they return null.
		mInflater.inflate(R.layout.actionbar, this);
		mTitleView = (TextView) findViewById(R.id.actionbar_title);
		mActionsView = (LinearLayout) findViewById(R.id.actionbar_actions);
		mActionsViewLeft = (LinearLayout) findViewById(R.id.actionbar_actions_left);
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	public TextView getTitleView() {
		return mTitleView;
	}

	public LinearLayout getActionsView() {
		return mActionsView;
	}

	public LinearLayout getActionsViewLeft() {
		return mActionsViewLeft;
	}

	public void addAction(Action action) {
		mActionsView.addView(inflateAction(mActionsView, action));
	}

	public void addActionLeft(Action action) {
		mActionsViewLeft.addView(inflateAction(mActionsViewLeft, action));
	}

	private View inflateAction(LinearLayout group, Action action) {
		// Passing false inflates with the group's layout params but does not attach, so the item's
		// own root comes back and the caller's addView adds it exactly once.
		View view = mInflater.inflate(R.layout.actionbar_item, group, false);
		ImageButton button = (ImageButton) view.findViewById(R.id.actionbar_item);
		button.setImageDrawable(action.getDrawable(getContext()));
		// The tag is the only link from a button back to its Action; onClick casts it back, so
		// every view given this listener must carry an Action tag.
		view.setTag(action);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		((Action) view.getTag()).performAction(view);
	}

	public interface Action {
		Drawable getDrawable(Context context);

		void performAction(View view);
	}

	public interface IntentOnClick {
		void onClick();
	}

	/**
	 * 点击时回调 IntentOnClick 的按钮，图标为 Drawable 或资源 id
	 */
	public static class IntentAction implements Action {
		private IntentOnClick mOnClick;
		private Drawable mDrawable;
		private int mDrawableId;

		public IntentAction(IntentOnClick onClick, Drawable drawable) {
			mOnClick = onClick;
			mDrawable = drawable;
		}

		public IntentAction(IntentOnClick onClick, int drawableId) {
			mOnClick = onClick;
			mDrawableId = drawableId;
		}

		@Override
		public Drawable getDrawable(Context context) {
			// A set Drawable wins; otherwise the icon is loaded from mDrawableId through the
			// context's resources on each call.
			return mDrawable != null ? mDrawable : context.getResources().getDrawable(mDrawableId);
		}

		@Override
		public void performAction(View view) {
			mOnClick.onClick();
		}
	}
}
