/*
 * A work item that JobDispatcher runs through execute.
 */
package app.engine;

public interface Task<Z> {
	void execute();

	int getSize();

	Z get();
}
