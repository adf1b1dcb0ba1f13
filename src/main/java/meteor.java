/**
 * A moving, animated actor whose frames, score and explosion size come from a code passed to
 * setKind. setKind picks a frame list from the starbasegame and calls launch. launch runs
 * gameactor.init with type 7, sets two hit points and starts motion toward the target point.
 * update steps through the frames forward or backward, moves the actor, and ends it quietly once
 * it leaves the screen. detonate plays a sound chosen by the stored kind unless quiet, and starts
 * an explosion from the game's pool.
 */
class meteor extends gameactor {
	int direction;

	meteor(gameapp game) {
		super(game);
	}

	protected final void launch(gameimagelist frames, int kind, int points, int x,
			int y, int tx, int ty, float speed, int direction,
			int layer, int layerOffset, int delay, boolean invulnerable) {
		super.init(frames, 7, layer, layerOffset, delay, invulnerable);
		this.direction = direction;
		this.kind = kind;
		this.hitPoints = 2;
		this.points = points;
		this.setMotion(x, y, tx, ty, speed);
	}

	final void setKind(int kind, int x, int y, int tx, int ty, float speed,
			int direction) {
		// Codes other than 1, 2, 3, 5, 8 and 9 launch nothing. Codes 8 and 9 differ only in the
		// 120-update delay passed for 9.
		switch (kind) {
		case 1: {
			this.launch(((starbasegame) this.game).asteroidFrames, 1, 50, x, y, tx,
					ty, speed, direction, 30, 30, 0, false);
			break;
		}
		case 2: {
			this.launch(((starbasegame) this.game).debrisFrames, 1, 50, x, y, tx,
					ty, speed, direction, 30, 30, 0, false);
			break;
		}
		case 3: {
			this.launch(((starbasegame) this.game).smokeFrames, 1, 50, x, y, tx,
					ty, speed, direction, 35, 35, 0, false);
			break;
		}
		case 5: {
			this.launch(((starbasegame) this.game).sparkFrames, 2, 100, x, y, tx,
					ty, speed, direction, 60, 60, 0, false);
			break;
		}
		case 8: {
			this.launch(((starbasegame) this.game).coinFrames, 3, 300, x, y, tx,
					ty, speed, direction, 200, 1, 0, false);
			break;
		}
		case 9: {
			this.launch(((starbasegame) this.game).coinFrames, 3, 300, x, y, tx,
					ty, speed, direction, 200, 1, 120, false);
		}
		}
	}

	final void update() {
		// A direction of -1 plays the frames backwards.
		if (this.direction == -1) {
			this.frame = this.frames.images[this.frames.count - 1
					- this.frameIndex];
		} else {
			this.frame = this.frames.images[this.frameIndex];
		}
		++this.frameIndex;
		// The modulo keeps frameIndex within the frame count. With 16 frames played backward,
		// index 0 shows images[15].
		this.frameIndex = this.frameIndex % this.frames.count;
		this.move();
		++this.age;
		if (this.offScreen()) {
			this.detonate(true, null);
		}
	}

	final void detonate(boolean quiet, gameactor other) {
		// Points are cleared before the base detonate runs, so a hit from a type 8 actor passes on
		// zero points.
		if ((other != null) && (other.type == 8)) {
			this.points = 0;
		}

		super.detonate(quiet, other);
		// Integer division: layer 30 with layerOffset 10 gives 33.
		int explosionSize = this.layer
				+ this.layerOffset / 3;
		// Kinds other than 3 keep these defaults: big-ship frames, one piece, no color list, not
		// heavy.
		gameimagelist frames = ((starbasegame) this.game).bigShipFrames;
		gamecolorlist colors = null;
		int pieces = 1;
		boolean heavy = false;
		if (!quiet) {
			// This is the kind that launch stored, not the setKind code. Codes 1 to 3 store 1,
			// code 5 stores 2, and codes 8 and 9 store 3, so only codes 8 and 9 lead to the
			// three-piece wing explosion.
			switch (this.kind) {
			case 1: {
				((starbasegame) this.game).soundList.play(
						((starbasegame) this.game).explosionMediumSound, true,
						false);
				break;
			}
			case 2: {
				((starbasegame) this.game).soundList.play(
						((starbasegame) this.game).explosionMediumSound, true,
						false);
				break;
			}
			case 3: {
				((starbasegame) this.game).soundList.play(
						((starbasegame) this.game).explosionLargeSound3, true,
						false);
				frames = ((starbasegame) this.game).wingFrames;
				colors = ((starbasegame) this.game).pinkGrayColors;
				pieces = 3;
				heavy = true;
				break;
			}
			}

			explosion blast = (explosion) ((starbasegame) this.game).explosions
					.acquire();
			// When the explosion pool is exhausted, no blast appears.
			if (blast != null) {
				blast.init(frames, pieces, this.x, this.y, this.speedX, this.speedY,
						1, 2, explosionSize, heavy);
				if (colors != null) {
					blast.setColorList(colors);
				}

			}
		}
	}
}
