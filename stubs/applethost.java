import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the browser or applet viewer that hosts the game, since none is served for JDK 17.
 * It holds the applet in a Frame at WIDTH x HEIGHT (640 x 480 unless given), answers as its stub
 * (the parameters, given as NAME=VALUE arguments; code base and document base where the classes,
 * images/ and sounds/ are) and as its context (showDocument prints the address it is given), then
 * calls init() and start(), and stop() and destroy() when the window closes.
 * Run: java -cp target/classes applethost [NAME=VALUE ...]
 */
public class applethost implements AppletStub, AppletContext {
	Frame frame;
	Applet applet;
	Map<String, String> parameters = new HashMap<String, String>();
	URL base = applethost.class.getProtectionDomain().getCodeSource().getLocation();

	applethost(Applet applet, String... args) {
		for (String arg : args) {
			int equals = arg.indexOf('=');
			parameters.put(arg.substring(0, equals).toUpperCase(), arg.substring(equals + 1));
		}
		this.applet = applet;
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(Integer.parseInt(parameters.getOrDefault("WIDTH", "640")),
				Integer.parseInt(parameters.getOrDefault("HEIGHT", "480"))));
		frame = new Frame("Apocalypse Outpost");
		frame.add(applet);
		frame.pack();
	}

	/** Runs init() on the event thread with the applet hidden, so that no paint comes before it. */
	final void open() throws Exception {
		EventQueue.invokeAndWait(() -> {
			applet.setVisible(false);
			applet.init();
			applet.setVisible(true);
			frame.setVisible(true);
		});
	}

	public static void main(String[] args) throws Exception {
		applethost host = new applethost(new starbasegame(), args);
		host.open();
		host.frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				host.applet.stop();
				host.frame.dispose();
				host.applet.destroy();
				System.exit(0);
			}
		});
		host.applet.start();
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	public String getParameter(String name) { return parameters.get(name.toUpperCase()); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
	public void showStatus(String status) { System.out.println("status " + status); }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
