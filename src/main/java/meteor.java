class meteor extends gameactor {
	int direction;

	meteor(gameapp game) {
		super(game);
	}

	/**
	 * Every meteor starts with 2 hits.
	 */
	protected final void launch(gameimagelist frames, int kind, int points, int x,
			int y, int dx, int dy, float angle, int direction,
			int seed, int limit, int delay, boolean enabled) {
		super.init(frames, 7, seed, limit, delay, enabled);
		this.direction = direction;
		this.kind = kind;
		this.hits = 2;
		this.points = points;
		this.setMotion(x, y, dx, dy, angle);
	}

	final void setKind(int kind, int x, int y, int dx, int dy, float angle,
			int direction) {
		// Kinds without a case here launch nothing. Case 9 differs from 8 only by a delay of 120.
		switch (kind) {
		case 1: {
			this.launch(((starbasegame) this.app).asteroidFrames, 1, 50, x, y, dx,
					dy, angle, direction, 30, 30, 0, false);
			break;
		}
		case 2: {
			this.launch(((starbasegame) this.app).debrisFrames, 1, 50, x, y, dx,
					dy, angle, direction, 30, 30, 0, false);
			break;
		}
		case 3: {
			this.launch(((starbasegame) this.app).smokeFrames, 1, 50, x, y, dx,
					dy, angle, direction, 35, 35, 0, false);
			break;
		}
		case 5: {
			this.launch(((starbasegame) this.app).sparkFrames, 2, 100, x, y, dx,
					dy, angle, direction, 60, 60, 0, false);
			break;
		}
		case 8: {
			this.launch(((starbasegame) this.app).coinFrames, 3, 300, x, y, dx,
					dy, angle, direction, 200, 1, 0, false);
			break;
		}
		case 9: {
			this.launch(((starbasegame) this.app).coinFrames, 3, 300, x, y, dx,
					dy, angle, direction, 200, 1, 120, false);
		}
		}
	}

	final void update() {
		// A direction of -1 plays the frames backwards.
		if (this.direction == -1) {
			// Frames run from the last one to the first when direction is -1.
			this.image = this.imageList.images[this.imageList.count - 1
					- this.frameIndex];
		} else {
			this.image = this.imageList.images[this.frameIndex];
		}
		++this.frameIndex;
		// Wraps the frame index; the list must hold at least one frame.
		this.frameIndex = this.frameIndex % this.imageList.count;
		this.move();
		++this.timer;
		// Only removed once it has moved fully past the edge it is heading toward, half the image
		// size beyond it.
		if ((this.speedX > 0f)
				&& (this.posX > this.app.floatWidth
						+ this.image.floatHalfWidth)
				|| ((this.speedX < 0f) && (this.posX < this.image.negFloatHalfWidth))
				|| ((this.speedY > 0f)
						&& (this.posY > this.app.floatHeight + this.image.floatHalfHeight))
				|| ((this.speedY < 0f) && (this.posY < this.image.negFloatHalfHeight))) {
			this.destroy(true, null);
		}
	}

	final void destroy(boolean quiet, gameactor other) {
		// Points are cleared before the base destroy runs, so a hit from a type 8 actor passes on
		// zero points.
		if ((other != null) && (other.type == 8)) {
			this.points = 0;
		}

		super.destroy(quiet, other);
		// Integer division: baseSize 30 with sizeSpan 10 gives 33.
		int explosionSize = this.baseSize
				+ this.sizeSpan / 3;
		gameimagelist frames = ((starbasegame) this.app).bigShipFrames;
		gamecolorlist colors = null;
		int pieces = 1;
		boolean heavy = false;
		// A quiet destroy plays no sound and spawns no explosion.
		if (!quiet) {
			switch (this.kind) {
			case 1: {
				((starbasegame) this.app).soundList.play(
						((starbasegame) this.app).explosionMediumSound, true,
						false);
				break;
			}
			case 2: {
				((starbasegame) this.app).soundList.play(
						((starbasegame) this.app).explosionMediumSound, true,
						false);
				break;
			}
			case 3: {
				((starbasegame) this.app).soundList.play(
						((starbasegame) this.app).explosionLargeSound3, true,
						false);
				// Kind 3 breaks into three heavy wing pieces tinted pink-gray instead of the
				// single default piece.
				frames = ((starbasegame) this.app).wingFrames;
				colors = ((starbasegame) this.app).pinkGrayColors;
				pieces = 3;
				heavy = true;
				break;
			}
			}

			explosion blast = (explosion) ((starbasegame) this.app).explosions
					.obtain();
			if (blast != null) {
				blast.start(frames, pieces, this.posX, this.posY, this.speedX, this.speedY,
						1, 2, explosionSize, heavy);
				if (colors != null) {
					blast.setColorList(colors);
				}

			}
		}
	}
}
