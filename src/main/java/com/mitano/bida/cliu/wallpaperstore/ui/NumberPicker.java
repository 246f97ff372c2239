/*
 * Subclass of the platform NumberPicker that adds no behaviour. It only supplies the constructors
 * needed to create it from code and from layout XML.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picker wheel of CustomNumberPickerDialog (custom_number_picker). It shows the displayed
 * values of the platform picker, and getValue is the index of the chosen one.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
