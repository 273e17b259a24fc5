package unnamed;

final class ToggleThread extends Thread
{
    ToggleThread(BookCanvas book) { this.owner = book; }

    /**
     * Closes the menu, flips markup mode, reloads the loader with the new mode and scrolls back to
     * the top, where the keys scroll again.
     */
    public final void run()
    {
        this.owner.menuOpen = false;

        this.owner.markupBook = !this.owner.markupBook;

        this.owner.loader.start(null, this.owner.markupBook);

        this.owner.scrollPos = 0;

        this.owner.scrollTask.start();
    }

    private final BookCanvas owner;
}
