package unnamed;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Refreshes the book's clock text every ten seconds on its own Timer, starting at once.
 */
public final class ClockTask extends TimerTask {
	private BookCanvas book;

	public ClockTask(BookCanvas book) {
		this.book = book;
		Timer timer = new Timer();
		timer.schedule(this, (long) 0, (long) 10000);
	}

	public final void run() {
		StringBuffer stringbuffer = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		// Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE, giving 24-hour time such as
		// "09:05".
		int hour = calendar.get(11);
		int minute = calendar.get(12);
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
