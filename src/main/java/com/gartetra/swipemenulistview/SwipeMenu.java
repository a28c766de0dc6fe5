package com.gartetra.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}
}
