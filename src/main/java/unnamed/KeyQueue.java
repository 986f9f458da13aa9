/*
 * Keeps one shared key-input object that turns raw key codes into single-bit flags. enqueueKey
 * writes each flag, including 0 for codes that map to nothing, both into lastState and into a
 * three-slot ring buffer. getState reads the latest flag, and poll takes buffered flags oldest
 * first. clearAll empties the buffer and the latest flag together. Because head equal to tail
 * means empty, the buffer holds at most two flags, and a new write pushes tail forward to drop the
 * oldest one.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyQueue {
    private static KeyQueue instance;
    /**
     * head is the next slot to write and tail the next slot to read; the two are equal only when
     * the buffer is empty.
     */
    private int capacity;
    private int head;
    private int tail;
    private int[] buffer;
    private int lastState;
    
    public static KeyQueue getInstance() {
        if (instance == null) {
            instance = new KeyQueue();
        }
        return instance;
    }
    
    private KeyQueue() {
        capacity = 3;
        tail = 0;
        head = 0;
        buffer = new int[capacity];
    }
    
    /**
     * Maps a key code to its state flag and stores it in the ring buffer.
     */
    public final void enqueueKey(int keyCode) {
        // Codes not matched below leave 0, which is still stored and recorded.
        int state = 0;
        switch (keyCode) {
            case Canvas.KEY_NUM0:
            case 109:
                state = 512;
                break;
            case Canvas.KEY_NUM1:
            case 114:
                state = 1024;
                break;
            case Canvas.KEY_NUM2:
            case 116:
            case -1:
            case 1:
                state = 4;
                break;
            case Canvas.KEY_NUM3:
            case 121:
                state = 4096;
                break;
            case Canvas.KEY_NUM4:
            case 102:
            case 2:
            case -3:
                state = 1;
                break;
            case Canvas.KEY_NUM5:
            case 103:
            case -5:
                state = 16;
                break;
            case Canvas.KEY_NUM6:
            case 104:
            case 5:
            case -4:
                state = 2;
                break;
            case Canvas.KEY_NUM7:
            case 118:
                state = 32768;
                break;
            case Canvas.KEY_NUM8:
            case 98:
            case 6:
            case -2:
                state = 8;
                break;
            case Canvas.KEY_NUM9:
            case 110:
                state = 131072;
                break;
            case -6:
                state = 262144;
                break;
            case -7:
                state = 524288;
                break;
            case 106:
            case 256:
                state = 64;
                break;
            case 117:
            case 128:
                state = 32;
                break;
        }
        // lastState is overwritten by every key and does not depend on what poll has consumed.
        lastState = state;
        buffer[head] = state;
        head++;
        if (head >= capacity) {
            head = 0;
        }
        // A full buffer drops its oldest flag. Starting empty and enqueueing A, B, C: head goes 1,
        // 2, then wraps to 0, which equals tail, so tail moves to 1 and poll returns B and then C.
        if (head == tail) {
            tail++;
            if (tail >= capacity) {
                tail = 0;
            }
        }
    }
    
    public final void clearState() {
        lastState = 0;
    }
    
    public final int getState() {
        return lastState;
    }
    
    public final void resetState() {
        lastState = 0;
    }
    
    public final int poll() {
        // An empty buffer returns 0, the same value an unmapped key produces.
        if (head == tail) {
            return 0;
        }
        int key = buffer[tail];
        tail++;
        if (tail == capacity) {
            tail = 0;
        }
        return key;
    }
    
    public final void clearAll() {
        // Only the indices are reset; old flags stay in the array but are no longer reachable.
        tail = 0;
        head = 0;
        lastState = 0;
    }
}
