/*
 * Runs an action once, on a java.util.Timer thread after a delay, passing it the stored state. All
 * timer changes happen under lock: start refuses to run while a timer is pending, and the task
 * calls stop itself, so the action runs only when the task, not an outside stop, cleared the
 * timer.
 */
package app.connection;

import fm.liveswitch.IAction1;

import java.util.Timer;
import java.util.TimerTask;

public class OneShotTimer {
    // object that is passed into the callback
    public Object state;
    public IAction1<Object> action;
    public int delayMs = 0;
    // timer that runs once after the specified delay time
    public Timer timer;
    public Object lock = new Object();

    public OneShotTimer(IAction1<Object> action, Object state){
        this.action = action;
        this.state = state;
    }

    public void start(int delayMs){

        synchronized(lock){
            if(timer != null){
                throw new RuntimeException("Timer is currently active.");
            }

            this.delayMs = delayMs;
            int delay = Math.max(0, delayMs);

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    boolean complete = false;
                    synchronized(lock){
                        if(OneShotTimer.this.delayMs >= 0){
                            complete = stop();
                        }
                    }
                    if(complete && action != null){
                        action.invoke(state);
                    }
                }
            }, delay);
        }
    }

    /**
     * Returns true only for the call that cancels an active timer; later calls, or calls before
     * start, return false.
     */
    public boolean stop(){

        synchronized(lock){
            if(timer == null){
                return false;
            }

            timer.cancel();
            timer = null;
            return true;
        }
    }
}
