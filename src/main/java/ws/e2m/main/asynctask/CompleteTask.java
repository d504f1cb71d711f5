package ws.e2m.main.asynctask;

/**
 * Called by a task when it has finished, with its result (a parser object, or null).
 */
public interface CompleteTask {
	void completeTask(Object result);
}
