/*
 * Everything runs from dispatchTouchEvent. Once a drag qualifies, the children get a cancel, and
 * each move changes pullDownY or pullUpY by half the finger's step. onLayout then shifts head,
 * content and foot by the difference of the two. Releasing past stateHeight parks the offset at
 * stateHeight, enters REFRESHING or LOADING and calls the listener, which must later call
 * refreshFinish or loadmoreFinish. Those enter DONE, and after RESULT_DELAY hideRunnable clears
 * the offsets and returns to INIT.
 */
package com.gartetra.utils.pullToRefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * Wraps one content view (its first child in the layout). Pulling the content down past the head's
 * height and releasing calls onRefresh; pulling it up at the bottom past the foot's height calls
 * onLoadMore. refreshFinish/loadmoreFinish show the result and then hide the head or foot again.
 */
public class PullToRefreshLayout extends ViewGroup {

	public static final int SUCCEED = 0;

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	/**
	 * DONE has no case in changeState, so the result text stays until hideRunnable resets to INIT.
	 */
	private static final int DONE = 5;

	// 手指移动距离与界面移动距离的比例
	private static final float RADIO = 2;
	// 显示刷新结果的时间
	private static final long RESULT_DELAY = 1000;

	private OnRefreshListener mListener;
	private int state = INIT;

	private View contentView;
	private TextView headView;
	private TextView footView;
	/**
	 * Height of head and foot, which is also the release threshold and the offset kept while
	 * refreshing or loading.
	 */
	private int stateHeight;
	private int touchSlop;

	// 下拉、上拉的距离
	private float pullDownY = 0;
	private float pullUpY = 0;

	/**
	 * downX and downY mark where the current gesture started and are reset when the content gets
	 * the touch back; lastY is the previous event's y, used for the per-event dy.
	 */
	private float downX, downY, lastY;
	// 本次触摸是否正在拉动（已取消子View的事件）
	private boolean pulling;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			pullDownY = 0;
			pullUpY = 0;
			changeState(INIT);
			requestLayout();
		}
	};

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		stateHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content is the first child from the layout; head and foot are added after it, as
		// children 1 and 2.
		contentView = getChildAt(0);
		headView = createStateView();
		footView = createStateView();
		addView(headView);
		addView(footView);
		changeState(INIT);
	}

	private TextView createStateView() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	/**
	 * 完成刷新操作，显示刷新结果
	 * 
	 * @param refreshResult
	 *            0代表成功，其它代表失败
	 */
	public void refreshFinish(int refreshResult) {
		headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		finish();
	}

	/**
	 * 加载完毕，显示加载结果
	 * 
	 * @param loadResult
	 *            0代表成功，其它代表失败
	 */
	public void loadmoreFinish(int loadResult) {
		footView.setText(loadResult == SUCCEED ? "加载成功" : "加载失败");
		finish();
	}

	private void finish() {
		state = DONE;
		// Removing first keeps one pending reset, so two finish calls in a row reset once,
		// RESULT_DELAY after the later one.
		removeCallbacks(hideRunnable);
		postDelayed(hideRunnable, RESULT_DELAY);
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			headView.setText("下拉刷新");
			footView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			headView.setText("释放立即刷新");
			break;
		case REFRESHING:
			headView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			footView.setText("释放立即加载");
			break;
		case LOADING:
			footView.setText("正在加载...");
			break;
		}
	}

	private boolean canPullDown() {
		if (contentView instanceof Pullable) {
			return ((Pullable) contentView).canPullDown();
		}
		if (contentView instanceof AbsListView) {
			return !((AbsListView) contentView).canScrollList(-1);
		}
		return !contentView.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		if (contentView instanceof Pullable) {
			return ((Pullable) contentView).canPullUp();
		}
		if (contentView instanceof AbsListView) {
			return !((AbsListView) contentView).canScrollList(1);
		}
		return !contentView.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			lastY = downY;
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			if (!pulling) {
				// 竖直方向移动超过阈值且大于水平移动时才开始拉动
				float totalY = Math.abs(ev.getY() - downY);
				// With touchSlop 8, moving 10 down and 4 across starts a pull, but 10 down and 12
				// across does not. Outside INIT no pull starts, so none begins while a refresh or
				// load is open.
				if (state != INIT || totalY <= touchSlop || totalY <= Math.abs(ev.getX() - downX)) {
					break;
				}
				boolean down = ev.getY() > downY;
				if (down ? !canPullDown() : !canPullUp()) {
					break;
				}
				pulling = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// The children get ACTION_CANCEL so they drop any press or scroll already begun,
				// since they see no more events of this gesture until the pull returns to rest.
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				// The first step counts the whole travel from downY, so the slop distance is not
				// lost.
				dy = ev.getY() - downY;
			}
			// A down-pull applies while no up-pull is open and either a down-pull is already open
			// or the finger moves down. Clamping at 0 stops a pull from crossing to the other
			// side; for example, dy 40 adds 20.
			if (pullUpY == 0 && (pullDownY > 0 || dy > 0)) {
				pullDownY = Math.max(0, pullDownY + dy / RADIO);
				changeState(pullDownY >= stateHeight ? RELEASE_TO_REFRESH : INIT);
			} else {
				pullUpY = Math.max(0, pullUpY - dy / RADIO);
				changeState(pullUpY >= stateHeight ? RELEASE_TO_LOAD : INIT);
			}
			requestLayout();
			if (pullDownY == 0 && pullUpY == 0) {
				// 拉回原位，把事件重新交给内容View
				pulling = false;
				downX = ev.getX();
				downY = ev.getY();
				MotionEvent down = MotionEvent.obtain(ev);
				down.setAction(MotionEvent.ACTION_DOWN);
				// A fresh ACTION_DOWN lets the content begin a new gesture from here, so the same
				// drag goes on scrolling it.
				super.dispatchTouchEvent(down);
				down.recycle();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!pulling) {
				break;
			}
			pulling = false;
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			// ACTION_CANCEL never triggers a refresh or load; it only collapses the pull.
			if (up && state == RELEASE_TO_REFRESH) {
				pullDownY = stateHeight;
				changeState(REFRESHING);
				requestLayout();
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (up && state == RELEASE_TO_LOAD) {
				pullUpY = stateHeight;
				changeState(LOADING);
				requestLayout();
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else {
				pullDownY = 0;
				pullUpY = 0;
				changeState(INIT);
				requestLayout();
			}
			return true;
		}
		if (pulling) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
		int width = resolveSize(contentView.getMeasuredWidth(), widthMeasureSpec);
		int height = resolveSize(contentView.getMeasuredHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// The second pass forces the content to exactly this layout's size, so it fills the view
		// whatever it asked for.
		contentView.measure(w, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		int h = MeasureSpec.makeMeasureSpec(stateHeight, MeasureSpec.EXACTLY);
		headView.measure(w, h);
		footView.measure(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// Positive when pulled down: pullDownY 60 with stateHeight 120 puts the head at -60..60
		// and the content's top at 60. At rest, head and foot sit just outside the bounds.
		int offset = (int) (pullDownY - pullUpY);
		headView.layout(0, offset - stateHeight, width, offset);
		contentView.layout(0, offset, width, offset + height);
		footView.layout(0, offset + height, width, offset + height + stateHeight);
	}
}
