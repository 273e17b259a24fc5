package unnamed;

/**
 * Represents a single table cell with text content.
 */

public final class Cell {

   /** The cell content text. */
   String text;

   /**
    * Instantiates a new cell.
    * 
    * @param text Cell content
    */

   public Cell(String text) {
      // The text is kept as given and may be null.
      this.text = text;
   }

   /**
    * Returns the cell content.
    * 
    * @return The text content
    */

   public final String toString() {
      return this.text;
   }
}
