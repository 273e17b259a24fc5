/*
 * Runs as a thread that refills a ViewerCanvas's metadata list. It resets scroll and selection,
 * clears the lines, and then adds one FileNode per string from JpegMetadataReader.readMetadata for
 * the source, each with a trailing space, or a single placeholder line when that call returns
 * null.
 */
package unnamed;

public final class MetadataLoader extends Thread {
    private final String source;
    private final ViewerCanvas owner;

    public MetadataLoader(ViewerCanvas canvas, String s) {
        this.owner = canvas;
        this.source = s;
    }

    public final void run() {
        this.owner.metadataView.topIndex = 0;
        this.owner.metadataView.selectedIndex = 0;
        this.owner.metadataView.lines.removeAllElements();

        String[] result;
        if ((result = JpegMetadataReader.readMetadata(this.source)) == null) {
            FileNode m = new FileNode("Метаданные не найдены ");
            this.owner.metadataView.addLine(m);
            return;
        }

        for (int i = 0; i < result.length; ++i) {
            FileNode m = new FileNode(new StringBuffer().append(result[i]).append(" ").toString());
            this.owner.metadataView.addLine(m);
        }

    }
}
