/*
 * Dispatcher that signals start and stop with a Result and turns a Task into a Runnable.
 */
package unnamed;

public interface TaskDispatcher2 extends Dispatcher {
   void dispatchStart(Result result);

   Runnable createTask(Task task);

   void dispatchStop(Result result);
}
