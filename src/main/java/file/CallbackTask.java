/*
 * Holds a path callback and its result path, and runs the callback with that path when the event
 * bus executes the task.
 */
package file;

import event.EventBus;

public class CallbackTask extends EventBus.Task {
  private final FileUtils2.PathCallback callback;
  private final String path;
  public CallbackTask(FileUtils2.PathCallback callback, String path) {
    this.callback = callback;
    this.path = path;
  }

  @Override
  public void call() {
    callback.onResult(path);
  }
}
