package hermes.learning.matcher;

/**
 * Counts tasks that have been submitted but not yet completed, and lets a thread wait until that
 * count is back at zero.
 */
public class InverseSemaphore {

    private int value = 0;
    private final Object lock = new Object();

    /**
     * Counts one more running task; called before the task is handed to the pool.
     */
    public void beforeSubmit() {
        synchronized (lock) {
            // Counting before submission keeps a fast task from taking the count to zero and
            // releasing awaitCompletion early.
            value++;
        }
    }

    /**
     * Counts one task as done and wakes the waiting threads once none is left.
     */
    public void taskCompleted() {
        synchronized (lock) {
            value--;
            if (value == 0) {
                lock.notifyAll();
            }
        }
    }

    /**
     * Blocks until every submitted task has completed.
     */
    public void awaitCompletion() throws InterruptedException {
        synchronized (lock) {
            // The loop checks the count again after each wake-up. With nothing submitted, it
            // returns at once.
            while (value > 0) {
                lock.wait();
            }
        }
    }
}
