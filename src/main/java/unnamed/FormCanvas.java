/*
 * Paints a list of components in the order they were added, then an optional overlay above them,
 * and routes input to them. Each key or pointer event goes to the overlay first, and a false
 * return from the overlay consumes it. Pointer events are then hit-tested from the last-added
 * component to the first, moving focus to the one hit. Key presses and releases go to dispatchKey,
 * which moves focus among enabled components with up and down or forwards keys to editing
 * components.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * FormCanvas is <code>Canvas</code> object to carry Form components,
 * such as buttons, tree elements, etc.
 */
public final class FormCanvas extends Canvas implements CommandListener {

	/**
	 * Kept in add order: paint draws first to last, while the pointer handlers test last to first,
	 * so the last-added component is on top and is hit first.
	 */
	private Vector components = new Vector();
	/**
	 * At most one overlay; it is painted after all components and sees every event before them.
	 */
	Component overlay = null;

	public FormCanvas() {
		setFullScreenMode(true);
	}

	public final void paint(Graphics graphics) {
		int i;
		for (i = 0; i < components.size(); i++) {
			((Component) components.elementAt(i)).paint(graphics);
		}
		if (overlay != null) {
			overlay.paint(graphics);
		}
	}

	public final void commandAction(Command command, Displayable screen) {
	}

	public final void keyPressed(int code) {
		if (overlay != null) {
			// A false return means the overlay consumed the key, so no component sees it.
			if (!overlay.onKeyPressed(code)) {
				return;
			}
		}
		dispatchKey(1, code);
	}

	public final void keyReleased(int code) {
		if (overlay != null) {
			if (!overlay.onKeyReleased(code)) {
				return;
			}
		}
		dispatchKey(2, code);
	}

	public final void keyRepeated(int code) {
		// Repeats are dispatched as presses, so dispatchKey is only ever called with type 1 or 2.
		keyPressed(code);
	}

	public final void pointerDragged(int x, int y) {
		Component component;
		if (overlay != null) {
			if (!overlay.onPointerDragged(x, y)) {
				return;
			}
		}
		Component p;
		// Bounds are inclusive on both edges: a component at x 10 with width 20 matches x from 10
		// to 30.
		for (int i = components.size() - 1; i >= 0; i--) {
			component = (Component) components.elementAt(i);
			if (component.getX() <= x && component.getX() + component.getWidth() >= x) {
				if (component.getY() <= y && component.getY() + component.getHeight() >= y) {
					// Every component loses focus and any editing one is deselected; the hit one
					// is cleared too, then set again below.
					for (int j = 0; j < components.size(); j++) {
						p = (Component) components.elementAt(j);
						if (p.isFocused()) {
							p.setFocused(false);
						}
						if (p.isEditing()) {
							p.setSelected(false);
						}
					}
					// A disabled component is still selected but never takes focus.
					if (component.isEnabled()) {
						component.setFocused(true);
					}
					component.setSelected(true);

					// False stops the walk; true lets components further down the list that also
					// contain the point receive the event.
					if (!component.onPointerDragged(x, y)) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Same hit test and focus move as pointerDragged, ending with onPointerPressed.
	 */
	public final void pointerPressed(int x, int y) {
		Component component;
		if (overlay != null) {
			if (!overlay.onPointerPressed(x, y)) {
				return;
			}
		}
		Component p;
		for (int i = components.size() - 1; i >= 0; i--) {
			component = (Component) components.elementAt(i);
			if (component.getX() <= x && component.getX() + component.getWidth() >= x) {
				if (component.getY() <= y && component.getY() + component.getHeight() >= y) {
					for (int j = 0; j < components.size(); j++) {
						p = (Component) components.elementAt(j);
						if (p.isFocused()) {
							p.setFocused(false);
						}
						if (p.isEditing()) {
							p.setSelected(false);
						}
					}
					if (component.isEnabled()) {
						component.setFocused(true);
					}
					component.setSelected(true);
					if (!component.onPointerPressed(x, y)) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Same as pointerPressed, ending with onPointerReleased.
	 */
	public final void pointerReleased(int x, int y) {
		Component component;
		if (overlay != null) {
			if (!overlay.onPointerReleased(x, y)) {
				return;
			}
		}
		Component p;
		for (int i = components.size() - 1; i >= 0; i--) {
			component = (Component) components.elementAt(i);
			if (component.getX() <= x && component.getX() + component.getWidth() >= x) {
				if (component.getY() <= y && component.getY() + component.getHeight() >= y) {
					for (int j = 0; j < components.size(); j++) {
						p = (Component) components.elementAt(j);
						if (p.isFocused()) {
							p.setFocused(false);
						}
						if (p.isEditing()) {
							p.setSelected(false);
						}
					}
					if (component.isEnabled()) {
						component.setFocused(true);
					}
					component.setSelected(true);
					if (!component.onPointerReleased(x, y)) {
						return;
					}
				}
			}
		}
	}

	/**
	 * type is 1 for press, 2 for release and 3 for repeat. The number keys 5, 2 and 8 are treated
	 * as fire, up and down.
	 */
	private void dispatchKey(int type, int code) {
		// if only one component on-screen, make it always selected
		if (components.size() == 1) {
			Component component = (Component) components.elementAt(0);
			component.setSelected(true);
			// A sole component is selected but left unfocused, so the loop below forwards keys to
			// it only through the unfocused-editing branch.
			component.setFocused(false);
		}
		Component component;
		// number keys 5, 2 and 8 act as fire, up and down
		for (int i = 0; i < components.size(); i++) {
			component = (Component) components.elementAt(i);
			if (component.isEnabled()) {
				if (component.isFocused()) {
					// Fire or 5 while editing leaves edit mode on press and keeps focus; any other
					// key goes to the component and ends the dispatch.
					if (component.isEditing()) {
						if (this.getKeyCode(Canvas.FIRE) == code || code == Canvas.KEY_NUM5) {
							if (type == 1) {
								component.setSelected(false);
								component.setFocused(true);
							}
						} else {
							switch (type) {
								case 1:
									component.onKeyPressed(code);
									break;
								case 2:
									component.onKeyReleased(code);
									break;
								case 3:
									component.onKeyRepeated(code);
									break;
							}
							repaint();
							return;
						}
					} else if (type == 1) {
						if (this.getKeyCode(Canvas.FIRE) == code || code == Canvas.KEY_NUM5) {
							component.setSelected(true);
							repaint();
							return;
						}
						if (this.getKeyCode(Canvas.UP) == code || code == Canvas.KEY_NUM2) {
							// Looks for the nearest enabled component above; if none exists, last
							// stays i, focus does not move and the loop goes on to later
							// components. Example: with component 0 disabled and 1 focused, up
							// leaves focus on 1.
							if (i - 1 >= 0) {
								int last = i;
								for (int j = i - 1; j >= 0; j--) {
									if (((Component) components.elementAt(j)).isEnabled()) {
										last = j;
										break;
									}
								}
								if (last != i) {
									((Component) components.elementAt(last)).setFocused(true);
									((Component) components.elementAt(last)).setSelected(false);
									component.setFocused(false);
									component.setSelected(false);
									repaint();
									return;
								}
							}
						} else if (this.getKeyCode(Canvas.DOWN) == code || code == Canvas.KEY_NUM8) {
							// Mirror of the up case, searching below i.
							if (i + 1 < components.size()) {
								int last = i;
								for (int j = i + 1; j < components.size(); j++) {
									if (((Component) components.elementAt(j)).isEnabled()) {
										last = j;
										break;
									}
								}
								if (last != i) {
									((Component) components.elementAt(last)).setFocused(true);
									((Component) components.elementAt(last)).setSelected(false);
									component.setFocused(false);
									component.setSelected(false);
									repaint();
									return;
								}
							}
						}
					}
				} else if (component.isEditing()) {
					switch (type) {
						case 1:
							component.onKeyPressed(code);
							break;
						case 2:
							component.onKeyReleased(code);
							break;
						case 3:
							component.onKeyRepeated(code);
							break;
					}
				}
			}
		}
		repaint();
	}

	/**
	 * Adds a <code>Component</code> to the current <code>Canvas</code>.
	 * @param   component   <code>Component</code> to add to the <code>Canvas</code>
	 */
	public final void addComponent(Component component) {
		component.setScreen(this);
		components.addElement(component);
	}

	/**
	 * Sets a <code>Component</code> to be overlayed onto the current <code>Canvas</code>.
	 * @param   component   <code>Component</code> to be overlayed onto the <code>Canvas</code>
	 */
	public final void setOverlay(Component component) {
		component.setScreen(this);
		this.overlay = component;
	}

}
