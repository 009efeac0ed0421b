package net.norletro.yaya.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows its text in a typeface of its own, a bold serif of the platform's.
 */
public class TypefacedTextView extends TextView {

	public TypefacedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
	}
}
