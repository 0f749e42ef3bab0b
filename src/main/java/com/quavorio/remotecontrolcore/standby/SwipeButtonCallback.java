/*
 * ItemTouchHelper callback that lets rows be dragged up or down and swiped toward the start edge
 * to reveal a row of drawn buttons behind them. onChildDraw gets buttons for each position from
 * the subclass's createButtons, caches them and paints them, scaling the swipe so the row slides
 * only as far as the buttons span. onSwiped makes the swiped row the open one. A touch listener on
 * the RecyclerView routes taps in that row to its buttons, while a touch elsewhere closes it.
 * Closed rows are redrawn through notifyItemChanged from a queue of positions.
 */
package com.quavorio.remotecontrolcore.standby;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrolcore.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public abstract	class	SwipeButtonCallback	extends	ItemTouchHelper.Callback {
	private		int							buttonWidth;
	private		RecyclerView				recyclerView;
	private		List<UnderlayButton>			buttons;
	private		GestureDetector				gestureDetector;
	/**
	 * Adapter position of the row whose buttons are open; -1 or any negative value means none.
	 */
	private		int							currentPos	=	-1;
	private		ItemMoveListener	moveListener;
	/**
	 * Buttons created in onChildDraw, keyed by adapter position, so redraws reuse them until the
	 * next swipe clears the map.
	 */
	private		Map<Integer, List<UnderlayButton>>	buttonsByPosition;
	private		Queue<Integer>				pendingRemovals;
	private		float						swipeWidth	=	0.5f;
	private		int							minPos;
	private		int							maxPos;
	private		boolean						swipeEnabled	=	true;
	private		boolean						longPressDragEnabled = false;
	/**
	 * Static, so every instance draws text at the size read by the most recently constructed one.
	 */
	private		static	float				textSize;
	
	public	SwipeButtonCallback(Context context, RecyclerView rv, ItemMoveListener cb) {
		buttonWidth		=	context.getResources().getDimensionPixelSize(ResourceIds.DimenResources.under_layer_button_width);
		textSize		=	context.getResources().getDimension(ResourceIds.DimenResources.normal_text_size);
		recyclerView	=	rv;
		buttons			=	new ArrayList<>();
		moveListener	=	cb;
		gestureDetector	=	new GestureDetector(context, gestureListener);
		recyclerView.setOnTouchListener(touchListener);
		buttonsByPosition	=	new HashMap<>();
		// A list that ignores adds of a position already queued, so each row is refreshed once per
		// flush.
		pendingRemovals	=	new LinkedList<Integer>() {
			@Override
			public	boolean	add(Integer i) {
				return	addUnique(i);
			}
			public	boolean	addUnique(Integer i) {
				if (contains(i))
					return(false);
				else
					return(super.add(i));
			}
		};
		attachToRecyclerView();
	}
	
	public	void	setLongPressDragEnabled(boolean enabled) {
		this.longPressDragEnabled	=	enabled;
	}
	
	// long-press drag flag
	@Override
	public	boolean	isLongPressDragEnabled() {
		return	longPressDragEnabled;
	};
	
	// swipe flag
	@Override
	public	boolean	isItemViewSwipeEnabled() {
		return	swipeEnabled;
	}
	
	@Override
	public	int	getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder vh) {
		// Drag flags allow up and down, and the swipe flag allows only START, so rows swipe toward
		// the start edge only.
		return	makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START);
	}
	
	@Override
	public	boolean	onMove(RecyclerView rv, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder target)
	{
		if (vh.getItemViewType() != target.getItemViewType())
			return	false;
		// Returns false so ItemTouchHelper does not treat the row as moved; the listener handles
		// the reorder using the two adapter positions.
		moveListener.onMove(vh.getAdapterPosition(), target.getAdapterPosition());
		return	false;
	}

	@Override
	public	void	onSwiped(RecyclerView.ViewHolder vh, int direction) {
		int pos		=	vh.getAdapterPosition();
		// Swiping another row queues the previously open one for a rebind so its buttons go away;
		// the initial -1 is queued but skipped by the flush.
		if (currentPos != pos)
			pendingRemovals.add(currentPos);
		currentPos	=	pos;
		if (buttonsByPosition.containsKey(currentPos))
			buttons		=	buttonsByPosition.get(currentPos);
		else
			buttons.clear();
		buttonsByPosition.clear();
		// Example: two buttons of 200 px give 200, which getSwipeThreshold then returns.
		swipeWidth	=	0.5f * buttonWidth * buttons.size();
		flushPendingRemovals();
	}

	@Override
	public	float	getSwipeThreshold(RecyclerView.ViewHolder vh)
	{
		return	swipeWidth;
	};

	@Override
	public	float	getSwipeVelocityThreshold(float defaultValue)
	{
		return	defaultValue * 5f;
	};
	
	@Override
	public	float	getSwipeEscapeVelocity(float defaultValue)
	{
		// A tenth of the default minimum fling speed, so a quick flick completes a swipe easily.
		return	0.1f * defaultValue;
	}

	@Override
	public	void	onChildDraw(Canvas c,
		RecyclerView recyclerView,
		RecyclerView.ViewHolder viewHolder, 
		float dX,
		float dY,
		int actionState, 
		boolean isCurrentlyActive)
	{
		int pos		=	viewHolder.getAdapterPosition();
		View item	=	viewHolder.itemView;
		// Rows with no position, or outside minPos up to but not including maxPos (bounded only
		// when maxPos is positive), record their position as current and return before super, so
		// they are neither translated nor given buttons.
		if (pos < 0) {
			currentPos	=	pos;
			return;
		}
		if (pos < minPos) {
			currentPos	=	pos;
			return;
		}
		if ((maxPos > 0) && (pos >= maxPos)) {
			currentPos	=	pos;
			return;
		}
		List<UnderlayButton> buttons	=	new ArrayList<>();
		// swipe state, dragged to the left
		if (actionState	==	ItemTouchHelper.ACTION_STATE_SWIPE)
			if (dX < 0) {
				if (buttonsByPosition.containsKey(pos) == false) {
					createButtons(viewHolder, buttons);
					buttonsByPosition.put(pos, buttons);
				}
				else
					buttons = buttonsByPosition.get(pos);
				// Maps a full-width swipe onto the buttons' total width: a 1000 px item, dX of
				// -500 and two 200 px buttons give -200.
				dX	=	dX * buttons.size() * buttonWidth / item.getWidth();
				drawButtons(c, item, buttons, pos, dX);
			}
		// Fall back to the default ItemTouchHelper
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
	}

	/**
	 * Rebinds each queued position above -1 so the adapter redraws it untranslated, emptying the
	 * queue.
	 */
	private	synchronized	void	flushPendingRemovals()	{
		while (!pendingRemovals.isEmpty())	{
			int	pos	=	pendingRemovals.poll();
			if (pos > -1)
				recyclerView.getAdapter().notifyItemChanged(pos);
		}
	}

	private	void	drawButtons(Canvas c, 
		View item, 
		List<UnderlayButton> buttons, 
		int pos, 
		float dX)
	{
		float	right	=	item.getRight();
		// Each button gets an equal share of the swipe: -200 over two buttons gives 100 px each,
		// laid out from the right edge leftward.
		float	dw		=	dX * (-1f)/buttons.size();
		
		for (UnderlayButton button : buttons)
		{
			float left	=	right - dw;
			button.draw(c, new RectF(left, item.getTop(), right, item.getBottom()), pos);
			right		=	left;
		}
	}

	public	void	attachToRecyclerView() {
		ItemTouchHelper touchHelper	=	new ItemTouchHelper(this);
		touchHelper.attachToRecyclerView(recyclerView);
		moveListener.attach(touchHelper);
	}

	public abstract	void	createButtons(RecyclerView.ViewHolder vh,	List<UnderlayButton> buttons);

	public	void	setSwipeEnabled(boolean enabled) {
		swipeEnabled	=	enabled;
	}
	
	public	void	setRange(int min, int max) {
		minPos	=	min;
		if (max > 0)
			maxPos	=	max;
	}

	public	static	class	UnderlayButton
	{
		private			String					text;
		private			int						priority;
		private			int						backgroundColor;
		private			RectF					bounds;
		private			ButtonClickListener		listener;
		private			int						position;
	
		public UnderlayButton(String text, 
			int priority, 
			int backgroundColor,
			ButtonClickListener l) {
			this.text			=	text;
			this.priority		=	priority;
			this.backgroundColor=	backgroundColor;
			this.listener		=	l;
		}
		
		/**
		 * Bounds and position come from the last draw, so a button that has never been drawn
		 * ignores taps.
		 */
		public	boolean	handleTap(float x, float y) {
			if ((bounds != null) && (bounds.contains(x, y))) {
				listener.onButtonClick(position);
				return true;
			}
			return false;
		}
		
		public	void	draw(Canvas canvas, RectF bounds, int pos) {
			Paint paint	=	new Paint();
			paint.setColor(backgroundColor);
			canvas.drawRect(bounds, paint);
			paint.setColor(0xFFFFFFFF);
			paint.setTextSize(textSize);
			Rect r	=	new Rect();
			float cHeight	=	bounds.height();
			float cWidth	=	bounds.width();
			paint.setTextAlign(Paint.Align.LEFT);
			paint.getTextBounds(text, 0, text.length(), r);
			float	x	=	cWidth / 2f - r.width() / 2f - r.left;
			float	y	=	cHeight / 2f + r.height() / 2f - r.bottom;
			canvas.drawText(text, bounds.left + x, bounds.top + y, paint);
			this.bounds	=	bounds;
			this.position	=	pos;
		}	
	}
	
	public	interface	ButtonClickListener {
		void	onButtonClick(int pos);
	}
	
	private		GestureDetector.SimpleOnGestureListener	gestureListener	=	new	GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Checks the buttons of the last swiped row; the first one hit handles the tap.
			for (UnderlayButton button : buttons)
				if	(button.handleTap(e.getX(), e.getY()))
					break;
			return	true;
		}
	};
	
	private		View.OnTouchListener	touchListener	=	new	View.OnTouchListener() {
		@Override
		public	boolean	onTouch(View v, MotionEvent e) {
			// The listener never consumes events, so the RecyclerView and ItemTouchHelper still
			// see every touch.
			if (currentPos < 0)
				return	false;
			Point		point	=	new	Point((int)e.getRawX(), (int) e.getRawY());
			RecyclerView.ViewHolder vh		=	recyclerView.findViewHolderForAdapterPosition(currentPos);
			if (vh == null)
				return	false;
			View		item	=	vh.itemView;
			Rect		rect	=	new	Rect();
			item.getGlobalVisibleRect(rect);
			if (e.getAction() == MotionEvent.ACTION_DOWN || 
				e.getAction() == MotionEvent.ACTION_UP || 
				e.getAction() == MotionEvent.ACTION_MOVE)	{
				// Raw coordinates are compared with the row's on-screen rect: a touch within its
				// vertical band goes to the gesture detector, and any other touch closes the open
				// row.
				if (rect.top < point.y && rect.bottom > point.y)
					gestureDetector.onTouchEvent(e);
				else {
					pendingRemovals.add(currentPos);
					currentPos = -1;
					flushPendingRemovals();
				}
			}
			return	false;
		}
	};
	
}
