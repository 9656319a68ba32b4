/*
 * Decides from a stream of peak levels whether a user is speaking, using a window of recent
 * readings. update first empties the window if three seconds or more have passed since the last
 * call. It then appends the reading and judges speaking once more than QUEUE_SIZE readings are
 * held.
 */
package com.valbetro.mvm.model.user;

import java.util.LinkedList;
import java.util.Queue;

public class PeakMeterDetector {

    private Queue<Integer> peakLevelQueue = new LinkedList<Integer>();
    /**
     * Starts at zero, so the first update always finds three seconds elapsed and clears the
     * window.
     */
    private long prevUpdateTime = 0;

    public boolean bSpeaking = false;

    private final static int QUEUE_SIZE = 10;
    private final static int SPEAKING_AVERAGE_OVER = 10;
    private final static int CLEAR_TIME = 3;

    /**
     * When the window holds eleven readings averaging 10 or more, it returns true and empties the
     * window, so the next ten calls return false while it refills. Otherwise it just drops the
     * oldest reading.
     */
    public boolean update(int peakLevel) {
        checkClearTimer();

        peakLevelQueue.offer(peakLevel);
        bSpeaking = false;
        if (QUEUE_SIZE < peakLevelQueue.size()) {
            if (average() >= SPEAKING_AVERAGE_OVER) {
                bSpeaking = true;
            }
            peakLevelQueue.poll().intValue();

            if (bSpeaking) {
                peakLevelQueue.clear();
            }
        }

        return bSpeaking;
    }

    private float average() {
        int sum = 0;
        for (int peakLevel : peakLevelQueue) {
            sum += peakLevel;
        }

        return (float) sum / peakLevelQueue.size();
    }

    private void checkClearTimer() {
        long currentTime = System.currentTimeMillis();
        if(currentTime - prevUpdateTime >= CLEAR_TIME * 1000) {
            peakLevelQueue.clear();
        }
        prevUpdateTime = currentTime;
    }
}
