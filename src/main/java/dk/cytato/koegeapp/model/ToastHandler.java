/*
 * Shows long, centred toasts by posting requests to one shared Handler, which then sets the text
 * on a single reused Toast. An integer message is read as a string resource id, while the -1 code
 * takes the text from the last string passed in.
 */
package dk.cytato.koegeapp.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHandler extends Handler {
	private static ToastHandler instance;
	private static Context context;
	private static Toast toast;
	private static final int CUSTOM_MESSAGE = -1;
	private static String customMessage;

	/**
	 * The handler made on the first call is bound to the calling thread's Looper.
	 */
	public static void showToast(Context parent, int message) {
		if (instance == null) {
			instance = new ToastHandler();
		}
		instance.sendEmptyMessage(message);
		context = parent;
	}
	
	public static void showToastString(Context parent, String message) {
		if (instance == null) {
			instance = new ToastHandler();
		}
		customMessage = message;
		instance.sendEmptyMessage(CUSTOM_MESSAGE);
		context = parent;
	}

	@Override
	public void handleMessage(Message msg) {

		// One Toast is reused, so a new message replaces the text of the one on screen.
		if (toast == null) {
			toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
		}

		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		
		if (msg.what == CUSTOM_MESSAGE){
			toast.setText(customMessage);
		}else
			toast.setText(context.getResources().getString(msg.what));

		toast.show();
	}

}
