import java.applet.AudioClip;

/**
 * Fixed-capacity list of sound clips, loaded through the applet from its code base. Clips play
 * only while the list is enabled.
 */
class gamesoundlist {
	gameapp app;
	String[] names;
	AudioClip[] clips;
	boolean[] restart;
	int capacity;
	int count;
	boolean enabled;

	gamesoundlist(gameapp app, int capacity) {
		this.app = app;
		this.names = new String[capacity];
		this.clips = new AudioClip[capacity];
		this.restart = new boolean[capacity];
		this.capacity = capacity;
		this.count = 0;
		this.enabled = false;
	}

	// Returns the sound's number, or -1 past capacity. A restarted sound is stopped before each
	// play. Each sound counts toward the loading bar, as each image does.
	final int add(String name, boolean restart) {
		if (this.count < this.capacity) {
			++this.app.loadCounter;
			this.names[this.count] = name;
			this.restart[this.count] = restart;
			return this.count++;
		}

		return -1;
	}

	final void preload(int number) {
		this.clips[number] = this.app.getAudioClip(this.app.getCodeBase(), this.names[number]);
	}

	// With onlyIfEnabled a disabled list stays silent.
	final void play(int number, boolean onlyIfEnabled, boolean loop) {
		if (onlyIfEnabled && !this.enabled || number < 0 || this.clips[number] == null) {
			return;
		}

		if (this.restart[number]) {
			this.clips[number].stop();
		}

		if (loop) {
			this.clips[number].loop();
		} else {
			this.clips[number].play();
		}
	}

	// Switching off stops every clip, looping ones included.
	final void setEnabled(boolean on) {
		this.enabled = on;
		if (!on) {
			for (int i = 0; i < this.count; ++i) {
				if (this.clips[i] != null) {
					this.clips[i].stop();
				}
			}
		}
	}
}
