/*
 * Scrolls a BookCanvas while a direction key is held, on a worker thread that start replaces. Each
 * pass reads owner.gameAction and moves scrollPos, which counts 100 per line, by two lines for UP
 * and DOWN or by a page less one line for LEFT and RIGHT. The first passes animate in small or
 * large steps with a repaint each step. Once sleep falls below 2, each pass jumps straight to the
 * target. Clearing running, or starting a new thread, ends the loop.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import main.T9Keypad;

final class ScrollTask implements Runnable
{
	ScrollTask(BookCanvas owner)
	{
		this.owner  = owner;
		// Starting pause for each pass; run lowers it by 2 per pass.
		this.delay = 10;
	}

	public final void run() {
		int sleep = this.delay;
		// A worker started later takes over: this one ends at its next pass.
		while (this.running && this.thread == Thread.currentThread()) {
			int baseScroll = owner.scrollPos;
			// With delay 10, passes with sleep 10, 8, 6, 4 and 2 animate; from sleep 0 on, every
			// pass takes the jump branch.
			if (sleep >= 2) {
				// Scroll step by step while the key is still held
				switch (owner.gameAction) {
				case Canvas.UP:
					while ((owner.scrollPos > 0) && (owner.scrollPos > baseScroll - 200)) {
						BookCanvas.scrollUp(owner, owner.scrollStepSmall);
						owner.repaint();
						owner.serviceRepaints();
					}
					break;
				case Canvas.LEFT:
					// LEFT stops after a page less one line: with linesPerPage 10 the floor is
					// baseScroll - 900.
					while ((owner.scrollPos > 0) && (owner.scrollPos > baseScroll - owner.linesPerPage * 100 + 100)) {
						BookCanvas.scrollUp(owner, owner.scrollStepLarge);
						owner.repaint();
						owner.serviceRepaints();
					}
					break;
				case Canvas.RIGHT:
					while ((owner.scrollPos < (owner.lines.length - owner.linesPerPage) * 100)
							&& (owner.scrollPos < baseScroll + owner.linesPerPage * 100 - 100)) {
						BookCanvas.scrollDown(owner, owner.scrollStepLarge);
						owner.repaint();
						owner.serviceRepaints();
					}
					break;
				case Canvas.DOWN:
					while ((owner.scrollPos < (owner.lines.length - owner.linesPerPage) * 100) && (owner.scrollPos < baseScroll + 200)) {
						BookCanvas.scrollDown(owner, owner.scrollStepSmall);
						owner.repaint();
						owner.serviceRepaints();
					}
					break;
				default:
					// Any other action resets sleep, so the next held key starts the slow animated
					// ramp again.
					sleep = this.delay;
					break;
				}
			} else {
				// Fast repeat: jump directly
				switch (owner.gameAction) {
				case Canvas.UP:
					owner.scrollPos = baseScroll - 200;
					break;
				case Canvas.LEFT:
					owner.scrollPos = baseScroll - owner.linesPerPage * 100 + 100;
					break;
				case Canvas.RIGHT:
					owner.scrollPos = baseScroll + owner.linesPerPage * 100 - 100;
					break;
				case Canvas.DOWN:
					owner.scrollPos = baseScroll + 200;
					break;
				default:
					sleep = this.delay;
					break;
				}
				// Keeps scrollPos between 0 and the last full page; for example, 50 lines at 10
				// per page allows at most 4000.
				owner.scrollPos = Math.max(0, Math.min((owner.lines.length - owner.linesPerPage) * 100, owner.scrollPos));
			}
			sleep -= 2;
			owner.repaint();
			// sleep keeps falling below zero, so the pause is floored at 1.
			T9Keypad.pause(Math.max(1, sleep));
		}
	}

	/**
	 * Starts a new worker thread in place of the one before.
	 */
	final void start() {
		this.running = true;
		this.thread = new Thread(this);
		this.thread.start();
	}

	private final BookCanvas owner;
	boolean running;
	Thread thread;
    int delay;
}
