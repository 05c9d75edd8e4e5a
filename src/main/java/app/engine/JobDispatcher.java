/*
 * Runs tasks on the main thread without nesting them; the sending flag marks a task in progress.
 */
package app.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.threading.ThreadUtils;

class JobDispatcher
{
	private final Handler handler =
		new Handler(Looper.getMainLooper(), new DispatchCallback());
	private boolean sending;

	public void dispatch(Task<?> task) {
		ThreadUtils.assertMainThread();
		// A task dispatched while another one runs is posted to the main looper instead
		if (sending) {
			handler.obtainMessage(1, task).sendToTarget();
		} else {
			sending = true;
			task.execute();
			sending = false;
		}
	}

	private static class DispatchCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message message) {
			// Only code 1 is claimed, and dispatch posts with that code; other codes return false
			// and fall through to the Handler.
			if (message.what == 1) {
				Task task = (Task) message.obj;
				task.execute();
				return true;
			}
			return false;
		}
	}
}
