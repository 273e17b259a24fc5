package unnamed;

public final class MenuItem {
    public Thread thread;
    public String name;
    public int max;
    public int progress;
    public int attempts;
    public int errors;

    /**
     * All counters start at zero; only the name is given.
     */
    public MenuItem(String s) {
        this.progress = 0;
        this.max = 0;
        this.attempts = 0;
        this.errors = 0;
        this.name = s;
    }
}
