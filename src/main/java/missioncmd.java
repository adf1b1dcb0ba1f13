/*
 * Holds the settings of one mission step: timing, position, size, motion, text, colors, font and
 * sound. It is tagged with the type given to the constructor, and all other fields start at Java
 * defaults.
 */
import java.awt.Color;
import java.awt.Font;

class missioncmd {
	int kind;
	int time;
	int x;
	int y;
	int width;
	int height;
	int duration;
	boolean loop;
	boolean hidden;
	boolean flagged;
	float speedX;
	float speedY;
	String text;
	Color color;
	Color secondaryColor;
	Font font;
	gamecolorlist colorList;
	gamecolorlist secondaryColorList;
	gamesoundlist sound;
	int type;

	missioncmd(int type) {
		this.type = type;
	}
}
