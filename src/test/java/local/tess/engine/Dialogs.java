package local.tess.engine;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds the game's modal dialogs from a test thread and answers them as a player would.
 */
class Dialogs {
	/**
	 * Polls every 50 ms for a showing dialog that is, or contains, the given type and whose modal
	 * loop has started. Throws AssertionError after millis.
	 */
	static Dialog waitFor(Class<?> type, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && (type.isInstance(w) || find(w, type) != null) && modalLoopEntered())
					return (Dialog) w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/**
	 * True once a thread waits in a modal dialog's loop. A dialog shown off the event thread is
	 * visible before Dialog.show() has stored its loop, and hiding it in that gap blocks show() for good.
	 */
	private static boolean modalLoopEntered() {
		// Any thread counts, so another modal dialog already in its loop also makes this true.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals("java.awt.WaitDispatchSupport") && frame.getMethodName().equals("enter"))
					return true;
		return false;
	}

	/** Waits for a message box, closes it and returns its text. */
	static String closeMessage(long millis) throws Exception {
		Dialog d = waitFor(JOptionPane.class, millis);
		// The message may be any object; String.valueOf turns null into "null".
		String text = String.valueOf(((JOptionPane) find(d, JOptionPane.class)).getMessage());
		// Hidden on the event thread, which ends the modal loop so that show() returns.
		SwingUtilities.invokeAndWait(() -> d.setVisible(false));
		return text;
	}

	/**
	 * Clicks the first button with exactly this text, on the event thread. With no such button,
	 * invokeAndWait throws.
	 */
	static void click(Dialog d, String label) throws Exception {
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(d,
				c -> c instanceof AbstractButton && label.equals(((AbstractButton) c).getText()))).doClick());
	}

	static Component find(Container c, Class<?> type) {
		return find(c, type::isInstance);
	}

	/**
	 * Depth-first in component order; the first match wins, and c itself is never tested.
	 */
	private static Component find(Container c, Predicate<Component> wanted) {
		for (Component child : c.getComponents()) {
			if (wanted.test(child))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, wanted);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
