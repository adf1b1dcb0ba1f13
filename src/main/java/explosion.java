import java.awt.Graphics;

/**
 * Runs once through its frames, frameStep frames every frameTicks updates, drifting by dx, dy, and
 * then ends. Several pieces fly apart from the centre, and a colour list tints them.
 */
class explosion extends gameactor {
	int pieces;
	int frameStep;
	int frameTicks;
	gamecolorlist colors;

	explosion(gameapp game) {
		super(game);
	}

	// size is the damage dealt to what the explosion touches; a heavy one can't be destroyed.
	final void init(gameimagelist frames, int pieces, float x, float y, float dx, float dy,
			int frameStep, int frameTicks, int size, boolean heavy) {
		super.init(frames, 5, size, 0, 0, heavy);
		this.pieces = pieces;
		this.frameStep = frameStep;
		this.frameTicks = frameTicks;
		this.colors = null;
		this.setPosition(x, y, dx, dy);
	}

	final void setColorList(gamecolorlist colors) {
		this.colors = colors;
	}

	final void update() {
		this.frameIndex = this.age / this.frameTicks * this.frameStep;
		if (this.frameIndex >= this.frames.count) {
			this.detonate(true, null);
			return;
		}

		this.frame = this.frames.images[this.frameIndex];
		++this.age;
		this.move();
	}

	final void draw(Graphics graphics) {
		float spread = this.pieces > 1 ? (float)this.age * this.game.scale : 0.0F;
		for (int piece = 0; piece < this.pieces; ++piece) {
			double angle = 6.283185307179586 * piece / this.pieces;
			int pieceX = (int)(this.x + (float)Math.cos(angle) * spread) - this.frame.halfWidth;
			int pieceY = (int)(this.y + (float)Math.sin(angle) * spread) - this.frame.halfHeight;
			this.frame.draw(graphics, pieceX + this.frame.anchorX, pieceY + this.frame.anchorY, this.game);
			if (this.colors != null) {
				graphics.setColor(this.colors.colorAtScaled(this.frameIndex, this.frames.count));
				graphics.drawOval(pieceX, pieceY, this.frame.width, this.frame.height);
			}
		}
	}
}
