/*
 * Forwards Android finger and stylus MotionEvents to a native object created from a Domain and
 * held through the handle m_cpp. Each event is sent as its batched historical samples first, then
 * its current sample, with times converted from milliseconds to seconds and the view height passed
 * along. Finger events go through processTouchEvent with every pointer. Pen and eraser events go
 * through processPenEvent with one pointer plus pressure. The on* handlers return true so the view
 * keeps receiving the rest of the gesture.
 */
package com.evrinex.ak;

import android.view.MotionEvent;
import android.view.View;

public class TranslateEvent
{
    /**
     * Handle returned by create and passed back on every native call; it is set only in the
     * constructor.
     */
    private long  m_cpp;
    private native long create(Domain domainAK);    
    private native void createPenEvent(long cpp, int action, float x, float y, int height, float pressure, boolean eraser, double time);
    private native void startHistoricalPenData(long cpp, int size);
    private native void historicalPenData(long cpp, float x, float y, int height, float pressure, double time);
    private native void startTouchEvent(long cpp, int action, int size, int index);
    private native void startHistoricalTouchData(long cpp, int pointerCount, int historySize);
    private native void historicalTouchData(long cpp, int pID, float x, float y, int height, double time);
    private native void pointerData(long cpp, int nPointer, int pID, float x, float y, int height, double time);
    private native void terminatePenInteraction(long cpp);

    private static String TAG = "TranslateEvent";
    
    public TranslateEvent(Domain domainAK)
    {
        m_cpp = create(domainAK);
    }
    
    /**
     * Sends samples for pointer 0 only: first a header with the history count, then each
     * historical point, then the current point mapped to pen action 0 for down, 1 for move or 2
     * for up.
     */
    private void processPenEvent(MotionEvent event, int nHeight, boolean eraser)
    {
        int nSizeHist = event.getHistorySize();
        if (nSizeHist > 0) 
        {
            startHistoricalPenData(m_cpp, nSizeHist);
            
            for(int h=0; h < nSizeHist; h++)
            {
                float x = event.getHistoricalX(0, h);
                float y = event.getHistoricalY(0, h);
                float pressure = event.getHistoricalPressure(0, h);
                
                // Event times are in milliseconds; multiplying by 0.001 gives seconds, so 12345 ms
                // becomes 12.345.
                double dTime = 0.001 * event.getHistoricalEventTime(h);
                historicalPenData(m_cpp, x, y, nHeight, pressure, dTime);
            }
        }
        
        assert(event.getPointerCount() == 1);
        
        float x = event.getX(), y = event.getY(), pressure = event.getPressure();
        double dTime = 0.001 * event.getEventTime();
                
        int penAction = -1;
        
        int action = event.getActionMasked();
        switch(action)
        {
            case MotionEvent.ACTION_DOWN        : // first pointer down and touching the screen 
            case MotionEvent.ACTION_POINTER_DOWN: // additional pointer while at least one is already down
                penAction = 0;
                break;
            case MotionEvent.ACTION_MOVE        : // any pointer is moved
                penAction = 1;
                break;
            case MotionEvent.ACTION_UP          : // last pointer up
            case MotionEvent.ACTION_POINTER_UP  : // one pointer up while others are still down
                penAction = 2;
                break;
            default                               : // ACTION_CANCEL, ACTION_OUTSIDE, hover and scroll actions
                break;
        }
        
        // Cancel, outside, hover and scroll events send no current point, although their
        // historical points have already been sent above.
        if(penAction >= 0)
            createPenEvent(m_cpp, penAction, x, y, nHeight, pressure, eraser, dTime);
    }
    
    /**
     * touchAction is the action code: 0 down, 1 move, 2 up, 3 cancel.
     */
    private void processTouchEvent(MotionEvent event, int nHeight, int touchAction)
    {
        // Historical samples go out time by time, with one entry per pointer each time. That makes
        // nPointerCount * nSizeHist calls after startHistoricalTouchData; for example, 2 pointers
        // with 3 history entries give 6 calls.
        int nPointerCount = event.getPointerCount();
        
        int nSizeHist = event.getHistorySize();
        if (nSizeHist > 0) 
        {
            startHistoricalTouchData(m_cpp, nPointerCount, nSizeHist);
            
            for(int h=0; h < nSizeHist; h++)
            {
                double dTime = 0.001 * event.getHistoricalEventTime(h);
                
                for (int nPointer = 0; nPointer < nPointerCount; nPointer++) 
                {
                    int pID  = event.getPointerId(nPointer);
                    float x  = event.getHistoricalX(nPointer, h);
                    float y  = event.getHistoricalY(nPointer, h);
                    
                    historicalTouchData(m_cpp, pID, x, y, nHeight, dTime);
                }
            }
        }
        
        // For POINTER_DOWN and POINTER_UP, actionIndex names the pointer that went down or up; the
        // native side gets it with the pointer count before the per-pointer data.
        int actionIndex = event.getActionIndex();
        startTouchEvent(m_cpp, touchAction, nPointerCount, actionIndex);
        
        for (int nPointer = 0; nPointer < nPointerCount; nPointer++) 
        {
            int pID  = event.getPointerId(nPointer);
            float x  = event.getX(nPointer);
            float y  = event.getY(nPointer);
            double dTime = 0.001 * event.getEventTime();
            
            // Each pointer is sent with both its index in this event and its ID, because indices
            // can shift between events while an ID stays fixed for as long as that pointer is
            // down.
            pointerData(m_cpp, nPointer, pID, x, y, nHeight, dTime);
        }
    }

    public boolean onTouchFinger(View iv, MotionEvent event) 
    {
        // The height is read on each event, so a resize of the view between events is picked up.
        int nHeight = iv.getHeight();
                
        int action = event.getActionMasked();
        switch(action)
        {
            case MotionEvent.ACTION_DOWN        : // first pointer down and touching the screen 
            case MotionEvent.ACTION_POINTER_DOWN: // additional pointer while at least one is already down
                processTouchEvent(event, nHeight, 0);
                break;
            case MotionEvent.ACTION_MOVE        : // any pointer is moved
                processTouchEvent(event, nHeight, 1);
                break;
            case MotionEvent.ACTION_UP          : // last pointer up
            case MotionEvent.ACTION_POINTER_UP  : // one pointer up while others are still down
                processTouchEvent(event, nHeight, 2);
                break;
            case MotionEvent.ACTION_CANCEL      : // gesture is canceled
                processTouchEvent(event, nHeight, 3);
                break;
            case MotionEvent.ACTION_OUTSIDE     : // touch outside the window's bounds
            default                               : // hover and scroll actions
                break;
        }
        return true;
    }

    public boolean onTouchPen(View iv, MotionEvent event) 
    {
        int nHeight = iv.getHeight();
        processPenEvent(event, nHeight, false);
        return true;
    }
    
    public boolean onTouchPenEraser(View iv, MotionEvent event) 
    {
        int nHeight = iv.getHeight();
        processPenEvent(event, nHeight, true);
        return true;
    }
    
    /**
     * Called apart from the touch handlers to end a pen interaction on the native side.
     */
    public void terminatePenInteraction()
    {
        terminatePenInteraction(m_cpp);
    }
    
}
