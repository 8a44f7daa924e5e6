/*
 * Lays every adapter item out once as a child view, left to right, and scrolls the whole row with
 * scrollTo. All touches go to a GestureDetector. A drag moves the offset within 0 to mMaxX, a
 * fling gives the Scroller a velocity that computeScroll then follows frame by frame, and a tap is
 * matched to the child under the finger. onLayout sets mMaxX, so the scroll limits are only right
 * after a layout. Any data change rebuilds all the children through the observer.
 */
package com.valrario.android.taobao.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：所有条目排成一行，可左右拖动和甩动，点中的条目交给 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/** Largest scroll offset: the row's width less the view's width. */
	private int mMaxX = 0;

	/**
	 * Registered on the current adapter, so any notifyDataSetChanged rebuilds the row.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling, so a new touch holds the row still.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so it is added to the offset,
				// and the result is clamped. For example, with mMaxX 300 and an offset of 280, a
				// distance of 50 gives 300.
				scrollTo(Math.max(0, Math.min(mMaxX, getScrollX() + (int) distanceX)), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a leftward fling has a negative velocityX but
				// must raise the scroll offset. The fling is bounded to 0 to mMaxX.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				// invalidate starts the redraws in which computeScroll moves the fling forward.
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Converts the tap into row coordinates, because the children are laid out from 0
				// and the view itself is scrolled.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position, since fillChildren adds one
						// child per item in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Removes the observer from the old adapter, so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The adapter must be non-null, because it is used at once.
		mAdapter.registerDataSetObserver(mObserver);
		fillChildren();
	}

	/** Rebuilds one child per adapter item. */
	private void fillChildren() {
		// Each call builds every child again from the adapter with a null convertView, so no views
		// are recycled and all items exist at the same time.
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Adding in layout skips a layout request per child; the single requestLayout after
			// the loop covers them all.
			addViewInLayout(mAdapter.getView(i, null, this), -1, generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		// A fixed row height is passed on, so each item fills the row.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? heightMeasureSpec : MeasureSpec.UNSPECIFIED;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With width UNSPECIFIED each item takes its natural width. The row height is the
			// tallest child unless the parent fixes it.
			child.measure(MeasureSpec.UNSPECIFIED, childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The view's own width comes from its parent, not from its content; its height is the
		// tallest child, limited by heightMeasureSpec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit side by side at their natural widths, starting at x 0, with their tops
			// at 0.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// For example, three children 120 wide in a view 300 wide end x at 360, so mMaxX is 60. A
		// row narrower than the view gives 0.
		mMaxX = Math.max(0, x - (right - left));
		// Pulls the offset back if the row has shrunk, so it never goes past the new limit.
		scrollTo(Math.min(getScrollX(), mMaxX), 0);
	}

	@Override
	public void computeScroll() {
		// Follows a running fling; postInvalidate asks for the next frame until the Scroller
		// reports that it has finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touch handling lives in the GestureDetector, and its result decides whether the
		// event is consumed.
		return mGesture.onTouchEvent(event);
	}
}
