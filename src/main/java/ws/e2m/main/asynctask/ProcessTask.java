package ws.e2m.main.asynctask;

/**
 * Called by a task when it has finished, whatever its outcome.
 */
public interface ProcessTask {
	void completeTask();
}
