/*
 * Stores rows of names, scores and extras in parallel string arrays sized by the constructor. draw
 * joins the title with each row's name and extra, separated by '|', which gametext.setText turns
 * into line breaks. It then launches one centered label with a 500-pixel wrap, moving at the given
 * speed times app.scale.
 */
import java.awt.Color;
import java.awt.Font;

class hiscorelist {
	String[] names;
	String[] scores;
	String[] extras;
	int capacity;
	int count;

	hiscorelist(int size) {
		this.capacity = size;
		this.count = 0;
		this.names = new String[size];
		this.scores = new String[size];
		this.extras = new String[size];
	}

	public final void draw(gameapp app, String title, Color color, Color shadowColor,
			Font font, int x, int y, float speedX, float speedY,
			int lifetime) {
		String text = title;
		int index = 0;
		while (index < this.count) {
			text = new StringBuffer(String.valueOf(text)).append("|")
					.append(this.names[index]).append("   ").append(this.extras[index])
					.toString();
			++index;
		}
		gametext label = (gametext) app.actorList.acquire();
		// When the actor pool has no free actor, nothing is shown.
		if (label != null) {
			label.setText(text, color, font, x, y, 500, lifetime, 0, true);
			label.setPosition(x, y, speedX * app.scale, speedY * app.scale);
			if (shadowColor != null) {
				label.setOutlineColor(shadowColor);
			}
		}
	}
}
