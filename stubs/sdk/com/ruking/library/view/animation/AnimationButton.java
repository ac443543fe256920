// Stand-in for the ruking animation view library (an outside UI library not served by any
// registry here): a plain Button.
package com.ruking.library.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AnimationButton extends Button {

	public AnimationButton(Context context) {
		super(context);
	}

	public AnimationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
