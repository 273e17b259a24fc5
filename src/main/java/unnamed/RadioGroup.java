package unnamed;

import java.util.Vector;

/**
 * A radio button group.
 */

public final class RadioGroup {

	/** The buttons in the group. */
	Vector buttons = new Vector();

	/**
	 * Adds a button to the group.
	 * 
	 * @param button Button to add
	 */

	public final void addButton(ToggleItem button) {
		// The index is the position at the time of adding, so it matches the order in the vector.
		button.index = buttons.size();
		buttons.addElement(button);
		button.group = this;
	}

	/**
	 * Selects a button and deselects others.
	 * 
	 * @param buttonIndex Button index to select
	 */
   
   public final void select(int buttonIndex) {
      ToggleItem button;
      for (int i=0; i<buttons.size(); i++) {
         button = (ToggleItem)buttons.elementAt(i);
         
         // Only the button whose index matches is selected; an unknown index clears all buttons.
         if (button.index == buttonIndex) {
            button.selected = true;
         } else {
            button.selected = false;
         }
      }
   }
   
   /**
    * Gets selected button's index.
    * 
    * @return the selected index
    */
   
   public final int getSelectedIndex() {
      for (int i=0; i<buttons.size(); i++) {
         // Returns the first selected position, or -1 when none is selected.
         if (((ToggleItem)buttons.elementAt(i)).selected) return i;
      }
      
      return -1;
   }   
}
