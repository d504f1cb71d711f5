package ws.e2m.main.util;

/**
 * Background thread that a screen keeps while it shows progress; it runs the work it is given.
 */
public class ProgressThreadClass extends Thread {

	public ProgressThreadClass(Runnable work) {
		super(work);
	}
}
