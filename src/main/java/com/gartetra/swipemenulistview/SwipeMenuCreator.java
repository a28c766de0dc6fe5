package com.gartetra.swipemenulistview;

/**
 * Fills the menu of one list row; called once for each row view the list makes.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
