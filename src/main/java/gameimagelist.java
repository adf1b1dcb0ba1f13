/*
 * Keeps images in a fixed-size array, filled in order by add, and tracks the widest and tallest
 * image stored so far as both int and float. addRing builds rotated frames through
 * gameimage.createRotated and passes each non-null result to add, so the maxima cover every frame
 * of the ring.
 */
import java.awt.Color;
import java.awt.Image;

class gameimagelist {
	gameapp app;
	gameimage[] images;
	int capacity;
	int count;
	int maxWidth;
	int maxHeight;
	float maxWidthF;
	float maxHeightF;

	gameimagelist(gameapp game, int capacity) {
		this.app = game;
		this.images = new gameimage[capacity];
		this.capacity = capacity;
		this.maxWidth = 0;
		this.maxHeight = 0;
		this.count = 0;
	}

	final void add(gameimage image) {
		// Once count reaches capacity, further images are dropped without notice and leave the
		// maxima unchanged.
		if (this.count < this.capacity) {
			this.images[this.count] = image;
			if (image.width > this.maxWidth) {
				this.maxWidth = image.width;
				this.maxWidthF = image.width;
			}
			if (image.height > this.maxHeight) {
				this.maxHeight = image.height;
				this.maxHeightF = image.height;
			}
			this.count++;
		}
	}

	// Adds one rotated frame for each step from firstStep up to endStep of a full turn split into steps.
	final void addRing(float scale, int dropAmt, int width, int height, int srcX,
			int srcY, Image sheet, int steps, int firstStep, int endStep,
			paintsurface surface, Color bgColor) {
		for (int step = firstStep; step < endStep; ++step) {
			// The angle is 2π divided by steps, times step: with steps 8, step 2 turns by π/2
			// radians.
			gameimage rotated = gameimage.createRotated(scale,
					(float) (Math.PI * 2 / steps * step),
					dropAmt, width, height, srcX, srcY, sheet, surface, bgColor, this.app);
			if (rotated != null) {
				this.add(rotated);
			}
		}
	}
}
