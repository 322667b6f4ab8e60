/*
 * Runs queued Refreshable tasks on two background workers, one per TaskType, and each worker
 * drains its own concurrent queue in submission order, so tasks of one type never overlap. submit
 * routes a task to the queue of its type and defaults to AUCTION. startAll must have run first,
 * because the dispatchers are created only there. Each worker reports a failed task or logs its
 * run time, then moves on.
 */
package com.weltalin.auction.gui;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TaskDispatcher implements Runnable {
    private final Queue<Refreshable> queue = new ConcurrentLinkedQueue<>();
    private static TaskDispatcher auctionDispatcher;
    private static volatile Thread auctionThread;
    private static TaskDispatcher mailDispatcher;
    private static volatile Thread mailThread;



    private TaskDispatcher() {
    }

    /**
     * Clears the thread fields, so each worker ends at the top of its next loop, never in the
     * middle of a task, and waits for both. The dispatchers keep their queues, so a later startAll
     * runs what is left on new workers.
     */
    public static void stopAll() {
        Thread auction = auctionThread;
        Thread mail = mailThread;
        auctionThread = null;
        mailThread = null;
        try {
            if (auction != null) {
                auction.join();
            }
            if (mail != null) {
                mail.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates each dispatcher once and keeps it, so its queue survives a stop. A thread starts
     * only when its field is null, so a second call without stopAll starts no extra worker.
     */
    public static void startAll() {
        if (auctionDispatcher == null) {
            auctionDispatcher = new TaskDispatcher();
        }
        if (auctionThread == null) {
            auctionThread = new Thread(auctionDispatcher);
            auctionThread.start();
        }

        if (mailDispatcher == null) {
            mailDispatcher = new TaskDispatcher();
        }
        if (mailThread == null) {
            mailThread = new Thread(mailDispatcher);
            mailThread.start();
        }

    }

    public static void submit(Refreshable task) {
       submit(task,TaskType.AUCTION);
    }

    public static void submit(Refreshable task,TaskType type) {
        switch (type){
            case AUCTION:auctionDispatcher.queue.offer(task);break;
            case EMAIL:mailDispatcher.queue.offer(task);break;
        }
    }

    @Override
    public void run() {
        // Runs while this thread is still the worker that startAll made; stopAll clears it.
        while (Thread.currentThread() == auctionThread || Thread.currentThread() == mailThread) {
            try {
                // Sleeps 50 ms before each poll and runs at most one task per pass, so ten queued
                // tasks take at least 500 ms to finish.
                Thread.sleep(50);
                // Only this worker polls its queue and submit only adds, so after this check poll
                // returns a task.
                if (!queue.isEmpty()) {
                    Refreshable task = queue.poll();
                    long time = System.currentTimeMillis();

                    try {
                        task.refresh();

                    } catch (Exception e) {
                        // A task that throws is reported and skipped, and continue leaves out the
                        // timing log for it.
                        e.printStackTrace();
                        MessageUtil.format("列队任务: {0} 报错了,请检查报错", task.getName());
                        continue;
                    }

                    // Run time is logged by default unless the task's name is in the filter list.
                    if (ConfigManager.getConfig().getBooleanOrDefault("base.dispatch-debug", true)) {
                        if (!ConfigManager.getConfig().getStringList("base.dispatch-filters").contains(task.getName())) {
                            MessageUtil.format("列队任务: {0} 运行时间: {1} ms", task.getName(), System.currentTimeMillis() - time);
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public enum TaskType{
        AUCTION,EMAIL
    }
    
}
