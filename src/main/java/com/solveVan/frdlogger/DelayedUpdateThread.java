package com.solveVan.frdlogger;

/**
 * Runs interrogateController once off the caller's thread. The controller's interrogating flag
 * keeps a second update from starting meanwhile.
 */
final class DelayedUpdateThread extends Thread
{
    final DataLogManager controller;
    int delayMillis;
    
    DelayedUpdateThread(final DataLogManager controller) {
        super();
        this.delayMillis = 2000;
        this.controller = controller;
        this.delayMillis = 0;
    }
    
    @Override
    public final void run() {
        try {
            Thread.sleep(this.delayMillis);
        }
        catch (InterruptedException ex) {}
        try {
            DataLogManager.interrogateController(this.controller);
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        finally {
            // Cleared even when interrogateController throws, so later updates can still start.
            this.controller.interrogating = false;
        }
    }
    
    /** Starts only when no other update is already running. */
    @Override
    public final void start() {
        if (!this.controller.interrogating) {
            this.controller.interrogating = true;
            super.start();
        }
    }
}
