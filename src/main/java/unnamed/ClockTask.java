/*
 * Keeps the book's clockText set to the current 24-hour time.
 */
package unnamed;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public final class ClockTask extends TimerTask {
	private BookCanvas book;

	public ClockTask(BookCanvas book) {
		this.book = book;
		// Each instance starts its own Timer here; the first run is at once, then every 10000 ms.
		Timer timer = new Timer();
		timer.schedule(this, 0, 10000);
	}

	public final void run() {
		StringBuffer stringbuffer = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		// 24-hour time such as "09:05".
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		if (hour < 10) {
			stringbuffer.append(0);
		}
		stringbuffer.append(hour);
		stringbuffer.append(":");
		if (minute < 10) {
			stringbuffer.append(0);
		}
		stringbuffer.append(minute);
		book.clockText = stringbuffer.toString();
	}
}
