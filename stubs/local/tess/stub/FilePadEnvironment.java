package local.tess.stub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.java.games.input.AbstractComponent;
import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Component.Identifier;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;

/**
 * Stand-in for a gamepad. Loaded by JInput with -Djinput.plugins=local.tess.stub.FilePadEnvironment,
 * it offers one gamepad whose state is read on each poll from the text file named by -Dtess.pad:
 * one line per held control, a button such as "_0", or an axis and its value such as "X -1" or
 * "POV 0.25". A missing or empty file is a pad with nothing held.
 */
public class FilePadEnvironment extends ControllerEnvironment {
	private final Controller[] pads = {FilePad.open(new File(System.getProperty("tess.pad", "pad.txt")))};

	@Override
	public Controller[] getControllers() {
		return pads;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	static class FilePad extends AbstractController {
		private final File file;
		private final Map<String, Float> held;

		private FilePad(File file, Map<String, Float> held, Component[] components) {
			super("Pad file " + file, components, new Controller[0], new Rumbler[0]);
			this.file = file;
			this.held = held;
		}

		static FilePad open(File file) {
			Map<String, Float> held = new ConcurrentHashMap<String, Float>();
			Identifier[] ids = {Identifier.Button._0, Identifier.Button._2, Identifier.Button._3, Identifier.Button._4,
					Identifier.Button._5, Identifier.Button._7, Identifier.Axis.X, Identifier.Axis.Y, Identifier.Axis.POV};
			Component[] components = new Component[ids.length];
			for (int i = 0; i < ids.length; i++)
				components[i] = new PadComponent(ids[i], held);
			return new FilePad(file, held, components);
		}

		@Override
		public Type getType() {
			return Type.GAMEPAD;
		}

		@Override
		protected void pollDevice() throws IOException {
			held.clear();
			if (!file.isFile())
				return;
			for (String line : Files.readAllLines(file.toPath())) {
				String[] parts = line.trim().split("\\s+");
				if (!parts[0].isEmpty())
					held.put(parts[0], parts.length > 1 ? Float.parseFloat(parts[1]) : 1f);
			}
		}

		/**
		 * No events are ever queued, so only polled values change, unlike a real JInput pad, which
		 * queues an event for each change.
		 */
		@Override
		protected boolean getNextDeviceEvent(Event event) {
			return false;
		}
	}

	static class PadComponent extends AbstractComponent {
		private final String key;
		private final Map<String, Float> held;

		PadComponent(Identifier id, Map<String, Float> held) {
			super(id.getName(), id);
			key = id instanceof Identifier.Button ? "_" + id.getName() : id.getName().toUpperCase();
			this.held = held;
		}

		@Override
		public boolean isRelative() {
			return false;
		}

		@Override
		protected float poll() {
			Float value = held.get(key);
			return value == null ? 0f : value;
		}
	}
}
