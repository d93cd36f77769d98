/*
 * Collects a title, a message or custom view, and up to two button labels with listeners through
 * chained setters; create() then inflates the dialog_custom layout into a ThemedDialog and fills
 * it from those fields. Button taps go through PositiveClickListener and NegativeClickListener,
 * which read the listener fields back from this builder when clicked. Texts and button visibility
 * are fixed when create() runs, so the setters belong before it. When LoginActivity.screenWidth is
 * above 450, the dialog window is widened to 90% of that width.
 */
package com.rh.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rh.app.activity.LoginActivity;
import com.rh.app.yuding.android.R;

public class DialogBuilder {
	private Context context;
	private String title, message, positiveText, negativeText;
	private View customView;
	/**
	 * Package-private so the click listener classes in this package can read them when a button is
	 * tapped.
	 */
	DialogInterface.OnClickListener positiveListener, negativeListener;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public Dialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Dialog dialog = new ThemedDialog(context, R.style.Dialog);
		View layout = inflater.inflate(R.layout.dialog_custom, null);

		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		((TextView) layout.findViewById(R.id.title)).setText(title);
		// A null label hides the positive button; a label with a null listener shows the button
		// but attaches no click listener to it.
		if (positiveText != null) {
			((TextView) layout.findViewById(R.id.positiveButton))
					.setText(positiveText);
			if (positiveListener != null) {
				((TextView) layout.findViewById(R.id.positiveButton))
						.setOnClickListener(new PositiveClickListener(this,
								dialog));
			}
		} else {
			layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		}
		if (negativeText != null) {
			((TextView) layout.findViewById(R.id.negativeButton))
					.setText(negativeText);
			// The negative button follows a different rule: it is hidden when it has a label but
			// no listener.
			if (negativeListener != null) {
				((TextView) layout.findViewById(R.id.negativeButton))
						.setOnClickListener(new NegativeClickListener(this,
								dialog));
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}
		} else {
			layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
		}
		// The message wins: the custom view is used only when message is null. It then replaces
		// everything in the content container, whose padding is zeroed.
		if (message != null) {
			((TextView) layout.findViewById(R.id.message)).setText(message);
		} else if (customView != null) {
			((LinearLayout) layout.findViewById(R.id.content))
					.removeAllViews();
			((LinearLayout) layout.findViewById(R.id.content)).setPadding(
					0, 0, 0, 0);
			((LinearLayout) layout.findViewById(R.id.content))
					.addView(customView);
		}
		dialog.setContentView(layout);

		// Example: with screenWidth 600 the width becomes (int)(600 * 0.9) = 540. At 450 or below,
		// the window keeps the size given by the theme.
		if(LoginActivity.screenWidth>450){
			//为解决下面对tablet段适配,将tablet认为屏幕450以上的所有设备
		Window dialogWindow = dialog.getWindow();  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (LoginActivity.screenWidth * 0.9); // 宽度设置为屏幕的0.9 
        dialogWindow.setAttributes(lp);
		}
		return dialog;
	}

	public DialogBuilder setMessage(int message) {
		// The resource-id overloads cast getText, which returns a CharSequence, to String, so they
		// expect plain string resources.
		this.message = (String) context.getText(message);
		return this;
	}

	/**
	 * Calling a button setter again replaces both the label and the listener.
	 */
	public DialogBuilder setPositiveButton(int positiveText,
			DialogInterface.OnClickListener listener) {
		this.positiveText = (String) context.getText(positiveText);
		this.positiveListener = listener;
		return this;
	}

	public DialogBuilder setCustomView(View view) {
		customView = view;
		return this;
	}

	public DialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public DialogBuilder setPositiveButton(String positiveText,
			DialogInterface.OnClickListener listener) {
		this.positiveText = positiveText;
		this.positiveListener = listener;
		return this;
	}

	public DialogBuilder setTitle(int title) {
		this.title = (String) context.getText(title);
		return this;
	}

	public DialogBuilder setNegativeButton(int negativeText,
			DialogInterface.OnClickListener listener) {
		this.negativeText = (String) context.getText(negativeText);
		this.negativeListener = listener;
		return this;
	}

	public DialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public DialogBuilder setNegativeButton(String negativeText,
			DialogInterface.OnClickListener listener) {
		this.negativeText = negativeText;
		this.negativeListener = listener;
		return this;
	}
}
