/*
 * Lets a listener see the back key, together with the field's current text, before the input
 * method consumes it; the default handling then runs unchanged.
 */
package dk.cytato.koegeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that tells its listener, with its text, when back closes the soft keyboard.
 */
public class EditTextBackEvent extends EditText {

	private EditTextImeBackListener onImeBack;

	public EditTextBackEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
		onImeBack = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the key-up event fires the listener, so one press reports once; without a listener
		// nothing is reported.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBack != null) {
			onImeBack.onImeBack(this, getText().toString());
		}
		// Returning the superclass result keeps the normal back handling, so the keyboard still
		// closes.
		return super.onKeyPreIme(keyCode, event);
	}
}
