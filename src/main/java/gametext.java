/*
 * Lays a string out into at most 51 lines, can reveal it one character at a time, and paints it
 * with an optional one-pixel outline. setText comes first. It resets the actor through
 * gameactor.init, measures characters with the game's FontMetrics and fills lineStarts,
 * lineLengths and lineWidths. It also clears the outline color, the color lists, the tag and the
 * scroll state, so those setters only take effect when called after it. update advances
 * visibleLength and visibleLines and ends the actor when elapsed reaches lifetime. draw reads the
 * same counters, paints whole lines and then one partial line, and records the left, right, top
 * and bottom bounds.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

class gametext extends gameactor {
	char[] chars;
	int charCount;
	int tag;
	boolean scrolling;
	int frameCounter;
	int frameInterval;
	int visibleLength;
	int elapsed;
	boolean centered;
	Color baseColor;
	Color outlineColor;
	gamecolorlist colorList;
	gamecolorlist outlineColorList;
	Font font;
	FontMetrics fontMetrics;
	int[] lineStarts;
	int[] lineLengths;
	int[] lineWidths;
	int lineCount;
	int visibleLines;

	gametext(gameapp app) {
		super(app);
		// Layout stops once 51 lines exist, so text past the 51st break gets no line of its own.
		this.lineStarts = new int[51];
		this.lineLengths = new int[51];
		this.lineWidths = new int[51];
	}

	final void setText(String text, Color color, Font font, int x, int y,
			int wrapWidth, int lifetime, int delay, boolean centered) {
		super.init(null, 4, 0, 0, 0, true);
		this.chars = text.toCharArray();
		this.charCount = text.length();
		this.frameIndex = 0;
		this.lifetime = lifetime;
		this.elapsed = 0;
		this.scrolling = false;
		this.baseColor = color;
		this.outlineColor = null;
		this.colorList = null;
		this.outlineColorList = null;
		this.font = font;
		this.fontMetrics = this.game.getFontMetrics(font);
		this.tag = -1;
		// A negative age holds the actor back for delay updates.
		if (delay > 0) {
			this.age = -delay;
		}
		// Without startScroll the whole text counts as visible.
		this.visibleLength = this.charCount;
		this.lineStarts[0] = 0;
		this.lineLengths[0] = this.charCount;
		this.lineCount = 0;
		int maxWidth = 0;
		int lineWidth = 0;
		int index = 0;
		// Split into lines at '|' or when the line grows wider than wrapWidth.
		while ((index < this.charCount) && (this.lineCount < 51)) {
			// The width is measured from the line start through index inclusive, so the character
			// at index is counted in the width stored for a line closed at it.
			lineWidth = this.fontMetrics.charsWidth(this.chars,
					this.lineStarts[this.lineCount], index
							- this.lineStarts[this.lineCount] + 1);
			if (lineWidth > maxWidth) {
				maxWidth = lineWidth;
			}
			// The new line starts at the '|' itself, which becomes a space. Lines after a '|'
			// therefore begin with a space, and the end of one line equals the start of the next.
			if (this.chars[index] == '|') {
				this.lineLengths[this.lineCount] = index
						- this.lineStarts[this.lineCount];
				this.lineWidths[this.lineCount] = lineWidth;
				++this.lineCount;
				if (this.lineCount < 51) {
					this.lineStarts[this.lineCount] = index;
					this.lineLengths[this.lineCount] = (this.charCount - index);
				}
				this.chars[index] = ' ';
			} else if ((wrapWidth > 0) && (lineWidth > wrapWidth)) {
				this.lineLengths[this.lineCount] = index
						- this.lineStarts[this.lineCount];
				this.lineWidths[this.lineCount] = lineWidth;
				++this.lineCount;
				if (this.lineCount < 51) {
					this.lineStarts[this.lineCount] = index;
					this.lineLengths[this.lineCount] = (this.charCount - index);
				}
			}
			++index;
		}

		// If the loop stopped at 51 lines, no trailing line is added. Empty text leaves one line
		// of length 0 and width 0.
		if (this.lineCount < 51) {
			this.lineWidths[this.lineCount] = lineWidth;
			++this.lineCount;
		}
		this.visibleLines = this.lineCount;
		this.x = x;
		this.y = y;
		this.centered = centered;
	}

	final void setPosition(float x, float y, float dx, float dy) {
		super.setPosition(x, y, dx, dy);
	}

	final void setOutlineColor(Color color) {
		this.outlineColor = color;
	}

	final void setColorLists(gamecolorlist colors, gamecolorlist outlineColors) {
		this.colorList = colors;
		this.outlineColorList = outlineColors;
	}

	final void startScroll(int interval) {
		this.scrolling = true;
		this.frameCounter = 0;
		this.frameInterval = interval;
		// With frameCounter at 0, the first character appears on the next update.
		this.visibleLength = 0;
		this.visibleLines = 0;
	}

	final void setTag(int tag) {
		this.tag = tag;
	}

	final void update() {
		super.update();
		if (this.scrolling && this.visibleLength < this.charCount
				&& this.visibleLines < this.lineCount) {
			// Each time the counter falls to 0 or below, one more character shows and the counter
			// reloads. With an interval of 3, that is one character every third update.
			--this.frameCounter;
			if (this.frameCounter <= 0) {
				++this.visibleLength;
				this.frameCounter = this.frameInterval;
				// Reaching the end of the current line counts that line as fully visible, so draw
				// paints it as a whole line.
				if (this.visibleLength >= this.lineStarts[this.visibleLines]
						+ this.lineLengths[this.visibleLines]) {
					++this.visibleLines;
				}
			}
		}

		// A lifetime of 0 keeps the text until something else removes it. Otherwise it detonates
		// quietly after lifetime updates.
		if (this.lifetime != 0) {
			++this.elapsed;
			if (this.elapsed >= this.lifetime) {
				this.detonate(true, null);
			}
		}
	}

	final void draw(Graphics graphics) {
		graphics.setFont(this.font);
		int line = 0;
		int x = (int) this.x;
		int y = (int) this.y;
		if (this.centered && this.phase == 1) {
			// Moves the block up by half the height of its extra lines. With 3 lines of height 20,
			// y rises by 20.
			y -= (this.fontMetrics.getHeight() * (this.lineCount - 1)) / 2;
		}

		// The bounds start as a zero-width box one font height above the baseline y, and widen
		// with each line painted.
		this.left = x;
		this.right = x;
		this.top = y - this.fontMetrics.getHeight();
		this.bottom = y;
		while (line < this.visibleLines) {
			// Centered lines shift left by half their own width.
			int offset = this.centered ? -this.lineWidths[line] / 2 : 0;
			this.left = Math.min(this.left, x + offset);
			this.right = Math.max(this.right, x + offset + this.lineWidths[line]);
			this.bottom = y;
			// The outline is drawn one pixel left and down before the main text, so the main text
			// covers it. outlineColorList takes precedence over outlineColor.
			if (this.outlineColor != null || this.outlineColorList != null) {
				if (this.outlineColorList != null) {
					graphics.setColor(this.outlineColorList.colorAtScaled(this.elapsed,
							this.lifetime));
				} else {
					graphics.setColor(this.outlineColor);
				}

				graphics.drawChars(this.chars, this.lineStarts[line],
						this.lineLengths[line], x + offset - 1, y + 1);
			}

			if (this.colorList != null) {
				graphics.setColor(this.colorList.colorAtScaled(this.elapsed,
						this.lifetime));
			} else {
				graphics.setColor(this.baseColor);
			}

			graphics.drawChars(this.chars, this.lineStarts[line],
					this.lineLengths[line], x + offset, y);
			y += this.fontMetrics.getHeight();
			++line;
		}

		// The line currently being revealed is drawn only up to visibleLength.
		if (line < this.lineCount
				&& this.visibleLength < this.lineStarts[line]
						+ this.lineLengths[line]) {
			// The bounds use the full line width even while only part of the line is painted.
			int partialOffset = this.centered ? -this.lineWidths[line] / 2 : 0;
			this.left = Math.min(this.left, x + partialOffset);
			this.right = Math.max(this.right, x + partialOffset + this.lineWidths[line]);
			this.bottom = y;
			if (this.outlineColor != null || this.outlineColorList != null) {
				if (this.outlineColorList != null) {
					graphics.setColor(this.outlineColorList.colorAtScaled(this.elapsed,
							this.lifetime));
				} else {
					graphics.setColor(this.outlineColor);
				}

				graphics.drawChars(
						this.chars,
						this.lineStarts[line],
						this.visibleLength - this.lineStarts[line],
						x + partialOffset - 1,
						y + 1);
			}

			if (this.colorList != null) {
				graphics.setColor(this.colorList.colorAtScaled(this.elapsed,
						this.lifetime));
			} else {
				graphics.setColor(this.baseColor);
			}

			graphics.drawChars(this.chars, this.lineStarts[line],
					this.visibleLength - this.lineStarts[line], x + partialOffset, y);
		}
	}
}
