/*
 * Run on its own thread, it ends the application by calling notifyDestroyed on
 * MicroViewer.instance.
 */
package unnamed;

import main.MicroViewer;

final class ExitThread extends Thread 
{
	public final void run() 
	{
		MicroViewer.instance.notifyDestroyed();
	}
}
