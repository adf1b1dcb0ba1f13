/*
 * Packs regions of source images into one int pixel buffer, left to right in rows, and then turns
 * the buffer into an Image. grabImage copies each region with PixelGrabber at the cursor and
 * records in lastX and lastY where it landed, shifted by originX and originY. refresh closes the
 * grabbing: it builds or repaints the image from the buffer and then releases the buffer, so all
 * grabs come before it.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

class paintsurface {
	Image image;
	int[] pixels;
	int width;
	int height;
	int cursorX;
	int cursorY;
	int usedHeight;
	int originX;
	int originY;
	int lastX;
	int lastY;

	paintsurface(int width, int height, int originX, int originY, Image image,
			Component previousComponent) {
		this.pixels = new int[width * height];
		this.image = image;
		this.width = width;
		this.height = height;
		this.cursorX = 0;
		this.cursorY = 0;
		this.usedHeight = 0;
		this.originX = originX;
		this.originY = originY;
	}

	// Copies a region of the image into the pixel buffer, packing regions row by row.
	final void grabImage(Image image, int x, int y, int width, int height) {
		// A region that doesn't fit in the rest of the row starts a new row below the tallest
		// region so far. With width 256 and cursorX 200, a 64-wide region moves to x 0.
		if (this.cursorX + width > this.width) {
			this.cursorX = 0;
			this.cursorY = this.usedHeight;
		}
		if (this.cursorY + height > this.usedHeight) {
			this.usedHeight = this.cursorY + height;
		}
		// The offset is cursorY times width plus cursorX, and the scan width is the buffer width,
		// so each source row lands directly below the previous one.
		PixelGrabber grabber = new PixelGrabber(image, x, y, width, height,
				this.pixels, (this.cursorY * this.width) + this.cursorX,
				this.width);

		try {
			grabber.grabPixels();
		} catch (InterruptedException e) {
			// An interrupted grab returns without advancing the cursor or lastX and lastY,
			// although usedHeight has already grown.
			return;
		}
		this.lastX = this.cursorX + this.originX;
		this.lastY = this.cursorY + this.originY;
		this.cursorX += width;
	}

	final void refresh(Component component) {
		// Without an image, a new one is made over the buffer. Otherwise the existing image is
		// cleared to black and the buffer is drawn at the origin.
		if (this.image == null) {
			this.image = component.createImage(new MemoryImageSource(this.width,
					this.height, this.pixels, 0, this.width));
		} else {
			Graphics graphics = this.image.getGraphics();
			graphics.setColor(Color.black);
			graphics.fillRect(0, 0, this.width, this.height);
			graphics.drawImage(
					component.createImage(new MemoryImageSource(this.width,
							this.height, this.pixels, 0, this.width)),
					this.originX, this.originY, component);
			graphics.dispose();
			graphics = null;
		}

		if (this.pixels != null) {
			this.pixels = null;
		}
	}
}
