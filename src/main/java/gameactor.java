import java.awt.Graphics;

/**
 * Base of every moving thing: texts, meteors, weapons, ships and explosions. An actor is live from
 * init until it detonates. A negative age holds it back that many updates, during which its list
 * neither updates, draws nor collides it.
 */
class gameactor {
	gameapp game;
	float x;
	float y;
	float speedX;
	float speedY;
	gameimage frame;
	gameimagelist frames;
	int frameIndex;
	int age;
	// 0 while held back by a negative age, 1 once in play.
	int phase;
	int lifetime;
	int type;
	int kind;
	// 1 for the player's side, 2 for the enemy's, 0 for neither.
	int side;
	// layer is the damage dealt on contact.
	int layer;
	int layerOffset;
	int points;
	int hitPoints;
	// Bonus points take damage before the hit points do.
	int bonusPoints;
	int maxHitPoints;
	int warnLevel;
	boolean alive;
	boolean invulnerable;
	int left;
	int right;
	int top;
	int bottom;

	gameactor(gameapp game) {
		this.game = game;
	}

	void init(gameimagelist frames, int type, int layer, int layerOffset, int delay, boolean invulnerable) {
		this.frames = frames;
		this.frame = frames != null ? frames.images[0] : null;
		this.frameIndex = 0;
		this.type = type;
		this.layer = layer;
		this.layerOffset = layerOffset;
		this.age = -delay;
		this.phase = delay > 0 ? 0 : 1;
		this.invulnerable = invulnerable;
		this.side = 0;
		this.points = 0;
		this.hitPoints = 1;
		this.bonusPoints = 0;
		this.speedX = 0.0F;
		this.speedY = 0.0F;
		this.alive = true;
	}

	void update() {
		++this.age;
		if (this.frames != null) {
			this.frame = this.frames.images[this.frameIndex % this.frames.count];
			++this.frameIndex;
		}

		this.move();
	}

	// Moves by the speed and keeps the bounds around the current frame.
	final void move() {
		this.x += this.speedX;
		this.y += this.speedY;
		if (this.frame != null) {
			this.left = (int)this.x - this.frame.halfWidth;
			this.right = this.left + this.frame.width;
			this.top = (int)this.y - this.frame.halfHeight;
			this.bottom = this.top + this.frame.height;
		}
	}

	void setPosition(float x, float y, float dx, float dy) {
		this.x = x;
		this.y = y;
		this.speedX = dx;
		this.speedY = dy;
	}

	// Starts at x, y heading for the point tx, ty at the given speed.
	final void setMotion(int x, int y, int tx, int ty, float speed) {
		float dx = tx - x;
		float dy = ty - y;
		float distance = Math.max((float)Math.sqrt(dx * dx + dy * dy), 1.0F);
		this.setPosition(x, y, dx / distance * speed, dy / distance * speed);
	}

	// Only removed once it has moved fully past the edge it is heading toward, half the frame size
	// beyond it.
	final boolean offScreen() {
		return (this.speedX > 0f)
				&& (this.x > this.game.floatWidth
						+ this.frame.floatHalfWidth)
				|| ((this.speedX < 0f) && (this.x < this.frame.negFloatHalfWidth))
				|| ((this.speedY > 0f)
						&& (this.y > this.game.floatHeight + this.frame.floatHalfHeight))
				|| ((this.speedY < 0f) && (this.y < this.frame.negFloatHalfHeight));
	}

	void draw(Graphics graphics) {
		if (this.frame != null) {
			this.frame.draw(graphics, (int)this.x - this.frame.halfWidth + this.frame.anchorX,
					(int)this.y - this.frame.halfHeight + this.frame.anchorY, this.game);
		}
	}

	void checkCollision(gameactor other) {
		if (this.left < other.right && this.right > other.left && this.top < other.bottom && this.bottom > other.top) {
			other.hit(this.layer, this);
			this.hit(other.layer, other);
		}
	}

	final void hit(int damage, gameactor by) {
		if (!this.alive || this.invulnerable) {
			return;
		}

		this.bonusPoints -= damage;
		if (this.bonusPoints < 0) {
			this.hitPoints += this.bonusPoints;
			this.bonusPoints = 0;
		}

		if (this.hitPoints <= 0) {
			this.detonate(false, by);
		}
	}

	// Only what the player's side destroys scores.
	void detonate(boolean quiet, gameactor by) {
		this.alive = false;
		if (by != null && by.side == 1) {
			this.game.addScore(this.points);
		}
	}
}
