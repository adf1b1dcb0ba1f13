/*
 * Implements the game's shots as one actor type whose kind picks the behaviour: kinds 1 and 3 fly
 * straight, 2 steers toward its victim, 4 leaves at a random angle and bursts after slowing, 5 is
 * a beam held between shooter and victim, and 6 is a lightning bolt of five jittered chains of
 * quads. init works out a starting offset and hands over to initWeapon, which sets up motion or
 * geometry per kind. update, draw, checkCollision and detonate each switch on the same kind and
 * fall back to gameactor for the sprite-based kinds.
 */
import java.awt.Graphics;

class weaponfire extends gameactor {
	gameactor shooter;
	int[] polyX = new int[4];
	int[] polyY = new int[4];
	float perpX;
	float perpY;
	int shooterYOffset;
	int victimYOffset;
	/**
	 * Room for five bolt chains of 40 quads with four corners each; chain s owns rows 40*s to
	 * 40*s+39.
	 */
	int[][] polyXs = new int[200][4];
	int[][] polyYs = new int[200][4];
	/**
	 * Number of live quads per bolt chain; a hit shortens it so the chain stops drawing and
	 * colliding past that point.
	 */
	int[] segmentLengths = new int[5];
	int segmentCount;
	boolean exploded;
	gamecolorlist colors;
	gameactor victim;
	float power;
	float slowdown;
	float minSpeed;

	weaponfire(gameapp app) {
		super(app);
	}

	final void init(gameimagelist images, gameactor shooter, gameactor victim, int kind, int side, int size, float power) {
		this.shooter = shooter;
		int yOffset;
		// Starts the shot near the shooter's edge facing the victim: with a 20-pixel frame and the
		// victim below, the start is 17 pixels lower; without a frame it starts at the shooter's
		// position.
		if (shooter.frame != null) {
			if (shooter.y < victim.y) {
				yOffset = shooter.frame.height - 3;
			} else {
				yOffset = -shooter.frame.height + 3;
			}
		} else {
			yOffset = 0;
		}

		// initWeapon zeroes shooterYOffset, so the offset must be stored after this call.
		this.initWeapon(images, victim, kind, side, size, (int)shooter.x, (int)shooter.y + yOffset, (int)victim.x, (int)victim.y, power);
		this.shooterYOffset = yOffset;
	}

	final void initWeapon(gameimagelist images, gameactor victim, int kind, int side, int size, int startX, int startY, int endX, int endY, float power) {
		super.init(images, 6, size, 1, 0, false);
		this.power = power;
		this.kind = kind;
		this.side = side;
		this.shooterYOffset = 0;
		this.victimYOffset = 0;
		this.victim = victim;
		this.exploded = false;
		float dx;
		float dy;
		switch (this.kind) {
		case 1:
		case 3:
			this.setMotion(startX, startY, endX, endY, power);
			break;
		case 2:
			this.initHoming(startX, startY, victim, endX, endY, power);
			break;
		case 4:
			this.initSpread(startX, startY, victim, endX, endY, power, 0.8F, power * 0.2F, 0.24F);
			break;
		case 5:
			if (side == 2) {
				this.colors = ((starbasegame)this.game).redShades;
			} else {
				this.colors = ((starbasegame)this.game).greenColors;
			}

			// The beam lasts power steps, rounded: a power of 7.6 gives 8.
			this.lifetime = (int)(power + 0.5F);
			dx = endX - startX;
			dy = endY - startY;
			float beamLength = (float)Math.sqrt(dx * dx + dy * dy);
			if (beamLength != 0.0F) {
				// Half-width is size times 0.05, clamped to 1..4, applied to the unit
				// perpendicular (-dy, dx): for dx 30, dy 40 and size 40 this gives (-1.6, 1.2),
				// which the corners truncate to (-1, 1). A zero-length beam uses (1, 1) so nothing
				// divides by zero.
				this.perpX = -dy / beamLength * Math.min(Math.max(size * 0.05F, 1.0F), 4.0F);
				this.perpY = dx / beamLength * Math.min(Math.max(size * 0.05F, 1.0F), 4.0F);
			} else {
				this.perpX = 1.0F;
				this.perpY = 1.0F;
			}

			// Corners run start-minus, start-plus, end-plus, end-minus so the quad outlines the
			// beam without crossing itself.
			this.polyX[0] = startX - (int)this.perpX;
			this.polyY[0] = startY - (int)this.perpY;
			this.polyX[1] = startX + (int)this.perpX;
			this.polyY[1] = startY + (int)this.perpY;
			this.polyX[2] = endX + (int)this.perpX;
			this.polyY[2] = endY + (int)this.perpY;
			this.polyX[3] = endX - (int)this.perpX;
			this.polyY[3] = endY - (int)this.perpY;
			break;
		case 6:
			if (side == 2) {
				this.colors = ((starbasegame)this.game).redShades;
			} else {
				this.colors = ((starbasegame)this.game).greenColors;
			}

			// Forty steps for the head to cross a chain plus one per trail shade, so the fading
			// tail drawn behind the head can run past the last quad before the bolt ends.
			this.lifetime = 40 + this.colors.getCapacity() + 1;
			this.segmentCount = 5;
			dx = endX - startX;
			dy = endY - startY;
			float boltLength = (float)Math.sqrt(dx * dx + dy * dy);
			if (boltLength != 0.0F) {
				this.perpX = -dy / boltLength * Math.min(Math.max(size * 0.3F, 1.0F), 4.0F);
				this.perpY = dx / boltLength * Math.min(Math.max(size * 0.3F, 1.0F), 4.0F);
			} else {
				this.perpX = 1.0F;
				this.perpY = 1.0F;
			}

			// Each step's offset is uniform within half of jitter either way, so a power of 10
			// shifts by up to about 2 pixels per axis; both edges shift together, keeping the
			// width constant.
			float jitter = power * 0.41F;

			// each bolt is a chain of 40 quads, randomly jittered as it advances along the direction of fire
			for(int segment = 0; segment < this.segmentCount; ++segment) {
				int index = 40 * segment;
				float edgeAX = (float)(startX - (int)this.perpX);
				float edgeBX = (float)(startX + (int)this.perpX);
				float edgeAY = (float)(startY - (int)this.perpY);
				float edgeBY = (float)(startY + (int)this.perpY);
				this.polyXs[index][0] = (int)edgeAX;
				this.polyYs[index][0] = (int)edgeAY;
				this.polyXs[index][3] = (int)edgeBX;
				this.polyYs[index][3] = (int)edgeBY;
				this.segmentLengths[segment] = 40;
				float stepX = dx / boltLength * power;
				float stepY = dy / boltLength * power;

				for(int step = 1; step < 40; ++step) {
					float jitterX = (float)Math.random() * jitter - jitter / 2.0F;
					float jitterY = (float)Math.random() * jitter - jitter / 2.0F;
					edgeAX += stepX + jitterX;
					edgeBX += stepX + jitterX;
					edgeAY += stepY + jitterY;
					edgeBY += stepY + jitterY;
					this.polyXs[index][1] = (int)edgeAX;
					this.polyYs[index][1] = (int)edgeAY;
					this.polyXs[index][2] = (int)edgeBX;
					this.polyYs[index][2] = (int)edgeBY;
					++index;
					// Starts the next quad at the end edge of the one just closed, so neighbouring
					// quads share an edge and the chain has no gaps.
					this.polyXs[index][0] = (int)edgeAX;
					this.polyYs[index][0] = (int)edgeAY;
					this.polyXs[index][3] = (int)edgeBX;
					this.polyYs[index][3] = (int)edgeBY;
				}

				this.polyXs[index][1] = (int)edgeAX;
				this.polyYs[index][1] = (int)edgeAY;
				this.polyXs[index][2] = (int)edgeBX;
				this.polyYs[index][2] = (int)edgeBY;
			}
		}

	}

	// initWeapon has stored the victim; the shot leaves toward the target point.
	final void initHoming(int startX, int startY, gameactor victim, int endX, int endY, float speed) {
		this.setMotion(startX, startY, endX, endY, speed);
	}

	// Each step turns a tenth of the way toward the victim at full speed, while the victim lives.
	final void moveHoming() {
		if (this.victim != null && this.victim.alive) {
			float dx = this.victim.x - this.x;
			float dy = this.victim.y - this.y;
			float distance = (float)Math.sqrt(dx * dx + dy * dy);
			if (distance > 0.0F) {
				// Blends 10 percent per step toward full speed at the victim: a shot moving along
				// x at speed 5 with the victim straight above keeps 4.5 of its x speed after one
				// step.
				this.speedX += (dx / distance * this.power - this.speedX) * 0.1F;
				this.speedY += (dy / distance * this.power - this.speedY) * 0.1F;
			}
		}

		this.move();
	}

	// Leaves up to spread radians off the line to the target point and flies there at full speed;
	// from there it slows by slowdown each step and bursts once slower than minSpeed.
	final void initSpread(int startX, int startY, gameactor victim, int endX, int endY, float speed, float slowdown, float minSpeed, float spread) {
		float dx = endX - startX;
		float dy = endY - startY;
		// The launch angle deviates uniformly by up to spread radians either side, which is 0.24
		// for kind 4.
		double angle = Math.atan2(dy, dx) + (Math.random() * 2.0 - 1.0) * spread;
		this.setPosition((float)startX, (float)startY, (float)Math.cos(angle) * speed, (float)Math.sin(angle) * speed);
		// lifetime is the number of full-speed steps needed to cover the distance to the target
		// point: 200 pixels at speed 5 gives 40.
		this.lifetime = (int)(Math.sqrt(dx * dx + dy * dy) / speed);
		this.slowdown = slowdown;
		this.minSpeed = minSpeed;
	}

	final void moveSpread() {
		++this.age;
		if (this.age >= this.lifetime) {
			// With slowdown 0.8 and minSpeed one fifth of a launch speed of 5, the speed falls to
			// 4, 3.2, 2.56 and so on, dropping below 1 on the eighth slowed step.
			this.speedX *= this.slowdown;
			this.speedY *= this.slowdown;
			if (this.speedX * this.speedX + this.speedY * this.speedY < this.minSpeed * this.minSpeed) {
				this.detonate(false, null);
				return;
			}
		}

		this.move();
	}

	final void update() {
		switch (this.kind) {
		case 1:
		case 3:
			// Cycles the sprite frames by frameIndex; a shot leaving the screen ends silently,
			// with no sound or blast.
			this.frame = this.frames.images[this.frameIndex % this.frames.count];
			this.move();
			++this.age;
			++this.frameIndex;
			if (this.offScreen()) {
				this.detonate(true, null);
			}
			break;
		case 2:
			this.frame = this.frames.images[this.frameIndex % this.frames.count];
			this.moveHoming();
			++this.frameIndex;
			if (this.offScreen()) {
				this.detonate(true, null);
			}
			break;
		case 4:
			this.frame = this.frames.images[this.frameIndex % this.frames.count];
			this.moveSpread();
			// Once the shot is no longer alive, for instance after moveSpread burst it, the
			// off-screen check is skipped.
			if (!this.alive) {
				return;
			}

			if (this.offScreen()) {
				this.detonate(true, null);
			}
			break;
		case 5:
			++this.age;
			// Reaching lifetime ends the beam non-silently, which is where detonate damages the
			// victim.
			if (this.age >= this.lifetime) {
				this.detonate(false, null);
				return;
			}

			// The beam vanishes silently once its shooter dies.
			if (this.shooter != null && !this.shooter.alive) {
				this.detonate(true, null);
				return;
			}

			// Each step re-anchors the quad ends to the shooter's and victim's current positions,
			// keeping the width chosen at init.
			if (this.shooter != null) {
				this.polyX[0] = (int)(this.shooter.x - this.perpX);
				this.polyY[0] = (int)(this.shooter.y + this.shooterYOffset - this.perpY);
				this.polyX[1] = (int)(this.shooter.x + this.perpX);
				this.polyY[1] = (int)(this.shooter.y + this.shooterYOffset + this.perpY);
			}

			if (this.victim != null) {
				this.polyX[2] = (int)(this.victim.x + this.perpX);
				this.polyY[2] = (int)(this.victim.y + this.victimYOffset + this.perpY);
				this.polyX[3] = (int)(this.victim.x - this.perpX);
				this.polyY[3] = (int)(this.victim.y + this.victimYOffset - this.perpY);
			}
			break;
		case 6:
			++this.age;
			if (this.age >= this.lifetime) {
				this.detonate(false, null);
				return;
			}
		}

	}

	final void draw(Graphics graphics) {
		switch (this.kind) {
		case 5:
			graphics.setColor(this.colors.colorAtScaled(this.age, this.lifetime));
			graphics.fillPolygon(this.polyX, this.polyY, 4);
			break;
		case 6:
			int capacity = this.colors.getCapacity();

			for(int segment = 0; segment < this.segmentCount; ++segment) {
				int base = 40 * segment;
				// Shade 0 is painted at quad age and each later shade one quad further back, so
				// with 4 shades at age 10 quads 10, 9, 8 and 7 are lit; steps outside the chain's
				// current length are skipped.
				int step = this.age;

				for(int shade = 0; shade < capacity; ++shade) {
					if (step >= 0 && step < this.segmentLengths[segment]) {
						graphics.setColor(this.colors.colorAt(shade));
						graphics.fillPolygon(this.polyXs[base + step], this.polyYs[base + step], 4);
					}

					--step;
				}
			}
			break;
		default:
			super.draw(graphics);
		}

	}

	final void checkCollision(gameactor other) {
		switch (this.kind) {
		case 5:
			// A beam never collides; it deals damage only when it expires in detonate.
			return;
		case 6:
			if (!this.alive || !other.alive) {
				return;
			}

			for(int segment = 0; segment < this.segmentCount; ++segment) {
				if (this.age < this.segmentLengths[segment]) {
					// Only the quad at the bolt head is tested, with its corners 0 and 1 taken as
					// the box compared against the other actor's edges.
					int index = 40 * segment + this.age;
					if (this.polyXs[index][0] < other.right && this.polyXs[index][1] > other.left && this.polyYs[index][0] < other.bottom && this.polyYs[index][1] > other.top) {
						// A type 6 target cuts every chain at the hit quad, other targets only the
						// chain that touched them, so later steps neither draw nor test beyond it.
						if (other.type == 6) {
							for(int j = 0; j < this.segmentCount; ++j) {
								this.segmentLengths[j] = Math.min(this.age + 1, this.lifetime);
							}
						} else {
							this.segmentLengths[segment] = Math.min(this.age + 1, this.lifetime);
						}

						// The sound and blast play once per bolt, while each chain that touches
						// still calls hit.
						if (!this.exploded) {
							this.exploded = true;
							if (other.type == 8 && (other.kind == 500 || other.kind == 502 || other.kind == 503 || other.kind == 504 || other.kind == 505)) {
								((starbasegame)this.game).soundList.play(((starbasegame)this.game).explosionSmallSound2, true, false);
							} else {
								((starbasegame)this.game).soundList.play(((starbasegame)this.game).explosionSmallSound3, true, false);
							}

							explosion blast = (explosion)((starbasegame)this.game).bigExplosions.acquire();
							if (blast != null) {
								// The blast starts at corner 1 of the hit quad and moves by that
								// corner minus corner 0.
								blast.init(((starbasegame)this.game).smallShipFrames, 1, this.polyXs[index][1], this.polyYs[index][1], this.polyXs[index][1] - this.polyXs[index][0], this.polyYs[index][1] - this.polyYs[index][0], 1, 2, this.layer + this.layerOffset, true);
							}
						}

						other.hit(this.layer, this);
					}
				}
			}
			return;
		default:
			super.checkCollision(other);
		}
	}

	final void detonate(boolean silent, gameactor other) {
		if (!silent) {
			explosion blast;
			switch (this.kind) {
			case 1:
			case 2:
				// Type 8 targets of kind 500 or 502 to 505 get the second small explosion sound;
				// any other target, or none, gets the third.
				if (other != null && other.type == 8 && (other.kind == 500 || other.kind == 502 || other.kind == 503 || other.kind == 504 || other.kind == 505)) {
					((starbasegame)this.game).soundList.play(((starbasegame)this.game).explosionSmallSound2, true, false);
				} else {
					((starbasegame)this.game).soundList.play(((starbasegame)this.game).explosionSmallSound3, true, false);
				}

				blast = (explosion)((starbasegame)this.game).bigExplosions.acquire();
				// When acquire yields null no blast is shown and only the sound plays.
				if (blast != null) {
					blast.init(((starbasegame)this.game).smallShipFrames, 1, this.x, this.y, this.speedX, this.speedY, 1, 2, this.layer + this.layerOffset, true);
				}
				break;
			case 3:
			case 4:
				if (other != null && other.type == 8 && (other.kind == 500 || other.kind == 502 || other.kind == 503 || other.kind == 504 || other.kind == 505)) {
					((starbasegame)this.game).soundList.play(((starbasegame)this.game).explosionSmallSound2, true, false);
				} else {
					((starbasegame)this.game).soundList.play(((starbasegame)this.game).explosionSmallSound3, true, false);
				}

				blast = (explosion)((starbasegame)this.game).bigExplosions.acquire();
				if (blast != null) {
					blast.init(((starbasegame)this.game).smallShipFrames, 1, this.x, this.y, this.speedX, this.speedY, 1, 2, this.layer + this.layerOffset, true);
				}
				break;
			case 5:
				// The expiring beam damages the victim if it is still alive.
				if (this.victim != null && this.victim.alive) {
					this.victim.hit(this.layer, this);
					blast = (explosion)((starbasegame)this.game).bigExplosions.acquire();
					if (blast != null) {
						// The blast moves by (perpY, -perpX), which is the beam's own direction
						// scaled to its half-width, since perp was built from (-dy, dx).
						blast.init(((starbasegame)this.game).smallShipFrames, 1, this.victim.x, this.victim.y + this.victimYOffset, this.perpY, -this.perpX, 1, 2, 0, true);
					}
				}
			}
		}

		super.detonate(silent, other);
		// Runs after super.detonate, dropping the reference to the shooter.
		if (this.shooter != null) {
			this.shooter = null;
		}

	}
}
