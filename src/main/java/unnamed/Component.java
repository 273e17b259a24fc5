package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A widget drawn and fed input by FormCanvas, which places components by their bounds and moves
 * focus between them.
 */
public interface Component {

	/**
	 * Paint method for <code>Component</code> object.
	 * @param   g <code>Graphics</code> object to paint generated graphics
	 */
	public void paint(Graphics g);

	/**
	 * Method called when <code>Component</code> object receives the corresponding
	 * key event.
	 * @param   code   code of key event occured
	 * @return          true, if <code>Component</code> object should still return the event to
	 * its parent <code>Canvas</code>, false otherwise
	 */
	public boolean onKeyPressed(int code);

	/**
	 * Method called when <code>Component</code> object receives the corresponding
	 * key event.
	 * @param   code   code of key event occured
	 * @return          true, if <code>Component</code> object should still return the event to
	 * its parent <code>Canvas</code>, false otherwise
	 */
	public boolean onKeyReleased(int code);

	/**
	 * Method called when <code>Component</code> object receives the corresponding
	 * key event.
	 * @param   code   code of key event occured
	 * @return          true, if <code>Component</code> object should still return the event to
	 * its parent <code>Canvas</code>, false otherwise
	 */
	public boolean onKeyRepeated(int code);

	/**
	 * Method called when <code>Component</code> object receives the corresponding
	 * pointer event.
	 * @param   x   x-offset of pointer event occured
	 * @param   y   y-offset of pointer event occured
	 * @return       true, if <code>Component</code> object should still return the event to
	 * its parent <code>Canvas</code>, false otherwise
	 */
	public boolean onPointerDragged(int x, int y);

	/**
	 * Method called when <code>Component</code> object receives the corresponding
	 * pointer event.
	 * @param   x   x-offset of pointer event occured
	 * @param   y   y-offset of pointer event occured
	 * @return       true, if <code>Component</code> object should still return the event to
	 * its parent <code>Canvas</code>, false otherwise
	 */
	public boolean onPointerPressed(int x, int y);

	/**
	 * Method called when <code>Component</code> object receives the corresponding
	 * pointer event.
	 * @param   x   x-offset of pointer event occured
	 * @param   y   y-offset of pointer event occured
	 * @return       true, if <code>Component</code> object should still return the event to
	 * its parent <code>Canvas</code>, false otherwise
	 */
	public boolean onPointerReleased(int x, int y);

	/**
	 * Method used to specify which <code>FormCanvas</code> is the 'parent'
	 * <code>FormCanvas</code> for the <code>Component</code>.
	 * @param   canvas  <code>FormCanvas</code> which is to be set as the parent
	 * <code>FormCanvas</code>
	 */
	public void setScreen(FormCanvas canvas);

	/**
	 * Returns the x-offset of the <code>Component</code>.
	 * @return   x-offset in pixels
	 */
	public int getX();

	/**
	 * Returns the y-offset of the <code>Component</code>.
	 * @return   y-offset in pixels
	 */
	public int getY();

	/**
	 * Returns the width of the <code>Component</code>.
	 * @return   width in pixels
	 */
	public int getWidth();

	/**
	 * Returns the height of the <code>Component</code>.
	 * @return   height in pixels
	 */
	public int getHeight();

	/**
	 * Sets the x-offset of the <code>Component</code>.
	 * @param   x   x-offset to be set in pixels
	 */
	public void setX(int x);

	/**
	 * Sets the y-offset of the <code>Component</code>.
	 * @param   y   y-offset to be set in pixels
	 */
	public void setY(int y);

	/**
	 * Sets the width of the <code>Component</code>.
	 * @param   x   width to be set in pixels
	 */
	public void setWidth(int x);

	/**
	 * Returns whether this <code>Component</code> is in edit mode.
	 * @return   true, if the <code>Component</code> is in edit mode, false, if not.
	 */
	public boolean isEditing();

	/**
	 * Sets whether this <code>Component</code> is selected.
	 */
	public void setSelected(boolean setting);

	/**
	 * Returns whether this <code>Component</code> is focused.
	 * @return   true, if the <code>Component</code> is focused, false, if not.
	 */
	public boolean isFocused();

	/**
	 * Sets whether this <code>Component</code> is focused.
	 * @param   setting  new setting for whether <code>Component</code> should be
	 * focused or not
	 */
	public void setFocused(boolean setting);

	/**
	 * Returns whether this <code>Component</code> is enabled.
	 * @return   true, if the <code>Component</code> is enabled, false, if not.
	 */
	public boolean isEnabled();

}
