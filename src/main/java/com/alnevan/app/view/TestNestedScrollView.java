/*
 * Lets a NestedScrollView decide whether to take vertical drags from its children. Moves are
 * summed from the last down event, and a drag counts as vertical once its total vertical distance
 * reaches the touch slop and is larger than its total horizontal distance. A vertical drag is
 * always taken unless setNeedScroll(true) is set; in that case it is taken only when
 * setIsTop(true) is also set and the finger moves down.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class TestNestedScrollView extends NestedScrollView {
    private boolean needScroll =false;
    private boolean isTop =false;
    private float lastX,lastY;
    private int touchSlop;
    private float totalDx, totalDy;

    public TestNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        touchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public TestNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts from zero totals, and the down event still goes to the
                // parent class below so its own scrolling state is set up.
                totalDx = totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                // A positive dy means the finger moved down since the last move event.
                int dy = (int) (currentY - lastY);
                totalDx += Math.abs(currentX - lastX);
                totalDy +=Math.abs(currentY-lastY);
                lastX = currentX;
                lastY = currentY;

                // For example, moves of (3, 5) and then (2, 6) give totalDx 5 and totalDy 11; with
                // a touch slop of 8 the drag counts as vertical.
                if(totalDx<totalDy&&totalDy>=touchSlop){

                    Log.e( "test_slide","属于上下滑动" );

                    // When needScroll is set, the child keeps the drag unless the pull-down
                    // condition below is met.
                    if(needScroll){
                        //需要处理scrollview以及listview的滑动事件冲突
                        Log.e( "test_slide","tab 在顶点" );

                        if(isTop){
                            Log.e( "test_slide","listview也在顶点" );
                            if(dy>0){
                                Log.e( "test_slide","下滑" );
                                ev.setAction( MotionEvent.ACTION_CANCEL );//屏蔽子控件的滑动效果
                                ev.setAction( MotionEvent.ACTION_DOWN );

                                // Returning true takes the gesture away from the child, so this
                                // view scrolls instead.
                                return true;

                            }else {
                                Log.e( "test_slide","上滑" );
                            }
                        }
                        return false;
                    }
                    // Without needScroll, every vertical drag is taken by this view.
                    return true;
                }else {
                    //不符合上下滑动的时候
                    return false;
                }

        }
        return super.onInterceptTouchEvent( ev );
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged( l, t, oldl, oldt );


    }

    /**
     * Set by the owner to say whether the inner list is scrolled to its top.
     */
    public void setIsTop(boolean isTop) {
        this.isTop =isTop;

    }
    public void setNeedScroll(boolean needScroll){
        this.needScroll = needScroll;
    }
}
