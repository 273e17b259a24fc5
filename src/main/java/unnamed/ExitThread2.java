package unnamed;

import main.MicroViewer;

final class ExitThread2 extends Thread
{
    /**
     * Ends the MIDlet through the shared instance; nothing else is released here.
     */
    public final void run()
    {
        MicroViewer.instance.notifyDestroyed();
    }
}
