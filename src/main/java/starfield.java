/*
 * Keeps a fixed set of randomly placed stars, each switching between an idle spell and a twinkle.
 * update advances every star one step and draw paints each one as a short vertical line in a color
 * from its own gamecolorlist. The parallel arrays are indexed by star and carry the state that
 * update writes and draw reads.
 */
import java.awt.Graphics;

class starfield {
	int count;
	int[] starX;
	int[] starY;
	gamecolorlist[] starColors;
	int[] lineLength;
	boolean[] doubleWidth;
	boolean[] twinkling;
	boolean[] brightening;
	int[] phase;
	int[] peakPhase;
	int[] cycleLength;
	gameapp app;

	starfield(gameapp app, int count, int colorCount, gamecolorlist[] colorLists) {
		this.app = app;
		this.count = count;
		this.starX = new int[count];
		this.starY = new int[count];
		this.starColors = new gamecolorlist[count];
		this.lineLength = new int[count];
		this.doubleWidth = new boolean[count];
		this.twinkling = new boolean[count];
		this.phase = new int[count];
		this.peakPhase = new int[count];
		this.brightening = new boolean[count];
		this.cycleLength = new int[count];

		for(int i = 0; i < this.count; ++i) {
			this.starX[i] = (int)(Math.random() * app.width);
			this.starY[i] = (int)(Math.random() * app.height);
			this.twinkling[i] = false;
			this.phase[i] = 0;
			this.cycleLength[i] = (int)(Math.random() * 45.0D) + 10;
			this.lineLength[i] = (int)Math.random() + 1;
			if (Math.random() > 0.5D) {
				this.doubleWidth[i] = true;
			} else {
				this.doubleWidth[i] = false;
			}

			// Scaling by colorCount minus a small margin keeps the index below colorCount: with 3
			// lists the product stays under 2.9999 and truncates to 0, 1 or 2.
			int colorIndex = (int)(Math.random() * (colorCount - 1.0E-4F));
			this.starColors[i] = colorLists[colorIndex];
		}
	}

	final void update() {
		for(int i = 0; i < this.count; ++i) {
			if (this.twinkling[i]) {
				// A twinkle raises phase one step at a time to peakPhase, then lowers it to 0,
				// after which the star goes idle with a fresh cycleLength of 10 to 54.
				if (this.brightening[i]) {
					++this.phase[i];
					if (this.phase[i] >= this.peakPhase[i]) {
						this.phase[i] = this.peakPhase[i];
						this.brightening[i] = false;
					}
				} else {
					--this.phase[i];
					if (this.phase[i] <= 0) {
						this.twinkling[i] = false;
						this.phase[i] = 0;
						this.cycleLength[i] = (int)(Math.random() * 45.0D) + 10;
					}
				}
			} else {
				// While idle, phase counts toward cycleLength; reaching it restarts phase at 0 and
				// picks a peakPhase of 3 to 17.
				++this.phase[i];
				if (this.phase[i] >= this.cycleLength[i]) {
					this.phase[i] = 0;
					this.twinkling[i] = true;
					this.brightening[i] = true;
					this.peakPhase[i] = (int)(Math.random() * 15.0D) + 3;
				}
			}
		}

	}

	final void draw(Graphics graphics) {
		for(int i = 0; i < this.count; ++i) {
			if (this.twinkling[i]) {
				// Twinkling stars get a color chosen from phase against peakPhase; idle stars
				// always use the list's first entry.
				graphics.setColor(this.starColors[i].colorAtScaled(this.phase[i], this.peakPhase[i]));
			} else {
				graphics.setColor(this.starColors[i].colorAt(0));
			}

			graphics.drawLine(this.starX[i], this.starY[i] + this.lineLength[i], this.starX[i], this.starY[i]);
			if (this.doubleWidth[i]) {
				graphics.drawLine(this.starX[i] + 1, this.starY[i] + this.lineLength[i], this.starX[i] + 1, this.starY[i]);
			}
		}

	}
}
