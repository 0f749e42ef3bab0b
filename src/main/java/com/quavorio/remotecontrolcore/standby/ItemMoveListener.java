/*
 * Receives row moves and swipes by adapter position, plus the ItemTouchHelper that drives them.
 */
package com.quavorio.remotecontrolcore.standby;

import androidx.recyclerview.widget.ItemTouchHelper;

public interface	ItemMoveListener {
	void	attach(ItemTouchHelper touchHelper);
	boolean	onMove(int from, int to);
	void	onSwipe(int position);
}
