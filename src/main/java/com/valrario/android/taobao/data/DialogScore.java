/*
 * A Dialog fixed to the dialog_score layout; ColorDrawable(0) is fully transparent, which replaces
 * the default window background.
 */
package com.valrario.android.taobao.data;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.valrario.android.taobao.R;

public class DialogScore extends Dialog{

	public DialogScore(Context context) {
		super(context);
		setContentView(R.layout.dialog_score);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

}
