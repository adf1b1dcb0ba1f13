/*
 * A sprite image. The constructor either copies a rectangle of a source image into its own bitmap,
 * or hands the rectangle to a paintsurface through grabImage and records that surface's lastX and
 * lastY as the offset. draw then either draws the bitmap, or clips to the sprite's rectangle and
 * draws the surface image shifted by that offset. createRotated builds a scaled, rotated copy with
 * a drop shadow and trims it to the visible pixels before wrapping it in a new gameimage.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

class gameimage
{
  Image bitmap;
  paintsurface clipRect;

  int clipOffsetX;
  int clipOffsetY;
  int srcX;
  int srcY;
  int width;
  int height;
  float floatWidth;
  float floatHeight;
  float negWidth;
  float negHeight;
  int halfWidth;
  int halfHeight;
  float floatHalfWidth;
  float floatHalfHeight;
  float negFloatHalfWidth;
  float negFloatHalfHeight;
  /**
   * Anchor point set by the caller; createRotated passes the trimmed content's center offset here.
   */
  int anchorX;
  int anchorY;
  boolean clipped;


  gameimage(int width, int height, int srcX, int srcY, int anchorX, int anchorY,
      paintsurface clipRect, Color bgColor, Image image, gameapp owner)
  {
    this.width = width;
    this.height = height;
    this.floatWidth = width;
    this.floatHeight = height;
    this.negWidth = -floatWidth;
    this.negHeight = -floatHeight;
    this.halfWidth = width / 2;
    this.halfHeight = height / 2;
    this.floatHalfWidth = halfWidth;
    this.floatHalfHeight = halfHeight;
    this.negFloatHalfWidth = -floatHalfWidth;
    this.negFloatHalfHeight = -floatHalfHeight;
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.srcX = srcX;
    this.srcY = srcY;

    if(clipRect != null)
    {
      clipRect.grabImage(image, srcX, srcY, width, height);
      clipOffsetX = clipRect.lastX;
      clipOffsetY = clipRect.lastY;
      bitmap = null;  // not used when drawing from the paint surface
      this.clipRect = clipRect;
      clipped = true;
    }
    else
    {
      int pix[] = new int[width * height];
      PixelGrabber pg = new PixelGrabber(image, srcX, srcY, width, height, pix, 0, width);
      try {
        pg.grabPixels();
      } catch (InterruptedException e) {
        // On interruption the bitmap stays null, and draw then paints nothing.
        return;
      }
      bitmap = owner.createImage(new MemoryImageSource(width, height, pix, 0, width));
      this.clipRect = null;
      clipOffsetX = 0;
      clipOffsetY = 0;
      clipped = false;
    }
  }


  public final gameimage rotate(float scale, float rad, int dropAmt,
      Image image, paintsurface clipRect, Color bgColor, gameapp owner)
  {
    return createRotated(scale, rad, dropAmt, width, height, srcX, srcY, image, clipRect, bgColor, owner);
  }


  public static final gameimage createRotated(float scale, float rad, int dropAmt,
      int width, int height, int srcX, int srcY, Image image,
      paintsurface clipRect, Color bgColor, gameapp owner)
  {
    int xCtr;
    int yCtr;
    float invSin;
    float invCos;
    float scaledSin;
    float scaledCos;
    int boundsLeft;
    int boundsRight;
    int boundsTop;
    int boundsBottom;
    int boundsWidth;
    int boundsHeight;
    int px;
    int cornerPixel[] = new int[1];
    int srcPixels[] = new int[width * height];
    int shadowPixels[];
    PixelGrabber pg;
    Image rotatedImage;
    float fx;
    float fy;
    int x;
    int y;
    int bgpix;
    int min_x;
    int max_x;
    int min_y;
    int max_y;
    int drop2;
    int shadowRow;

    xCtr = width / 2;
    yCtr = height / 2;

    // Source-space steps per destination pixel; the 1/scale factor shrinks the steps when the
    // image is enlarged.
    invSin = (float) Math.sin(rad) * (1.0f / scale);
    invCos = (float) Math.cos(rad) * (1.0f / scale);
    scaledSin = (float) Math.sin(rad) * scale;
    scaledCos = (float) Math.cos(rad) * scale;

    // rotated corners give the bounds of the rotated image
    boundsLeft = Math.round( (-xCtr - 1) * scaledCos - (-yCtr - 1) * scaledSin);
    boundsRight = Math.round( (xCtr + 1) * scaledCos - (-yCtr - 1) * scaledSin);
    boundsTop = Math.round( (-xCtr - 1) * scaledSin + (-yCtr - 1)* scaledCos);
    boundsBottom = Math.round( (xCtr + 1) * scaledSin + (-yCtr - 1) * scaledCos);

    // Each bound is made symmetric about the center so the box covers all four rotated corners. At
    // angle 0, scale 1 and a 10x10 image, the corners give -6 and 6, so the box is 12x12.
    boundsLeft = Math.min(Math.min(Math.min(boundsLeft, boundsRight), -boundsRight),
      -boundsLeft);
    boundsRight = Math.max(Math.max(Math.max(boundsRight, boundsLeft), -boundsRight),
      -boundsLeft);
    boundsTop = Math.min(Math.min(Math.min(boundsTop, boundsBottom), -boundsBottom),
      -boundsTop);
    boundsBottom = Math.max(Math.max(Math.max(boundsBottom, boundsTop), -boundsBottom),
      -boundsTop);

    boundsWidth = boundsRight - boundsLeft;
    boundsHeight = boundsBottom - boundsTop;
    int rotatedPixels[] = new int[boundsWidth * (boundsHeight + 1)];

    // The top-left pixel of the whole image, not of the srcX/srcY region, serves as the background
    // value that counts as transparent.
    pg = new PixelGrabber(image, 0, 0, 1, 1, cornerPixel, 0, width);
    try {
      pg.grabPixels();
    } catch (InterruptedException e) {
    System.out.println("grabPixels to get transparent pixel failed");

      return null;
    }

    bgpix = cornerPixel[0];

    pg = new PixelGrabber(image, srcX, srcY, width, height, srcPixels, 0, width);
    try {
      pg.grabPixels();
    } catch (InterruptedException e) {
    System.out.println("grabPixels to get image pixels failed");

      return null;
    }

    min_x = boundsWidth;
    min_y = boundsHeight;
    max_x = 0;
    max_y = 0;

    // The inverse rotation maps the box's top-left corner back into the source, giving the start
    // point for the scan.
    scaledSin = (float) Math.sin(-rad) * (1.0f / scale);
    scaledCos = (float) Math.cos(-rad) * (1.0f / scale);

    float fx2 = Math.round(boundsLeft * scaledCos - boundsTop * scaledSin) + xCtr;
    float fy2 = Math.round(boundsLeft * scaledSin + boundsTop * scaledCos) + yCtr;
    // For each destination pixel, the nearest source pixel is sampled when it lies inside the
    // source; a step across adds (invCos, -invSin) and a step down adds (invSin, invCos). Pixels
    // outside the source stay 0.
    for (int ny = 0; ny < boundsHeight; ny++)
    {
      fx = fx2;
      fy = fy2;
      for (x = 0; x < boundsWidth; x++)
      {
        if ( (Math.round(fx) >= 0) && (Math.round(fx) < width) &&
            (Math.round(fy) >= 0) && (Math.round(fy) < height))
        {
          px = Math.round(fx) + Math.round(fy) * width;
          rotatedPixels[x + ny * boundsWidth] = srcPixels[px];
          // Tracks the bounding box of the non-background pixels so the result can be trimmed to
          // them.
          if (rotatedPixels[x + ny * boundsWidth] != bgpix) // pixel is not transparent
          {
            min_x = Math.min(min_x, x);
            max_x = Math.max(max_x, x);
            min_y = Math.min(min_y, ny);
            max_y = Math.max(max_y, ny);
          }

        }
        fx = fx + invCos;
        fy = fy - invSin;
      }
      fx2 = fx2 + invSin;
      fy2 = fy2 + invCos;
    }

    if (max_x < min_x)
    {
      System.out.println ("failed to find any non-transparent pixels");
      return null;
    }

    // Makes the maximums exclusive so that max minus min gives the width and height.
    max_x = max_x + 1;
    max_y = max_y + 1;

    // Half the difference between the left and right empty margins: min_x 2 and max_x 10 in a
    // 12-wide box give (2 - 2) / 2 = 0.
    xCtr = Math.round( (min_x - (boundsWidth - max_x)) /
      2.0f);

    drop2 = (min_y - (boundsHeight - max_y)) + dropAmt;
    yCtr = Math.round(drop2/2.0f);

    // The outer loop variable x walks rows and y walks columns. Each visible pixel is copied into
    // its own row and the dropAmt rows below it; pixels in later rows overwrite earlier shadow
    // copies, and untouched entries stay 0, which is fully transparent in the default ARGB model.
    shadowPixels = new int[boundsWidth * (boundsHeight + dropAmt + 1)];

    // add drop shadow
    for (x = 0; x < boundsHeight; x++)
      for (y = 0; y < boundsWidth; y++)
        if ( (rotatedPixels[y + x * boundsWidth] == bgpix) || (rotatedPixels[y + x * boundsWidth] == 0))
        {}
        else
          for (shadowRow = dropAmt; shadowRow >= 0; shadowRow--)
            shadowPixels[y + (x + shadowRow) * boundsWidth] = rotatedPixels[y + x * boundsWidth];

    // The start offset and a scan of boundsWidth crop the trimmed box out of the wider buffer,
    // with dropAmt extra rows for the shadow.
    rotatedImage = owner.createImage(new MemoryImageSource(max_x - min_x, max_y - min_y + dropAmt,
                                             shadowPixels, min_x + min_y * boundsWidth, boundsWidth));
    return new gameimage(max_x - min_x, max_y - min_y + dropAmt, 0, 0, xCtr, yCtr + dropAmt, clipRect,
      bgColor, rotatedImage, owner);
  }

  final void draw(Graphics g, int x, int y, gameapp owner)
  {
    if(clipped)
    {
      // In 1.0 mode the clip goes on a throwaway copy of the Graphics; in 1.1 mode setClip is
      // applied and then reset to the whole applet so later drawing is not clipped.
      if(owner.jdkMode == gameapp.JDK_VERSION_1)
      {
        Graphics clippedGraphics = g.create();
        clippedGraphics.clipRect(x, y, width, height);
        // Shifting by the offset puts this sprite's region of the shared surface image at (x, y).
        clippedGraphics.drawImage(clipRect.image, x - clipOffsetX, y - clipOffsetY, owner);
        clippedGraphics.dispose();
      }
      else
      {
        g.setClip(x, y, width, height);
        g.drawImage(clipRect.image, x - clipOffsetX, y - clipOffsetY, owner);
        g.setClip(0, 0, owner.width, owner.height);
      }
    }
    else if(bitmap != null)
      g.drawImage(bitmap, x, y, owner);
  }
}
