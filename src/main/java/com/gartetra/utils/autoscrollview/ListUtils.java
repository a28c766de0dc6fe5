/*
 * Lets callers take the size of a list that was never set as if it were empty.
 */
package com.gartetra.utils.autoscrollview;

import java.util.List;

public class ListUtils {

	/**
	 * @return the size of the list, 0 when it is null
	 */
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
