/*
 * Inflates every layout resource declared as a field of R.layout. The test fails with the layout's
 * name if any layout returns null or throws while inflating.
 */
package com.tv.gartetra;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import java.lang.reflect.Field;

import org.junit.Test;

public class LayoutsTest extends AppTest {

	@Test
	public void everyLayoutInflatesWithItsWidgets() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(context());
		for (Field field : R.layout.class.getFields()) {
			assertNotNull(field.getName(), inflater.inflate(field.getInt(null), null));
		}
	}
}
