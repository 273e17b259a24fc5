/*
 * Calls notifyDestroyed on MicroViewer.instance when started as a thread.
 */
package unnamed;

import main.MicroViewer;

final class BookExitThread extends Thread
{
    public final void run()
    {
        MicroViewer.instance.notifyDestroyed();
    }
}
