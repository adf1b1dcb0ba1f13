import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * A sprite cell, drawn either by clipping the shared paintsurface image or from its own bitmap
 * copy.
 */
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
      // The cell is copied into the surface, and lastX/lastY record where. draw() offsets by
      // these.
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
        // On interrupt, bitmap stays null and clipped false, so draw() paints nothing.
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


  /**
   * Rotates and scales a cell, trims its transparent margin, and adds a downward shadow dropAmt
   * rows deep. Returns null if a grab fails or nothing opaque remains.
   */
  public static final gameimage createRotated(float scale, float rad, int dropAmt,
      int width, int height, int srcX, int srcY, Image image,
      paintsurface clipRect, Color bgColor, gameapp owner)
  {
    int xCtr;
    int yCtr;
    float invxCos;
    float invxSin;
    float xCos;
    float xSin;
    int boundsLeft;
    int boundsRight;
    int boundsTop;
    int boundsBottom;
    int boundsWidth;
    int boundsHeight;
    float ftl;
    int px;
    int pix[] = new int[1];
    int pix2[] = new int[width * height];
    int pix3[];
    PixelGrabber pg;
    Image image2;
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
    int offset_x;

    xCtr = width / 2;
    yCtr = height / 2;

    // invxCos holds sin/scale and invxSin holds cos/scale. The stepping loop below relies on this
    // pairing.
    invxCos = (float) Math.sin(rad) * (1.0f / scale);
    invxSin = (float) Math.cos(rad) * (1.0f / scale);
    xCos = (float) Math.sin(rad) * scale;
    xSin = (float) Math.cos(rad) * scale;

    // rotated corners give the bounds of the rotated image
    boundsLeft = Math.round( (-xCtr - 1) * xSin - (-yCtr - 1) * xCos);
    boundsRight = Math.round( (xCtr + 1) * xSin - (-yCtr - 1) * xCos);
    boundsTop = Math.round( (-xCtr - 1) * xCos + (-yCtr - 1)* xSin);
    boundsBottom = Math.round( (xCtr + 1) * xCos + (-yCtr - 1) * xSin);

    // Makes the bounds symmetric about zero: left -5 and right 7 become -7..7.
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
    int pix4[] = new int[boundsWidth * (boundsHeight + 1)];

    // The top-left pixel of the whole image, not of the cell, is taken as the transparent colour.
    pg = new PixelGrabber(image, 0, 0, 1, 1, pix, 0, width);
    try {
      pg.grabPixels();
    } catch (InterruptedException e) {
    System.out.println("grabPixels to get transparent pixel failed");

      return null;
    }

    bgpix = pix[0];

    pg = new PixelGrabber(image, srcX, srcY, width, height, pix2, 0, width);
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

    // Inverse mapping: for each destination pixel, the nearest source pixel is found by stepping
    // per column and per row.
    xCos = (float) Math.sin(-rad) * (1.0f / scale);
    xSin = (float) Math.cos(-rad) * (1.0f / scale);

    ftl = Math.round(boundsLeft * xSin - boundsTop * xCos);
    float fx2 = ftl + xCtr;
    float fy2 = Math.round(boundsLeft * xCos + boundsTop * xSin) + yCtr;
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
          pix4[x + ny * boundsWidth] = pix2[px];
          if (pix4[x + ny * boundsWidth] != bgpix) // pixel is not transparent
          {
            min_x = Math.min(min_x, x);
            max_x = Math.max(max_x, x);
            min_y = Math.min(min_y, ny);
            max_y = Math.max(max_y, ny);
          }

        }
        fx = fx + invxSin;
        fy = fy - invxCos;
      }
      fx2 = fx2 + invxCos;
      fy2 = fy2 + invxSin;
    }

    // No opaque pixel was found, so the min/max values were never updated.
    if (max_x < min_x)
    {
      System.out.println ("failed to find any non-transparent pixels");
      return null;
    }

    // Makes the maxima exclusive, so max - min is the size.
    max_x = max_x + 1;
    max_y = max_y + 1;

    // The new anchor is half the difference between the left and right trimmed margins.
    xCtr = (int) Math.round( (min_x - (boundsWidth - max_x)) /
      2.0f);

    drop2 = (min_y - (boundsHeight - max_y)) + dropAmt;
    yCtr = (int) Math.round(drop2/2.0f);

    // dropAmt extra rows hold the shadow. In the loop below, x is the row and y the column. Each
    // opaque pixel is copied to rows x..x+dropAmt, ending with its own row, so later rows
    // overwrite earlier shadow.
    pix3 = new int[boundsWidth * (boundsHeight + dropAmt + 1)];

    // add drop shadow
    for (x = 0; x < boundsHeight; x++)
      for (y = 0; y < boundsWidth; y++)
        if ( (pix4[y + x * boundsWidth] == bgpix) || (pix4[y + x * boundsWidth] == 0))
        {}
        else
          for (offset_x = dropAmt; offset_x >= 0; offset_x--)
            pix3[y + (x + offset_x) * boundsWidth] = pix4[y + x * boundsWidth];

    // The offset min_x + min_y * boundsWidth crops to the trimmed box, while the scan stays the
    // full buffer width.
    image2 = owner.createImage(new MemoryImageSource(max_x - min_x, max_y - min_y + dropAmt, pix3,
                                             min_x + min_y * boundsWidth, boundsWidth));
    return new gameimage(max_x - min_x, max_y - min_y + dropAmt, 0, 0, xCtr, yCtr + dropAmt, clipRect,
      bgColor, image2, owner);
  }

  /**
   * The 1.0 path clips a copy of g. The 1.1 path clips g itself and afterwards resets the clip to
   * the full applet, replacing any clip the caller had set.
   */
  final void draw(Graphics g, int x, int y, gameapp owner)
  {
    if(clipped)
    {
      if(owner.jdkMode == gameapp.JDK_VERSION_1)
      {
        Graphics clippedGraphics = g.create();
        clippedGraphics.clipRect(x, y, width, height);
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
