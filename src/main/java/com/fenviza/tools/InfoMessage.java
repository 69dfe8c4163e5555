/*
 * Shows text as a short Toast in the given context.
 */
package com.fenviza.tools;

import android.content.Context;
import android.widget.Toast;

public class InfoMessage {

	public static void showMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
