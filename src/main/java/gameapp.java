/*
 * An abstract applet base for a game: init reads the applet parameters, sizes the fonts, creates
 * an off-screen back buffer and fills the actor lists, and start launches a thread whose run loop
 * calls updateGame and then repaint at a fixed frame rate. paint clears the back buffer, lets
 * paintScene draw into it and copies the result to the screen. The loop thread and the AWT paint
 * thread share pendingRepaints and lastPaintTime, which throttle the loop to the pace of painting.
 * Subclasses hook in through canStart, paintScene, updateGame, onFrame and releaseResources. When
 * HISCORE_CGIURL is set, submitScore posts a score over a raw socket.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Vector;

public abstract class gameapp
  extends Applet
  implements Runnable
{
  /**
   * The loop thread; start creates one only while this is null, and stop clears it so a later
   * start can launch a fresh one.
   */
  Thread thread;

  Object lock;

  int width;
  int height;
  float floatWidth;
  float floatHeight;

  /**
   * Position at which paint copies the back buffer onto the applet.
   */
  int offsetX;
  int offsetY;

  /**
   * Number of gametext slots that init puts in actorList.
   */
  static final int ACTOR_COUNT = 10;
  static final int TEXT_COUNT = 1;

  /**
   * Chosen by the ACTOR_PAINT_MODE parameter; a missing or unknown value gives PAINT_BOTH.
   */
  static final int PAINT_ACTOR = 1;
  static final int PAINT_SURFACE = 2;
  static final int PAINT_BOTH = 3;

  /**
   * gameimage.draw checks for JDK_VERSION_1 and then clips through a copy made by Graphics.create
   * instead of calling setClip.
   */
  static final int JDK_VERSION_1 = 1;
  static final int JDK_VERSION_1_1 = 2;

  Font bigFont;
  FontMetrics bigMetrics;
  Font smallFont;
  FontMetrics smallMetrics;
  Font largeFont;
  FontMetrics largeMetrics;
  Font hugeFont;
  FontMetrics hugeMetrics;
  String fontName = "Arial";

  /**
   * Each frame is composed here and then copied to the screen in one drawImage call.
   */
  Image backBuffer;
  Graphics backGraphics;
  /**
   * Filled with black once in init and not redrawn afterwards.
   */
  Image blackImage;
  Graphics blackGraphics;

  int imageCount;
  int loadCounter;
  /**
   * Counts down once per updateGame; when it reaches 0, onCountdownEnd runs once and the value
   * drops to -1, which means no countdown is active.
   */
  int countdown;
  int initialDelay;
  int cooldown;
  int hitCount;

  /**
   * While true, run skips updateGame but keeps repainting, and paintScene draws pausedText over
   * the scene.
   */
  boolean paused;
  /**
   * Set from startGame's argument; while it is true, addScore ignores points.
   */
  boolean demoMode;
  boolean inGame;

  int score;
  boolean gameOver;
  String scoreText;

  gameactorlist actorList;
  gameactorlist textList;
  Vector messages;

  /**
   * frameDelay is the frame time in milliseconds, 1000 / 25 = 40; setFrameRate keeps the two
   * fields in step.
   */
  int frameRate = 25;
  int frameDelay = 1000 / frameRate;

  boolean showDebug = false;

  long lastPaintTime;
  long paintTimeSum;
  long paintCount;
  long avgPaintTime;
  long updateCount;
  long updateTimeSum;
  long lastUpdateTime;
  long avgUpdateTime;
  /**
   * Volatile because the loop thread increments it and the AWT thread resets it in paint.
   */
  volatile int pendingRepaints;

  float scale;

  int jdkMode;
  int paintMode;
  /**
   * The last four keys pressed, newest at index 0, all set to spaces at start.
   */
  int keyHistory[];

  String pausedText;
  String gameTitle;
  String webTitle;
  String webUrl;

  boolean loaded;
  String loadingText;
  int loadingProgress;
  int loadingTotal;

  boolean soundOn;

  /**
   * Four-entry gray palettes holding the same shades in different orders.
   */
  gamecolorlist lightShades;
  gamecolorlist darkShades;
  Color highlightColor;
  Color accentColor;
  Color alertColor;

  String playerId;
  String guest;
  String gameName;

  hiscoredialog hiscoreDialog;
  boolean hiscoresEnabled;
  String hiscoreCgiUrl;
  String hiscoreHost;
  int maxHiscores = 50;
  hiscorelist hiscores;
  hiscorelist recentHiscores;
  String askNameParam;
  /**
   * Set by submitScore and cleared by startGame, so each game records at most one submission.
   */
  boolean scoreSubmitted;


  /**
   * The steps follow in order: the size must be read before the fonts and buffers that depend on
   * it, and the applet must be inside a Frame before the high-score dialog can find its owner.
   */
  public void init()
  {
    System.out.println("at init");
    lock = new Object();

    pausedText = "Game Paused";
    gameTitle = "Untitled";
    soundOn = true;
    loaded = false;

    imageCount = 0;
    loadCounter = 0;
    pendingRepaints = 0;
    countdown = -1;
    initialDelay = -1;
    cooldown = 0;
    hitCount = 0;

    paused = false;
    demoMode = true;
    inGame = false;

    String paintModeStr = getParameter("ACTOR_PAINT_MODE");
    if(paintModeStr == null) paintModeStr = "";
    if(paintModeStr.equals("PAINT_SURFACE"))
      paintMode = PAINT_SURFACE;
    else if(paintModeStr.equals("PAINT_ACTOR"))
      paintMode = PAINT_ACTOR;
    else
      paintMode = PAINT_BOTH;
    System.out.println("Parameter ACTOR_PAINT_MODE=" + paintModeStr);

    String jdkVersionStr = getParameter("JDK_VERSION");
    if(jdkVersionStr == null) jdkVersionStr = "";
    // Only the exact string "1.0" selects JDK 1.0 mode; a missing or other value selects 1.1.
    if(jdkVersionStr.equals("1.0"))
      jdkMode = JDK_VERSION_1;
    else
      jdkMode = JDK_VERSION_1_1;
    System.out.println("Parameter JDK_VERSION=" + jdkVersionStr);

    String sizeScaleStr = getParameter("SIZE_SCALE");
    if(sizeScaleStr == null) sizeScaleStr = "1.0";
    // A value that is not numeric makes Float.valueOf throw NumberFormatException out of init.
    scale = Float.valueOf(sizeScaleStr).floatValue();
    System.out.println("Parameter SIZE_SCALE=" + sizeScaleStr);

    webTitle = getParameter("WEB_TITLE");
    if(webTitle == null) webTitle = "PlayCorner.example";
    webUrl = getParameter("WEB_URL");
    if(webUrl == null) webUrl = "http://www.playcorner.example";

    keyHistory = new int[4];
    for(int n = 0; n < 4; n++) keyHistory[n] = ' ';

    // The size is read once here; the buffers and layout below all use this width and height.
    Dimension d = size();
    width = d.width;
    height = d.height;
    floatWidth = width;
    floatHeight = height;

    // The bold font grows one point at a time until its line height reaches 18 pixels times
    // scale; at scale 2.0 the target is 36. The other three fonts are fixed offsets from that
    // final size.
    int statusHeight = 18;
    int fontSize = 10;
    int minHeight = (int)(statusHeight * scale);
    bigFont = new Font(fontName, Font.BOLD, fontSize);
    bigMetrics = getFontMetrics(bigFont);
    while(bigMetrics.getHeight() < minHeight)
    {
      fontSize++;
      bigFont = new Font(fontName, Font.BOLD, fontSize);
      bigMetrics = getFontMetrics(bigFont);
    }
    setFont(bigFont);
    // At scale 1.0 the other fonts are the bold size plus 4, 14 and 24 points.
    smallFont = new Font(fontName, Font.PLAIN, fontSize + (int)(4 * scale));
    smallMetrics = getFontMetrics(smallFont);
    largeFont = new Font(fontName, Font.PLAIN, fontSize + (int)(14 * scale));
    largeMetrics = getFontMetrics(largeFont);
    hugeFont = new Font(fontName, Font.PLAIN, fontSize + (int)(24 * scale));
    hugeMetrics = getFontMetrics(hugeFont);

    backBuffer = createImage(width, height);
    backGraphics = backBuffer.getGraphics();

    blackImage = createImage(width, height);
    blackGraphics = blackImage.getGraphics();
    blackGraphics.setColor(Color.black);
    blackGraphics.fillRect(0, 0, width, height);

    messages = new Vector();

    // Every slot of actorList is filled with a gametext, up to the list's own count.
    actorList = new gameactorlist(this, ACTOR_COUNT);
    for(int actorNum = 0; actorNum < actorList.count; actorNum++)
    {
      actorList.add(new gametext(this));
    }

    // The single text slot, used for brief notices such as the sound toggle message.
    textList = new gameactorlist(this, TEXT_COUNT);
    textList.add(new gametext(this));

    highlightColor = Color.yellow;
    accentColor = Color.blue;
    alertColor = Color.red;

    lightShades = new gamecolorlist(this, 4);
    lightShades.add(Color.gray.brighter());
    lightShades.add(Color.gray);
    lightShades.add(Color.gray.darker());
    lightShades.add(Color.gray.darker().darker());

    darkShades = new gamecolorlist(this, 4);
    darkShades.add(Color.gray);
    darkShades.add(Color.gray.darker());
    darkShades.add(Color.gray.brighter());
    darkShades.add(Color.gray.darker().darker());

    playerId = getParameter("PLAYERID");
    System.out.println("Parameter PLAYERID=" + playerId);
    guest = getParameter("ISGUEST");
    System.out.println("Parameter ISGUEST=" + guest);
    hiscoreCgiUrl = getParameter("HISCORE_CGIURL");
    hiscoreHost = getParameter("HISCORE_HOST");
    // Only "1" asks for the player's name at game over; see gamemission command 104.
    askNameParam = getParameter("ASKNAME");
    if(askNameParam == null) askNameParam = "";
    System.out.println("Parameter ASKNAME=" + askNameParam);
    // High scores turn on only when HISCORE_CGIURL is given; the loop walks up the container chain
    // to the enclosing Frame, which becomes the dialog's owner.
    if(hiscoreCgiUrl != null)
    {
      hiscoresEnabled = true;
      Container container = getParent();
      while(!(container instanceof Frame))
        container = container.getParent();
      hiscoreDialog = new hiscoredialog(this, (Frame)container);
      hiscores = new hiscorelist(maxHiscores);
      recentHiscores = new hiscorelist(maxHiscores);
      System.out.println("high scores enabled");
      System.out.println("Parameter HISCORE_HOST=" + hiscoreHost);
      System.out.println("Parameter HISCORE_CGIURL=" + hiscoreCgiUrl);
    }
    else
    {
      hiscoresEnabled = false;
      System.out.println("high scores disabled");
    }

    // Asks for focus so that keyDown receives key presses.
    requestFocus();
  }


  public final void start()
  {
    if(thread == null)
    {
      thread = new Thread(this);
      thread.start();
    }
  }


  public final void stop()
  {
    System.out.println("at stop");

    if((thread != null) && thread.isAlive())
    {
      thread.stop();
      thread = null;
    }
  }


  public final void destroy()
  {
    System.out.println("at destroy");
    releaseResources();
  }


  public final void run()
  {
    // A floor for the sleep: a quarter of a frame, 10 ms at 25 fps.
    int minDelay = frameDelay / 4;
    long sleepMs = frameDelay;
    long updateTimer;

    String codebaseStr = String.valueOf(getCodeBase());
    String documentbaseStr = String.valueOf(getDocumentBase());

    // reset the web title and url unless served from a known site
    if( !(codebaseStr.toUpperCase().indexOf("FUNPORTAL.EXAMPLE") >= 0 &&
          documentbaseStr.toUpperCase().indexOf("FUNPORTAL.EXAMPLE") >= 0) &&
        !(codebaseStr.toUpperCase().indexOf("PLAYCORNER.EXAMPLE") >= 0 &&
          documentbaseStr.toUpperCase().indexOf("PLAYCORNER.EXAMPLE") >= 0) )
    {
      webTitle = "PlayCorner.example";
      webUrl = "http://www.playcorner.example";
    }

    // If canStart returns false, the thread ends without starting a game.
    if(!canStart()) return;
    startGame(true);

    while(true)
    {
      updateTimer = System.currentTimeMillis();
      // The sleep shrinks by one sixteenth of the time since the last paint. With frameDelay 40, a
      // paint 160 ms ago gives 40 - 10 = 30 ms; a paint 800 ms ago gives -10, which is raised to
      // minDelay.
      sleepMs = frameDelay - ((updateTimer - lastPaintTime) >> 4);
      if(sleepMs < minDelay) sleepMs = minDelay;

      // With more than two repaints still unserved, this pass neither updates nor repaints, so the
      // game logic cannot run ahead of the screen.
      if(pendingRepaints <= 2)
      {
        if(!paused) updateGame();
        pendingRepaints++;
        repaint();
      }

      if(sleepMs > 0)
        try
        { Thread.sleep(sleepMs); }
        catch(Exception e) { }
    }
  }


  /**
   * The default update would clear the applet first; paint redraws the whole area, so it is called
   * directly.
   */
  public final void update(Graphics g)
  { paint(g); }


  public final void paint(Graphics g)
  {
    // Stamped before drawing; run reads it to shorten its sleep when painting falls behind.
    lastPaintTime = System.currentTimeMillis();

    backGraphics.setColor(getBackground());
    backGraphics.fillRect(0, 0, width, height);

    paintScene(backGraphics);

    if(showDebug)
    {
      backGraphics.setColor(Color.yellow);
      backGraphics.setFont(bigFont);
      backGraphics.drawString("Paint:" + String.valueOf(avgPaintTime) + " Anim:"
        + String.valueOf(avgUpdateTime), 200, 25);
    }

    g.drawImage(backBuffer, offsetX, offsetY, this);

    paintCount++;
    paintTimeSum += System.currentTimeMillis() - lastPaintTime;
    if(paintCount > 100)
    {
      avgPaintTime = paintTimeSum / 100;
      paintTimeSum = 0;
      paintCount = 0;
    }

    // AWT joins queued repaint requests into one paint call, so this one serves them all.
    pendingRepaints = 0;
  }


  /**
   * Before loaded is set, it draws the loading panel if loadingText is set; afterwards it draws
   * the actors, then the text slot, then the pause notice on top.
   */
  public void paintScene(Graphics g)
  {
    if(!loaded)
    {
      if(loadingText != null)
      {
        // The panel covers the middle three quarters of the width and half the height. On a
        // 400x300 applet it sits at (50,75) with size 300x150, inside a 4-pixel gray border.
        int iconX = width/8;
        int iconY = height/4;
        g.setColor(Color.gray);
        g.fillRect(iconX - 4, iconY - 4, width*3/4 + 8, height/2 + 8);
        g.setColor(Color.darkGray.brighter());
        g.fillRect(iconX, iconY, width*3/4, height/2);

        int textX = iconX + (int)(20 * scale);
        int textY = iconY + (int)(30 * scale);

        g.setFont(bigFont);
        g.setColor(Color.blue);
        // Each string is drawn twice, the first copy one pixel left and one pixel down, which
        // gives a shadow.
        g.drawString(webTitle + " Presents", textX - 1, textY + 1);
        g.setColor(Color.lightGray);
        g.drawString(webTitle + " Presents", textX, textY);

        iconY = textY + smallMetrics.getHeight();
        g.setFont(smallFont);
        g.setColor(Color.red);
        g.drawString(gameTitle, textX - 1, iconY + 1);
        g.setColor(Color.yellow);
        g.drawString(gameTitle, textX, iconY);

        iconY = iconY + smallMetrics.getHeight() + (int)(25 * scale);
        g.setFont(bigFont);
        g.setColor(Color.blue);
        g.drawString(loadingText, textX - 1, iconY + 1);
        g.setColor(Color.lightGray);
        g.drawString(loadingText, textX, iconY);
        iconY = iconY + smallMetrics.getHeight() + (int)(10 * scale);

        if(loadingTotal > 0)
        {
          g.setColor(Color.gray);
          // The multiplication comes before the division so the fraction is not truncated to zero.
          // With width 400 the full bar is 240 pixels, and progress 3 of 12 fills 60.
          g.fillRect(textX + 1, iconY + 4, (width*3/4 - 60) * loadingProgress / loadingTotal, 23);
          g.setColor(Color.blue);
          g.fillRect(textX, iconY + 5, (width*3/4 - 60) * loadingProgress / loadingTotal, 21);
          g.setColor(Color.lightGray);
          g.drawRect(textX, iconY, width*3/4 - 60, 30);
        }
      }
    }
    else
    {
      actorList.paint(g);
      textList.paint(g);

      if(paused)
      {
        g.setColor(Color.yellow);
        g.setFont(bigFont);
        g.drawString(pausedText, width/2 - bigMetrics.stringWidth(pausedText)/2, height/2 - bigMetrics.getHeight()/2);
      }
    }
  }


  public void updateGame()
  {
    lastUpdateTime = System.currentTimeMillis();

    actorList.update();
    textList.update();

    // A countdown set to 2 becomes 1, then 0, and on the third update it calls onCountdownEnd.
    if(countdown > 0)
      countdown--;
    else if(countdown == 0)
    {
      countdown--;
      onCountdownEnd();
    }

    updateCount++;
    updateTimeSum += System.currentTimeMillis() - lastUpdateTime;
    if(updateCount > 100)
    {
      avgUpdateTime = updateTimeSum / 100;
      updateTimeSum = 0;
      updateCount = 0;
    }
  }


  final void onCountdownEnd()
  { }


  /**
   * Each image is registered under the next imageCount as its tracker ID, so callers can wait on
   * the tracker for all of them.
   */
  final Image loadImage(String name, MediaTracker tracker)
  {
    System.out.println("loadImage " + getCodeBase() + " " + name);
    Image image = getImage(getCodeBase(), name);
    tracker.addImage(image, imageCount);
    imageCount++;
    return image;
  }


  /**
   * The image must already be loaded, since getWidth and getHeight return -1 until it is. Returns
   * null if the pixel grab is interrupted.
   */
  final Image copyImage(Image image)
  {
    int w = image.getWidth(this);
    int h = image.getHeight(this);
    int pix[] = new int[w * h];
    PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pix, 0, w);
    try {
      pg.grabPixels();
    } catch (InterruptedException e) {
      return null;
    }
    Image newImage = createImage(new MemoryImageSource(w, h, pix, 0, w));
    imageCount++;
    return newImage;
  }


  boolean canStart()
  { return true; }


  /**
   * countdown is set to 0 so onCountdownEnd runs on the next update; inGame starts false whatever
   * the argument.
   */
  public synchronized void startGame(boolean attractLoop)
  {
    demoMode = attractLoop;
    inGame = false;
    countdown = 0;
    score = 0;
    gameOver = false;
    scoreSubmitted = false;
    scoreText = "Score: " + String.valueOf(score);
  }


  /**
   * The score changes only while inGame is true, demoMode is false and the game is not over.
   */
  final void addScore(int incScore)
  {
    if(gameOver) return;
    if(demoMode) return;
    if(inGame)
    {
      score += incScore;
      scoreText = "Score: " + String.valueOf(score);
    }
  }


  public boolean keyDown(Event ev, int key)
  {
    int n;
    // Shifts the history down one place so index 0 can take the new key and the oldest key falls
    // off.
    for(n = 3; n > 0; n--)
      keyHistory[n] = keyHistory[n - 1];
    keyHistory[0] = key;

    if(key == '$')
      showDebug = !showDebug;
    else if(key == 'S' || key == 's')
    {
      String soundStr;
      gametext gtext;

      if(soundOn) {
          soundOn = false;
          soundStr = "Sound Off";
      }
      else {
          soundOn = true;
          soundStr = "Sound On";
      }
      textList.setAll(true);
      // If acquire returns null, the sound state still changes but no notice is shown.
      gtext = (gametext)textList.acquire();
      if(gtext != null) {
        gtext.setText(soundStr, highlightColor, smallFont, width/2, height/3, 0, 40, 0, true);
        gtext.setOutlineColor(alertColor);
      }
      onFrame();
    }
    else if(key == 'P' || key == 'p')
    {
      if(paused) {
        paused = false;
      }
      else {
        paused = true;
      }
    }

    // Returns true for every key, so each key counts as handled.
    return true;
  }


  /**
   * The imageCount parameter hides the field and is stored only as the progress total; repaint
   * shows the new progress at once.
   */
  final void setLoadingProgress(String imageFilename, int imageNum, int imageCount)
  {
    loadingText = imageFilename;
    loadingProgress = imageNum;
    loadingTotal = imageCount;
    repaint();
  }


  void onFrame()
  { }


  void releaseResources()
  {
    bigFont = null;
    smallFont = null;
    largeFont = null;
    // Each Graphics is disposed before its image is flushed, and each field is nulled so a second
    // call does nothing.
    if(backGraphics != null)
    {
      backGraphics.dispose();
      backGraphics = null;
    }
    if(backBuffer != null)
    {
      backBuffer.flush();
      backBuffer = null;
    }
    if(blackGraphics != null)
    {
      blackGraphics.dispose();
      blackGraphics = null;
    }
    if(blackImage != null)
    {
      blackImage.flush();
      blackImage = null;
    }
  }


  final void setFrameRate(int newFrameRate)
  {
    frameRate = newFrameRate;
    // A rate of 0 makes this division throw ArithmeticException.
    frameDelay = 1000 / frameRate;
  }


  final void submitScore(String player, String score)
  {
    // player, score and gameName are URL-encoded; guest goes into the body as given.
    String data = "flag=29"
        + "&game=" + URLEncoder.encode(gameName)
        + "&player=" + URLEncoder.encode(player)
        + "&guest=" + guest
        + "&score=" + URLEncoder.encode(score);
    // Set before the connection is tried, so a failed send still counts as submitted.
    scoreSubmitted = true;
    try
    {
      // Sends a bare HTTP/1.1 POST to port 80 and closes the socket after flushing, without
      // reading a response.
      Socket sock = new Socket(hiscoreHost, 80);
      PrintStream ps = new PrintStream(sock.getOutputStream());
      ps.print("POST " + hiscoreCgiUrl + " HTTP/1.1\r\n");
      ps.print("Content-type: application/x-www-form-urlencoded\r\n");
      ps.print("Content-length: " + String.valueOf(data.length()) + "\r\n");
      ps.print("Host: " + hiscoreHost + "\r\n");
      ps.print("\r\n");
      ps.print(data);
      ps.flush();
      ps.close();
      sock.close();
    }
    catch(SocketException e)
    {
      System.err.println("SocketException" + e);
    }
    catch(IOException e)
    {
      System.err.println("IOException" + e);
    }
  }

}
