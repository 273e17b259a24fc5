/*
 * Holds a label, its screen rectangle, an optional action thread and counters for maximum,
 * progress, attempts and errors, all starting at zero.
 */
package unnamed;

public final class MenuItem {
    public Thread action;
    public String label;
    public int x, y, width, height;
    public int max;
    public int progress;
    public int attempts;
    public int errors;

    public MenuItem(String s) {
        this.progress = 0;
        this.max = 0;
        this.attempts = 0;
        this.errors = 0;
        this.label = s;
    }
}
