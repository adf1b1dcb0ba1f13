import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * Stand-in for the game's high score server. It listens on port 80 of this machine (or the port
 * given), reads each form POST that gameapp.submitScore sends and prints its fields.
 * Run: java -cp target/classes scoreserver [port]
 */
public class scoreserver {
	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("score server on port " + server.getLocalPort());
		while (true) {
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String request = in.readLine();
				int length = 0;
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
					if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
				}
				char[] body = new char[length];
				for (int read = 0, n = 0; read < length && n >= 0; read += n) n = in.read(body, read, length - read);
				StringBuilder fields = new StringBuilder("score posted: " + request);
				for (String pair : new String(body).trim().split("&")) {
					fields.append(" | ").append(URLDecoder.decode(pair, "UTF-8"));
				}
				System.out.println(fields);
			}
		}
	}
}
