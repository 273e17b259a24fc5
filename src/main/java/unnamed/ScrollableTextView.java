/*
 * Shows a list of FileNode lines as a bordered, scrollable form component with one selected row.
 * On the first paint after addLine, paint word-wraps each source line's name into piece FileNodes
 * in wrappedLines, and it tags every piece with the piece range of its source line; selection,
 * scrolling and hit tests all index those pieces. paint also stores each visible piece's screen
 * position, which the pointer handlers test against, and it pulls topIndex back so the selected
 * piece stays visible. setScreen must run before paint or any key handler, since they call the
 * canvas.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollableTextView implements Component 
{
	private int originX = 0;
	private int originY = 0;
	private int width = 0;
	private int height = 0;
	/**
	 * Insets in pixels, stacked from the outer edge inward as margin, then highlightWidth, then
	 * padding, giving 3 per side with these defaults; the scrollbar takes scrollbarWidth more on
	 * the right.
	 */
	private int highlightWidth = 1;
	private int padding = 1;
	private int margin = 1;
	private int scrollbarWidth = 5;
	/**
	 * Private and never reassigned, so the up and down keys always wrap around.
	 */
	private boolean wrapAround = true;
	/**
	 * Source lines as added by addLine; selectedIndex and topIndex index the wrapped pieces in
	 * wrappedLines, not these lines.
	 */
	Vector lines = new Vector();
	private Vector wrappedLines = new Vector();
	int selectedIndex = 0;
	int topIndex = 0;
	/**
	 * Rows shown at once, computed by paint and at most the piece count; the pointer handlers scan
	 * only this many rows.
	 */
	private int visibleCount = 0;
	/**
	 * True while wrappedLines matches lines; only addLine clears it, so a width change after the
	 * first paint does not re-wrap.
	 */
	private boolean wrapped = false;
	/**
	 * highlight is reported by isEditing and set by setSelected; bordered is reported by isFocused
	 * and set by setFocused.
	 */
	private boolean highlight = false;
	public boolean bordered = false;
	/**
	 * Never reassigned, so isEnabled always returns true.
	 */
	private boolean focusable = true;
	private FormCanvas canvas = null;

	public ScrollableTextView() {
		try {
			this.originX = 0;
			this.originY = 0;
			// negative size means: extend to the canvas edge
			this.width = -1;
			this.height = -1;
		} catch (Exception e) {
		}
	}

	public final void paint(Graphics g) 
	{
		// A negative width is resolved on paint and then stored: -1 reaches the canvas edge, and
		// -10 on a 240-pixel canvas with originX 0 gives 240 - 0 - 10 = 230.
		if (this.width < 0) {
			this.width = this.canvas.getWidth() - this.originX + (this.width == -1 ? 0 : this.width);
		}
		if (this.height < 0) {
			this.height = this.canvas.getHeight() - this.originY + (this.height == -1 ? 0 : this.height);
		}
		g.setColor(Theme.backgroundColor);
		g.fillRect(this.originX, this.originY, this.width, this.height);
		g.setColor(Theme.highlightColor);
		if (this.bordered) {
			// Focus adds an outer frame; the inner frame below takes the selected colours only
			// when focused but not highlighted.
			TextLayout.drawFramedGradient(g, this.originX, this.originY, this.width - this.margin, this.height - this.margin, 
				Theme.selectedBorderStart, Theme.selectedBorderEnd);
		}
		TextLayout.drawFramedGradient(g, this.originX + this.margin, this.originY 
		  + this.margin, this.width - (this.margin << 1) 
		  - this.margin, this.height - (this.margin << 1) 
		  - this.margin, this.bordered && !this.highlight ? 
			Theme.selectedBorderStart : Theme.unselectedBorderStart, 
			  this.bordered && !this.highlight ? 
			Theme.selectedBorderEnd : Theme.unselectedBorderEnd);

		g.setColor(Theme.borderColor);

		// Shift binds looser than addition, so (margin + highlightWidth << 1) is (1 + 1) * 2 = 4
		// with the defaults, the inset on both sides.
		if (this.highlight) {
			TextLayout.drawFramedGradient(g, this.originX + this.margin + this.highlightWidth, 
			  this.originY + this.margin + this.highlightWidth, 
			  this.width - (this.margin + this.highlightWidth << 1) 
			  - this.margin, this.height - (this.margin + this.highlightWidth << 1) 
			  - this.margin, Theme.selectedBorderStart, Theme.selectedBorderEnd);
		}

		g.setColor(Theme.textColor);
		g.setFont(Theme.smallFont);
		// Clips text to the area inside all three insets, 3 pixels per side with the defaults.
		g.setClip(this.originX + this.margin + this.highlightWidth 
		   + this.padding, this.originY + this.margin + this.highlightWidth 
		   + this.padding, this.width - (this.margin + this.highlightWidth 
			 + this.padding << 1), this.height - (this.margin + this.highlightWidth 
				  + this.padding << 1));

		int o;

		if (!this.wrapped) {
			// word-wrap every line to the available width
			this.wrappedLines.removeAllElements();
			o = 0;
			for (int i = 0; i < this.lines.size(); i++) {
				// Each source line's width becomes its wrap limit, the view width minus both
				// insets, the scrollbar and one padding, so a 120-pixel view wraps at 120 - 6 - 5
				// - 1 = 108.
				FileNode t;
				(t = (FileNode)this.lines.elementAt(i)).width = this.width - (this.margin 
				  + this.highlightWidth + this.padding << 1) 
				  - this.scrollbarWidth - this.padding;
				t.height = g.getFont().getHeight();
				String s = new String();
				int p = 0;
				// s grows one character at a time and p is its length just after the last space; a
				// piece is cut when s stops fitting or the line ends. With 6-pixel characters and
				// a limit of 20, "ab cd" overflows at "ab c", cuts "ab " at the space and carries
				// "c", then ends with the piece "cd".
				for (int j = 0; j < t.name.length(); j++) {
					s = s + t.name.charAt(j);
					if (t.name.charAt(j) == ' ') {
						p = s.length();
					}
					if (g.getFont().stringWidth(s) < t.width 
						&& j != t.name.length() - 1) continue;
					FileNode text;
					// Break after the last space; otherwise the overflowing last character carries
					// into the next piece. The final piece of a line keeps its last character.
					if ((p > 0) && (j < t.name.length() - 1)) {
						text = new FileNode(s.substring(0, p));
						s = s.substring(p);
						p = 0;
					} else {
						text = new FileNode(s.substring(0, j < t.name.length() - 1 ? s.length() - 1 : s.length()));
						s = s.substring(s.length() - 1);
						p = 0;
					}
					// A source line spans the pieces from firstPiece up to endPiece, set below.
					text.firstPiece = o;
					text.width = t.width;
					text.height = t.height;
					this.wrappedLines.addElement(text);
				}
				// Gives every piece of this source line the same exclusive end, so two pieces
				// after three earlier ones span firstPiece 3 to endPiece 5; an empty name adds no
				// piece.
				for (int k = o; k < this.wrappedLines.size(); k++) {
					((FileNode)this.wrappedLines.elementAt(k)).endPiece = this.wrappedLines.size();
				}
				o = this.wrappedLines.size();
			}
			this.wrapped = true;
		}

		// Rows that fit inside the insets and one margin, e.g. a 100-pixel view with a 15-pixel
		// font gives (100 - 6 - 1) / 15 = 6.
		this.visibleCount = (this.height - (this.margin + this.highlightWidth 
		   + this.padding << 1) - this.margin) / g.getFont()
			.getHeight();
		if (this.visibleCount > this.wrappedLines.size()) {
			this.visibleCount = this.wrappedLines.size();
		}
		// Scrolls just enough to keep the selection visible: with 6 rows, topIndex 0 and
		// selectedIndex 9, topIndex becomes 9 - 5 = 4, putting the selection on the last row.
		if (this.selectedIndex - this.topIndex <= 0) {
			this.topIndex = this.selectedIndex;
		} else if (this.visibleCount <= this.selectedIndex - this.topIndex) {
			this.topIndex = this.selectedIndex - (this.visibleCount - 1);
		}

		for (int l = 0; l < this.visibleCount; l++) {
			// The x and y stored here are what onPointerPressed and onPointerReleased hit-test
			// against.
			FileNode tt;
			(tt = (FileNode)this.wrappedLines.elementAt(l + this.topIndex)).x = this.margin 
			  + this.highlightWidth + this.padding + this.originX;
			tt.y = this.margin + this.highlightWidth + this.padding + l 
			  * g.getFont().getHeight() + this.originY;

			// Pieces of the selected piece's source line get a shaded block, drawn from the line's
			// first piece, or from the top row when the line starts above the view; its height of
			// endPiece minus this piece's index in rows covers the rest of the line, and the clip
			// cuts off what runs past the bottom.
			if ((this.selectedIndex >= tt.firstPiece)
			  && (this.selectedIndex < tt.endPiece)) {
				if ((l + this.topIndex == tt.firstPiece) || (l == 0)) {
					TextLayout.fillVerticalGradient(g, tt.x, tt.y, tt.width, 
					  (tt.endPiece - tt.firstPiece 
					  - (l + this.topIndex - tt.firstPiece)) * tt.height, 
					  Theme.selectedAreaStart, Theme.selectedAreaEnd);

					TextLayout.drawFramedGradient(g, tt.x, tt.y, tt.width, 
					  (tt.endPiece - tt.firstPiece 
					   - (l + this.topIndex - tt.firstPiece)) * tt.height, 
					   Theme.unselectedBorderStart, Theme.unselectedBorderEnd);
				}
				// Only the selected piece itself gets the split gradient, inset by highlightWidth
				// on each side.
				if (this.selectedIndex == l + this.topIndex) {
					TextLayout.fillSplitVerticalGradient(g, tt.x + this.highlightWidth, tt.y + this.highlightWidth, 
					  tt.width - (this.highlightWidth << 1), tt.height, 
					  Theme.selectedGradientStart, Theme.selectedGradientMiddle, Theme.selectedGradientEnd, Theme.selectedGradientBottom);
				}
				g.setColor(Theme.textColor);
			}

			g.drawString(tt.name, tt.x, tt.y, Graphics.TOP | Graphics.LEFT);
		}

		// scrollbar track
		o = this.margin + this.highlightWidth + this.padding;
		g.setColor(Theme.shadowColor);
		g.fillRect(this.originX + this.width - this.scrollbarWidth - o, this.originY 
		  + o, this.scrollbarWidth, this.height - (o << 1));
		// scrollbar thumb, once there are lines to scale it by
		if (this.wrappedLines.size() > 0) {
			// Offset and length scale the track by topIndex and visibleCount over the piece count:
			// a 94-pixel track, 20 pieces, topIndex 4 and 6 rows give offset 94 * 4 / 20 = 18 and
			// length 564 / 20 - 1 = 27.
			TextLayout.fillHorizontalGradient(g, this.originX + this.width - this.scrollbarWidth - o, this.originY 
			  + o 
			  + (this.height - (o << 1)) * this.topIndex 
			  / this.wrappedLines.size(), this.scrollbarWidth, (this.height - (o << 1)) 
			  * this.visibleCount / this.wrappedLines.size() 
			  - this.padding, Theme.selectedGradientStart, Theme.selectedGradientBottom);
		}
		// Restores the full-canvas clip so whatever paints after this view is not cut to its text
		// area.
		g.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
	}

	public final boolean onKeyPressed(int i) {
		// The keys 2 and 8 act as up and down.
		if (i == this.canvas.getKeyCode(Canvas.UP) || i == Canvas.KEY_NUM2) {
			this.selectedIndex--;
			// Stepping above the first piece wraps to the last one, and stepping down past the
			// last wraps to 0.
			if (this.wrapAround && this.selectedIndex < 0) {
				this.selectedIndex = this.wrappedLines.size() - 1;
			}
			this.canvas.repaint();
		}
		if (i == this.canvas.getKeyCode(Canvas.DOWN) || i == Canvas.KEY_NUM8) {
			this.selectedIndex++;
			if (this.wrapAround && this.selectedIndex >= this.wrappedLines.size()) {
				this.selectedIndex = 0;
			}
			this.canvas.repaint();
		}
		// Left steps back one piece and jumps to that piece's line start, so mid-line it goes to
		// the line's start and at a line's start to the previous line's start; with line A as
		// pieces 0-2 and B as 3-5, selectedIndex 4 becomes 3 and 3 becomes 0, and neither left nor
		// right wraps.
		if (i == this.canvas.getKeyCode(Canvas.LEFT) && this.wrappedLines.size() > 0) {
			if (this.selectedIndex > 0) {
				this.selectedIndex--;
			}
			this.selectedIndex = ((FileNode)this.wrappedLines.elementAt(this.selectedIndex)).firstPiece;
			this.canvas.repaint();
		}
		// Right mirrors left using endPiece - 1: from piece 1 it lands on 2, the end of line A,
		// and from 2 on 5, the end of line B.
		if (i == this.canvas.getKeyCode(Canvas.RIGHT) && this.wrappedLines.size() > 0) {
			if (this.selectedIndex < this.wrappedLines.size() - 1) {
				this.selectedIndex++;
			}
			this.selectedIndex = ((FileNode)this.wrappedLines.elementAt(this.selectedIndex)).endPiece - 1;
			this.canvas.repaint();
		}
	
		this.canvas.getKeyCode(Canvas.FIRE);

		return true;
	}

	public final boolean onKeyReleased(int i) {
		return true;
	}

	/**
	 * A held key repeats the press, so the selection keeps moving.
	 */
	public final boolean onKeyRepeated(int i) {
		return this.onKeyPressed(i);
	}

	/**
	 * A drag is handled as a release at each new point, so the list scrolls as the pointer moves.
	 */
	public final boolean onPointerDragged(int x, int y) {
		return this.onPointerReleased(x, y);
	}

	/**
	 * Uses strict bounds on the positions stored by the last paint, so a point on a piece's left
	 * or top edge misses, and before the first paint visibleCount is 0 and nothing is hit; returns
	 * false once a piece is selected, true if no row was hit.
	 */
	public final boolean onPointerPressed(int x, int y) {
		for (int i = 0; i < this.visibleCount; i++) {
			FileNode t;
			if (((t = (FileNode)this.wrappedLines.elementAt(i + this.topIndex)).x 
			   >= x) || (t.y >= y) 
			   || (t.width + t.x <= x) 
			   || (t.height + t.y <= y)) {
				continue;
			}
			this.selectedIndex = i + this.topIndex;
			return false;
		}
		return true;
	}

	public final boolean onPointerReleased(int x, int y) {
		for (int i = 0; i < this.visibleCount; i++) {
			FileNode t;
			if (((t = (FileNode)this.wrappedLines
			  .elementAt(i + this.topIndex)).x >= x) 
			   || (t.y >= y) || (t.width + t.x <= x) 
			   || (t.height + t.y <= y)) {
				continue;
			}
			int j;
			// j is how many rows the touched piece lies below the selected one, and moving
			// topIndex by -j puts the selected piece on the touched row: with selectedIndex 5,
			// topIndex 2 and a touch on row 1 (piece 3), j is -2 and topIndex becomes 4.
			if ((j = i + this.topIndex - this.selectedIndex) < 0) {
				this.topIndex -= j;
				// Keeps the last rows filled by capping topIndex at pieces minus visibleCount;
				// paint later pulls topIndex back if the selection would leave the view.
				if (this.topIndex + this.visibleCount >= this.wrappedLines.size()) {
					this.topIndex = this.wrappedLines.size() - this.visibleCount;
				}
			} else {
				this.topIndex -= j;
				if (this.topIndex < 0) {
					this.topIndex = 0;
				}
			}
			this.canvas.repaint();
			return false;
		}
		return true;
	}

	/**
	 * Marks wrapping stale so the next paint re-wraps every line, not just this one.
	 */
	public final void addLine(FileNode l) {
		this.lines.addElement(l);
		this.wrapped = false;
	}

	/**
	 * paint and the key handlers call this canvas, so it must be set before either runs.
	 */
	public final void setScreen(FormCanvas s) {
		this.canvas = s;
	}

	public final int getX() {
		return this.originX;
	}

	public final int getY() {
		return this.originY;
	}

	/**
	 * Width and height return their negative settings until a paint resolves them against the
	 * canvas.
	 */
	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final void setX(int x) {
		this.originX = x;
	}

	public final void setY(int y) {
		this.originY = y;
	}

	/**
	 * A negative value is again resolved against the canvas at the next paint, while the existing
	 * wrap is kept.
	 */
	public final void setWidth(int w) {
		this.width = w;
	}

	public final boolean isEditing() {
		return this.highlight;
	}

	public final void setSelected(boolean b) {
		this.highlight = b;
	}

	public final boolean isFocused() {
		return this.bordered;
	}

	public final void setFocused(boolean b) {
		this.bordered = b;
	}

	public final boolean isEnabled() {
		return this.focusable;
	}
}
