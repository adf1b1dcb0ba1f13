import java.awt.Graphics;

/**
 * Fixed pool of actors. Until add has filled every slot, count holds the capacity; from then on
 * the first count slots hold the live actors in the order they were acquired, and the rest are
 * free.
 */
class gameactorlist {
	gameapp game;
	gameactor[] actors;
	int filled;
	int count;

	gameactorlist(gameapp game, int capacity) {
		this.game = game;
		this.actors = new gameactor[capacity];
		this.count = capacity;
	}

	final void add(gameactor actor) {
		this.actors[this.filled++] = actor;
		if (this.filled == this.actors.length) {
			this.count = 0;
		}
	}

	// The next free actor, or null when all are in use. It is live once its init runs.
	final gameactor acquire() {
		if (this.count < this.filled) {
			return this.actors[this.count++];
		}

		return null;
	}

	final int size() {
		return this.count;
	}

	final gameactor get(int index) {
		return index < this.count ? this.actors[index] : null;
	}

	// Held-back actors count their age up to zero; the others update. Dead actors are dropped and
	// the live ones keep their order.
	final void update() {
		int live = 0;
		for (int i = 0; i < this.count; ++i) {
			gameactor actor = this.actors[i];
			if (!actor.alive) {
				continue;
			}

			if (actor.age < 0) {
				if (++actor.age == 0) {
					actor.phase = 1;
				}
			} else {
				actor.update();
			}

			if (actor.alive) {
				this.actors[i] = this.actors[live];
				this.actors[live++] = actor;
			}
		}

		this.count = live;
	}

	final void paint(Graphics graphics) {
		for (int i = 0; i < this.count; ++i) {
			gameactor actor = this.actors[i];
			if (actor.alive && actor.age >= 0) {
				actor.draw(graphics);
			}
		}
	}

	final void checkAgainst(gameactorlist other) {
		for (int i = 0; i < this.count; ++i) {
			gameactor actor = this.actors[i];
			for (int j = 0; j < other.count && actor.alive && actor.age >= 0; ++j) {
				gameactor target = other.actors[j];
				if (target.alive && target.age >= 0) {
					actor.checkCollision(target);
				}
			}
		}
	}

	// Detonates every live actor at once and frees every slot.
	final void setAll(boolean quiet) {
		for (int i = 0; i < this.count; ++i) {
			if (this.actors[i].alive) {
				this.actors[i].detonate(quiet, null);
			}
		}

		this.count = 0;
	}

	// Detonates the first live actor; false when none is left.
	final boolean destroyNext(boolean quiet) {
		for (int i = 0; i < this.count; ++i) {
			if (this.actors[i].alive) {
				this.actors[i].detonate(quiet, null);
				return true;
			}
		}

		return false;
	}

	// A side of -1 matches any side.
	final gameactor find(int type, int side, int kind) {
		for (int i = 0; i < this.count; ++i) {
			gameactor actor = this.actors[i];
			if (actor.alive && actor.type == type && (side == -1 || actor.side == side) && actor.kind == kind) {
				return actor;
			}
		}

		return null;
	}

	final gameactor actorAt(int x, int y) {
		for (int i = 0; i < this.count; ++i) {
			gameactor actor = this.actors[i];
			if (actor.alive && actor.age >= 0 && x >= actor.left && x <= actor.right && y >= actor.top && y <= actor.bottom) {
				return actor;
			}
		}

		return null;
	}

	// Repairs every live actor by the fraction of its maximum hit points and of its warn level in
	// bonus points; 1 repairs fully.
	final void updateAll(float fraction) {
		for (int i = 0; i < this.count; ++i) {
			gameactor actor = this.actors[i];
			if (actor.alive) {
				actor.hitPoints = Math.min(actor.maxHitPoints, actor.hitPoints + (int)(fraction * (float)actor.maxHitPoints));
				actor.bonusPoints = Math.min(actor.warnLevel, actor.bonusPoints + (int)(fraction * (float)actor.warnLevel));
			}
		}
	}
}
