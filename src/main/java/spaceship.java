/**
 * A ship of either side: the outpost (500) with its gun turret (501) and the four wingmen around it
 * (502-505), the fleet (group 1) and the enemy waves (group 2). It flies to its destination,
 * turning by at most its turn rate, and fires its weapon at the other side.
 */
class spaceship extends gameactor {
	// kind, hit points, points, weapon kind, weapon size, weapon power, updates between shots
	static final int[][] STATS = {
		{101, 70, 100, 1, 10, 6, 50},
		{102, 140, 200, 2, 15, 4, 70},
		{103, 70, 100, 1, 10, 6, 40},
		{104, 140, 150, 4, 15, 5, 60},
		{106, 210, 250, 3, 20, 5, 60},
		{110, 210, 300, 6, 3, 8, 90},
		{112, 280, 300, 5, 40, 20, 90},
		{113, 280, 400, 3, 25, 5, 50},
		{121, 420, 500, 2, 20, 4, 60},
		{200, 300, 0, 1, 20, 6, 40},
		{204, 300, 0, 3, 25, 6, 50},
		{206, 400, 0, 4, 20, 5, 50},
		{212, 500, 0, 2, 25, 4, 60},
		{213, 600, 0, 5, 50, 20, 80},
		{220, 800, 0, 6, 4, 8, 80},
		{500, 2000, 0, 0, 0, 0, 0},
		{501, 1, 0, 0, 0, 0, 0},
		{502, 200, 0, 1, 15, 6, 40},
		{503, 200, 0, 1, 15, 6, 40},
		{504, 200, 0, 1, 15, 6, 40},
		{505, 200, 0, 1, 15, 6, 40}};

	float angle;
	float destX;
	float destY;
	float speed;
	float maxSpeed;
	float cruiseSpeed;
	float turnRate;
	// 1 flies on to a destination of its own after each one it reaches; 0 stops there.
	int mode;
	// Frames turned per update while holding position.
	float spin;
	// 1 while flying to the destination, 0 while holding position.
	int state;
	gameactor target;
	boolean warpedIn;
	boolean targeted;
	int sortKeyBase;
	int sortKeyOffset;
	int weapon;
	int weaponSize;
	float weaponPower;
	gameimagelist weaponFrames;
	int fireDelay;
	int reload;

	spaceship(gameapp game) {
		super(game);
	}

	// speed scales the ship's shots.
	final void init(int kind, int group, float speed) {
		starbasegame game = (starbasegame)this.game;
		// With the placeholder art, probe, turret and gun frames fall past the shared paint surface.
		gameimagelist[] shipFrames = {game.fighterFrames, game.interceptorFrames, game.scoutFrames,
				game.droneFrames, game.bomberFrames, game.podFrames, game.rockFrames, game.cruiserFrames,
				game.carrierFrames, game.iconFrames, game.barFrames, game.gaugeFrames, game.cometFrames,
				game.stationFrames, game.planetFrames, game.titleFrames, game.mineFrames, game.logoFrames,
				game.menuFrames, game.buttonFrames, game.cursorFrames};
		gameimagelist[] shotFrames = {null, game.dotFrames, game.trailFrames, game.engineFrames,
				game.thrustFrames, null, null};
		int row = 0;
		while (STATS[row][0] != kind) {
			++row;
		}

		int[] stats = STATS[row];
		super.init(shipFrames[row], 8, stats[1] / 4, 0, 0, false);
		this.kind = kind;
		this.side = group;
		this.maxHitPoints = stats[1];
		this.hitPoints = stats[1];
		this.warnLevel = stats[1] / 4;
		this.bonusPoints = this.warnLevel;
		this.points = stats[2];
		this.weapon = stats[3];
		this.weaponSize = stats[4];
		// A beam lasts its power in updates; other shots fly at it.
		this.weaponPower = this.weapon == 5 ? (float)stats[5] : (float)stats[5] * speed;
		this.weaponFrames = shotFrames[this.weapon];
		this.fireDelay = stats[6];
		this.reload = (int)(Math.random() * stats[6]) + 1;
		// Bigger ships sort toward the middle of the formation, like kinds next to each other.
		this.sortKeyBase = stats[1];
		this.sortKeyOffset = kind;
		this.angle = 0.0F;
		this.state = 0;
		this.spin = 0.0F;
		this.target = null;
		this.warpedIn = false;
		this.targeted = false;
	}

	// With warpIn the ship appears behind an explosion.
	final void place(int x, int y, boolean warpIn) {
		this.setPosition(x, y, 0.0F, 0.0F);
		this.state = 0;
		if (warpIn) {
			explosion blast = (explosion)((starbasegame)this.game).bigExplosions.acquire();
			if (blast != null) {
				blast.init(((starbasegame)this.game).explosionFrames, 1, x, y, 0.0F, 0.0F, 1, 2, 0, false);
			}
		}
	}

	final void setMove(float x, float y, gameactor target, float destX, float destY, float speed) {
		this.setMove(x, y, target, destX, destY, speed, 0, speed, 7.0F);
	}

	// Flies from x, y to the destination, or after the target while it lives. A turn rate above pi
	// heads straight there.
	final void setMove(float x, float y, gameactor target, float destX, float destY, float speed,
			int mode, float cruiseSpeed, float turnRate) {
		this.setPosition(x, y, 0.0F, 0.0F);
		this.target = target;
		this.destX = destX;
		this.destY = destY;
		this.speed = speed;
		this.maxSpeed = speed;
		this.cruiseSpeed = cruiseSpeed;
		this.mode = mode;
		this.turnRate = turnRate;
		this.angle = (float)Math.atan2(destY - y, destX - x);
		this.state = 1;
	}

	// From this speed the ship speeds up to its path speed.
	final void setVelocity(float speed, float spin) {
		this.speed = speed;
		this.spin = spin;
	}

	final void setFrames(int frameIndex, int spin) {
		this.frameIndex = frameIndex;
		this.spin = spin;
	}

	// Picks a destination of its own somewhere on the field.
	final void activate() {
		this.destX = this.game.floatWidth * (0.1F + 0.8F * (float)Math.random());
		this.destY = this.game.floatHeight * (0.1F + 0.8F * (float)Math.random());
		this.state = 1;
	}

	// Chases the victim and fires at it while it lives.
	final void attack(gameactor victim, int mode, float speed) {
		this.setMove(this.x, this.y, victim, victim.x, victim.y, speed, mode, speed, 0.15F);
	}

	final void update() {
		if (this.target != null) {
			if (this.target.alive) {
				this.destX = this.target.x;
				this.destY = this.target.y;
			} else {
				this.target = null;
			}
		}

		if (this.state == 1) {
			this.speed = Math.min(this.maxSpeed, this.speed + 0.1F * this.game.scale);
			float dx = this.destX - this.x;
			float dy = this.destY - this.y;
			float turn = (float)Math.IEEEremainder(Math.atan2(dy, dx) - this.angle, 6.283185307179586);
			this.angle += Math.max(-this.turnRate, Math.min(this.turnRate, turn));
			this.speedX = (float)Math.cos(this.angle) * this.speed;
			this.speedY = (float)Math.sin(this.angle) * this.speed;
			// Close enough once within one step and one turning radius.
			float reach = this.speed + this.speed / this.turnRate;
			if (dx * dx + dy * dy <= reach * reach) {
				if (this.mode == 1) {
					this.maxSpeed = this.cruiseSpeed;
					this.activate();
				} else {
					this.setPosition(this.destX, this.destY, 0.0F, 0.0F);
					this.state = 0;
					this.spin = 0.0F;
				}
			}
		} else {
			this.angle += this.spin * 0.19634955F;
		}

		this.angle = (float)((this.angle % 6.283185307179586 + 6.283185307179586) % 6.283185307179586);
		// The turret's frame is set by starbasegame as it turns it.
		if (this.state == 1 || this.spin != 0.0F) {
			this.frameIndex = Math.round(this.angle / 6.2831855F * (float)this.frames.count);
		}

		this.frame = this.frames.images[this.frameIndex % this.frames.count];
		this.move();
		++this.age;
		if (this.weapon != 0 && --this.reload <= 0) {
			this.reload = this.fireDelay + (int)(Math.random() * this.fireDelay);
			this.fire();
		}
	}

	// The fleet and the wingmen fire at the enemy waves, the enemies at the fleet, the wingmen or
	// the outpost.
	final void fire() {
		starbasegame game = (starbasegame)this.game;
		gameactorlist[] lists = this.side == 1 ? new gameactorlist[] {game.enemyShips}
				: new gameactorlist[] {game.friendlyShips, game.wingmen, game.playerShips};
		gameactorlist list = lists[(int)(Math.random() * lists.length)];
		gameactor victim = this.target != null ? this.target : list.get((int)(Math.random() * list.size()));
		if (victim == null || !victim.alive || victim.age < 0) {
			return;
		}

		weaponfire shot = (weaponfire)(this.side == 1 ? game.playerWeapons : game.enemyWeapons).acquire();
		if (shot != null) {
			shot.init(this.weaponFrames, this, victim, this.weapon, this.side, this.weaponSize, this.weaponPower);
			((spaceship)victim).targeted = true;
			game.soundList.play(this.side == 1 ? game.fireSound1 : game.fireSound3, true, false);
		}
	}

	final void detonate(boolean quiet, gameactor by) {
		super.detonate(quiet, by);
		if (!quiet) {
			starbasegame game = (starbasegame)this.game;
			game.soundList.play(this.side == 2 ? game.explosionLargeSound1 : game.explosionLargeSound2, true, false);
			explosion blast = (explosion)game.bigExplosions.acquire();
			if (blast != null) {
				blast.init(game.mediumShipFrames, 1, this.x, this.y, this.speedX, this.speedY, 1, 2, this.layer, true);
			}
		}
	}
}
