/*
 * A drawer container with two children named by XML attributes: a handle that stays visible and a
 * content view that slides with it. A touch on the handle starts tracking in
 * onInterceptTouchEvent, and onTouchEvent drags the handle through moveHandle. On release,
 * animateToPosition picks a direction and posts timed frame messages, which doAnimation turns into
 * physics steps until finishOpen or finishClose snaps the handle to a rest position. The opened,
 * tracking and animating flags are shared by layout, drawing and touch code, and the handle
 * position is its top edge when vertical or its left edge when horizontal.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.epson.gps.sportsmonitor.R;

/**
 * Container that allows the user to drag or fling a content view off screen. A
 * user may
 * only interact with the content when it is physically visible. When a drawer
 * is
 * closed, only a handle is visible.
 * <p>
 * Two orientations of drawer are available: vertical (default) and horizontal.
 * The content view may only be a single child.
 */
public class MySlidingDrawer extends ViewGroup {

    // XML
    private final int handleId;
    private final int contentId;
    /**
     * Id of an optional ImageView on the handle. It shows openedIconRes while the drawer is closed
     * and closedIconRes while it is open; an icon id of 0 leaves the picture unchanged.
     */
    private int handleImageId;
    private int openedIconRes;
    private int closedIconRes;

    View handle;
    private View content;

    private ImageView handleImage;

    /**
     * Scratch rectangle for the handle's hit area, reused by touch interception and moveHandle
     * rather than allocated per event.
     */
    private final Rect hitRect = new Rect();

    /**
     * Set by finishOpen and cleared by finishClose. The rest position used in onLayout and the
     * fling rules both depend on it.
     */
    boolean opened;
    /**
     * Set from touch-down or prepareTracking until releaseTracking. While it is set, onLayout
     * returns early so a relayout cannot reset the dragged handle.
     */
    private boolean tracking;
    /**
     * When true, touches are neither intercepted nor acted on, but onTouchEvent still consumes
     * them.
     */
    boolean locked;

    private VelocityTracker velocityTracker;

    boolean vertical;

    /**
     * Distance from the handle's leading edge to the finger at touch-down. Moves place the handle
     * at the finger position minus this value.
     */
    private int touchOffset;
    /**
     * Handle size cached by the last onLayout and used for the travel limits.
     */
    private int handleHeight;
    private int handleWidth;

    /**
     * Pixel offsets along the slide axis. topOffset is the handle's open rest position, and
     * endOffset shifts the closed rest position. For example, height 800, handle 60 and endOffset
     * 20 give a closed top of 760.
     */
    int endOffset;
    int topOffset;

    private boolean soundEffectsEnabled;

    boolean singleTapEnabled;

    private SelectableMarker openListener;
    private UpdatableMarker closeListener;
    private ValidatableMarker scrollListener;

    /**
     * Receives the handle top after each move in vertical mode.
     */
    private IntCallback onChangePositionListener;

    /**
     * Animation state: position is the handle's leading edge in pixels, and velocity and
     * acceleration are per second, because doAnimation converts elapsed milliseconds to seconds.
     * The two frame times are uptime milliseconds.
     */
    boolean animating;
    long nextFrameTime;
    long lastFrameTime;
    float velocity;
    float acceleration;
    float position;

    private final Rect invalidateRect = new Rect();

    /**
     * Pixel thresholds scaled from density-independent values in the constructor.
     */
    private final int tapSlop;
    private final int minFlingVelocity;
    private final int maxVelocityX;
    private final int flingThreshold;
    private final int maxAnimationVelocity;
    private final int velocityUnits;

    /**
     * Target for message 1000, the animation frame message posted by animateToPosition and
     * doAnimation.
     */
    final Handler handler = new DrawerHandler(this);

    /**
     * Creates a new SlidingDrawer from a specified set of attributes defined in
     * XML.
     *
     * @param context
     *            The application's environment.
     * @param attrs
     *            The attributes defined in XML.
     */
    public MySlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Attribute indices are positions within the R.styleable.SlidingDrawer array, so the two
        // must stay in the same order.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingDrawer, 0, 0);

        // Attribute 8 equal to 1, which is also the default, selects vertical sliding; any other
        // value selects horizontal.
        vertical = a.getInt(8, 1) == 1;
        endOffset = (int) a.getDimension(2, 0.0f);
        topOffset = (int) a.getDimension(9, 0.0f);
        soundEffectsEnabled = a.getBoolean(0, true);
        singleTapEnabled = a.getBoolean(1, true);

        // An id of 0 means the attribute is absent. Handle and content are both required and must
        // differ, otherwise construction throws.
        final int handleId = a.getResourceId(4, 0);
        if (handleId == 0) {
            throw new IllegalArgumentException("The handle attribute is required and must refer "
                    + "to a valid child.");
        }

        final int contentId = a.getResourceId(3, 0);
        if (contentId == 0) {
            throw new IllegalArgumentException("The content attribute is required and must refer "
                    + "to a valid child.");
        }

        if (handleId == contentId) {
            throw new IllegalArgumentException("The content and handle attributes must refer "
                    + "to different children.");
        }

        // Optional ids, where 0 means none.
        this.handleImageId = a.getResourceId(7, 0);

        this.openedIconRes = a.getResourceId(5, 0);
        this.closedIconRes = a.getResourceId(6, 0);

        this.handleId = handleId;
        this.contentId = contentId;

        // Converts dp to pixels, rounding to the nearest. At density 1.5, 100 becomes (int)(150 +
        // 0.5) = 150 and 6 becomes (int)(9 + 0.5) = 9.
        final float density = getResources().getDisplayMetrics().density;
        tapSlop = (int) ((6 * density) + 0.5f);
        minFlingVelocity = (int) ((100 * density) + 0.5f);
        maxVelocityX = (int) ((150 * density) + 0.5f);
        flingThreshold = (int) ((200 * density) + 0.5f);
        maxAnimationVelocity = (int) ((2000 * density) + 0.5f);
        velocityUnits = (int) ((1000 * density) + 0.5f);

        // Recycled only after every attribute has been read.
        a.recycle();

        setAlwaysDrawnWithCacheEnabled(false);
    }

    @Override
    protected void onFinishInflate() {
        // The children are looked up only after inflation, and a missing child throws. Clicks on
        // the handle go to a DrawerToggleListener bound to this drawer.
        handle = findViewById(handleId);
        if (handle == null) {
            throw new IllegalArgumentException(
                    "The handle attribute is must refer to an existing child.");
        }
        handle.setOnClickListener(new DrawerToggleListener(this));

        content = findViewById(contentId);
        if (content == null) {
            throw new IllegalArgumentException(
                    "The content attribute is must refer to an existing child.");
        }
        // Content starts hidden, matching the closed state that opened defaults to.
        content.setVisibility(GONE);

        this.handleImage = (ImageView) findViewById(handleImageId);
        // Shows the closed-state picture on the handle image.
        updateHandleIcon();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Exact or at-most sizes are required, because the content is given the space left over
        // after the handle.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
        }

        final View handle = this.handle;
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        // Content gets the axis length minus the handle and topOffset. For example, a height spec
        // of 800 with handle 60 and topOffset 40 gives 700, using the parent's mode.
        if (vertical) {
            int height = heightSpecSize - handle.getMeasuredHeight() - topOffset;
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, heightSpecMode));
        } else {
            int width = widthSpecSize - handle.getMeasuredWidth() - topOffset;
            content.measure(MeasureSpec.makeMeasureSpec(width, widthSpecMode), heightMeasureSpec);
        }

        // The drawer's own size comes from its layout params rather than the spec. MATCH_PARENT
        // takes the spec size; WRAP_CONTENT adds handle and content along the slide axis and takes
        // the larger of the two across it; a fixed value is used as is.
        final int widthSizeOrig = getLayoutParams().width;
        final int heightSizeOrig = getLayoutParams().height;

        int widthSize = widthSpecSize;
        int heightSize = heightSizeOrig;

        switch (widthSizeOrig) {
            case ViewGroup.LayoutParams.MATCH_PARENT:
                // do nothing
                break;
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                if (vertical) {
                    widthSize = handle.getMeasuredWidth() > content.getMeasuredWidth() ? handle
                            .getMeasuredWidth() : content.getMeasuredWidth();
                }
                else {
                    widthSize = handle.getMeasuredWidth() + content.getMeasuredWidth();
                }
                break;
            default:
                widthSize = widthSizeOrig;
                break;
        }

        switch (heightSize) {
            case ViewGroup.LayoutParams.MATCH_PARENT:
                heightSize = heightSpecSize;
                break;
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                if (vertical) {
                    heightSize = handle.getMeasuredHeight() + content.getMeasuredHeight();
                }
                else {
                    heightSize = handle.getMeasuredHeight() > content.getMeasuredHeight() ? handle
                            .getMeasuredHeight() : content.getMeasuredHeight();
                }
                break;
            default:
                // do nothing
                break;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        final View handle = this.handle;
        final boolean isVertical = this.vertical;

        drawChild(canvas, handle, drawingTime);

        // While dragging or animating, the content is drawn explicitly just past the handle so it
        // moves with it, from its drawing cache when one exists.
        if (tracking || animating) {
            final Bitmap cache = content.getDrawingCache();
            if (cache != null) {
                if (isVertical) {
                    canvas.drawBitmap(cache, 0, handle.getBottom(), null);
                }
                else {
                    canvas.drawBitmap(cache, handle.getRight(), 0, null);
                }
            }
            else {
                // Without a cache, the canvas is shifted by the handle's distance from its open
                // position. Content laid out at topOffset + handleHeight then lands at handleTop +
                // handleHeight.
                canvas.save();
                canvas.translate(isVertical ? 0 : handle.getLeft() - topOffset,
                        isVertical ? handle.getTop() - topOffset : 0);
                drawChild(canvas, content, drawingTime);
                canvas.restore();
            }
        }
        else if (opened) {
            drawChild(canvas, content, drawingTime);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Returning here keeps the handle where the drag left it.
        if (tracking) {
            return;
        }

        final int width = r - l;
        final int height = b - t;

        final View handle = this.handle;

        final int handleWidth = handle.getMeasuredWidth();
        final int handleHeight = handle.getMeasuredHeight();

        int handleLeft;
        int handleTop;

        final View content = this.content;

        // The handle is centered across the slide axis and placed along it at topOffset when open,
        // or at the closed rest position otherwise. Content is always laid out at its open
        // position; visibility and dispatchDraw decide whether and where it appears.
        if (vertical) {
            handleLeft = (width - handleWidth) / 2;
            handleTop = opened ? topOffset : height - handleHeight + endOffset;
            content.layout(0, topOffset + handleHeight, content.getMeasuredWidth(),
                    topOffset + handleHeight + content.getMeasuredHeight());
        }
        else {
            handleLeft = opened ? topOffset : width - handleWidth + endOffset;
            handleTop = (height - handleHeight) / 2;
            content.layout(topOffset + handleWidth, 0, topOffset + handleWidth
                    + content.getMeasuredWidth(), content.getMeasuredHeight());
        }

        handle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
        this.handleHeight = handle.getHeight();
        this.handleWidth = handle.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        final Rect hitRect = this.hitRect;
        final View handle = this.handle;

        handle.getHitRect(hitRect);

        // Outside the handle, touches go to the children unless a drag is already in progress.
        if (!tracking && !hitRect.contains((int) x, (int) y)) {
            return false;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            tracking = true;
            handle.setPressed(true);
            // Must be called before prepareTracking()
            ensureContentLaidOut();

            // The finger's offset from the handle edge is kept, so later moves do not make the
            // handle jump under the finger.
            if (vertical) {
                final int top = this.handle.getTop();
                touchOffset = (int) y - top;
                prepareTracking(top);
            }
            else {
                final int left = this.handle.getLeft();
                touchOffset = (int) x - left;
                prepareTracking(left);
            }
            velocityTracker.addMovement(event);
        }

        // Any event inside the handle, or any event during a drag, is claimed for onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (locked) {
            return true;
        }

        if (tracking) {
            velocityTracker.addMovement(event);
            final int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    moveHandle((int) (vertical ? event.getY() : event.getX()) - touchOffset);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {

                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is computed over a density-scaled unit time.
                    velocityTracker.computeCurrentVelocity(velocityUnits);

                    float yVelocity = velocityTracker.getYVelocity();
                    float xVelocity = velocityTracker.getXVelocity();
                    boolean negative;

                    final boolean vertical = this.vertical;
                    // The sign comes from the slide axis. The cross-axis speed is made positive
                    // and capped at maxVelocityX before hypot combines the two. At density 2, y
                    // -300 and x 500 become x 300, giving magnitude 424.3 and signed velocity
                    // -424.3.
                    if (vertical) {
                        negative = yVelocity < 0;
                        if (xVelocity < 0) {
                            xVelocity = -xVelocity;
                        }
                        if (xVelocity > maxVelocityX) {
                            xVelocity = maxVelocityX;
                        }
                    }
                    else {
                        negative = xVelocity < 0;
                        if (yVelocity < 0) {
                            yVelocity = -yVelocity;
                        }
                        if (yVelocity > maxVelocityX) {
                            yVelocity = maxVelocityX;
                        }
                    }

                    float velocity = (float) Math.hypot(xVelocity, yVelocity);

                    if (negative) {
                        velocity = -velocity;
                    }

                    final int handleTop = handle.getTop();
                    final int handleLeft = handle.getLeft();

                    // A slow release near the rest position counts as a tap: within tapSlop of
                    // topOffset when open, or of the closed position when closed. With sound
                    // effects on, a tap clicks and animates fully to the other state; otherwise,
                    // and for every other release, animateToPosition decides from position and
                    // velocity.
                    if (Math.abs(velocity) < minFlingVelocity) {

                        if (vertical ? (opened && handleTop < tapSlop + topOffset)
                                || (!opened && handleTop > endOffset + getBottom() - getTop()
                                        - handleHeight - tapSlop) : (opened && handleLeft < tapSlop
                                + topOffset)
                                || (!opened && handleLeft > endOffset + getRight() - getLeft()
                                        - handleWidth - tapSlop)) {

                            if (soundEffectsEnabled) {
                                playSoundEffect(SoundEffectConstants.CLICK);
                                if (opened) {
                                    animateClose(vertical ? handleTop : handleLeft);
                                }
                                else {
                                    animateOpen(vertical ? handleTop : handleLeft);
                                }
                            }
                            else {
                                animateToPosition(vertical ? handleTop : handleLeft, velocity,
                                        false);
                            }
                        }
                        else {
                            animateToPosition(vertical ? handleTop : handleLeft, velocity, false);
                        }
                    }
                    else {
                        animateToPosition(vertical ? handleTop : handleLeft, velocity, false);
                    }

                }
                    break;
            }
        }
        else if (content.isShown() && content.getX() < event.getX()
                && content.getY() < event.getY()) {
            // When idle with content shown, touches below and to the right of the content's origin
            // go to the default handler and are consumed.
            super.onTouchEvent(event);
            return true;
        }

        return tracking || animating || super.onTouchEvent(event);
    }

    /**
     * Animates the drawer closed, starting from the given handle position.
     */
    final void animateClose(int position) {
        prepareTracking(position);
        // Positive full-speed velocity with always set makes an open drawer accelerate toward the
        // closed end.
        animateToPosition(position, maxAnimationVelocity, true);
    }

    /**
     * Animates the drawer open, starting from the given handle position.
     */
    final void animateOpen(int position) {
        prepareTracking(position);
        // Negative full-speed velocity with always set makes a closed drawer accelerate toward
        // topOffset.
        animateToPosition(position, -maxAnimationVelocity, true);
    }

    /**
     * 
     * @param position
     *            of handle (= for left/right top offset)
     * @param velocity
     *            of fling
     * @param always
     *            animate
     */
    private void animateToPosition(int position, float velocity, boolean always) {
        this.position = position;
        this.velocity = velocity;

        // An open drawer heads closed, with positive acceleration, if forced, if flung past
        // flingThreshold, or if dragged more than one handle beyond topOffset without a strong
        // opening fling; otherwise it returns open.
        if (opened) {
            if (always || velocity > flingThreshold
                    || position > topOffset
                            + (vertical ? handleHeight : handleWidth) && velocity > -flingThreshold) {
                acceleration = maxAnimationVelocity;
                // Velocity pointing against the chosen direction is dropped to 0, so the animation
                // never starts by moving the wrong way.
                if (velocity < 0) {
                    this.velocity = 0;
                }
            }
            else {
                acceleration = -maxAnimationVelocity;
                if (velocity > 0) {
                    this.velocity = 0;
                }
            }
        }
        else {
            // A closed drawer stays closed only when not forced and either flung past
            // flingThreshold or released in the far half without a strong opening fling. At
            // density 2 with height 800, top 300 and velocity -100 pass neither test, so
            // acceleration becomes -4000 and the drawer opens.
            if (!always && (velocity > flingThreshold
                    || position > (vertical ? getHeight() : getWidth()) / 2
                            && velocity > -flingThreshold)) {
                acceleration = maxAnimationVelocity;
                if (velocity < 0) {
                    this.velocity = 0;
                }
            }
            else {
                acceleration = -maxAnimationVelocity;
                if (velocity > 0) {
                    this.velocity = 0;
                }
            }
        }

        long now = lastFrameTime = SystemClock.uptimeMillis();
        // Frames are 1000 / 60 = 16 ms apart in integer math.
        nextFrameTime = now + 1000 / 60;

        animating = true;
        // Pending frame messages are cleared first, so only one chain of frames runs at a time.
        handler.removeMessages(1000);
        handler.sendMessageAtTime(handler.obtainMessage(1000), nextFrameTime);

        // Tracking ends here, so onLayout works again and the velocity tracker is released.
        releaseTracking();
    }

    /**
     * Starts a fresh velocity tracker. If closed, it primes the animation at the closed rest
     * position, moves the handle there, marks animating and clears pending frames without posting
     * one; the next animateToPosition replaces velocity and acceleration. If open, any running
     * animation stops and the handle moves to the given position.
     */
    private void prepareTracking(int position) {
        tracking = true;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        boolean opening = !opened;
        if (opening) {
            final int maxAnimationVelocity = this.maxAnimationVelocity;

            acceleration = maxAnimationVelocity;
            this.velocity = flingThreshold;

            this.position = endOffset + (vertical ? getHeight() - handleHeight : getWidth()
                    - handleWidth);

            moveHandle((int) this.position);

            this.animating = true;
            this.handler.removeMessages(1000);
            long now = this.lastFrameTime = SystemClock.uptimeMillis();
            nextFrameTime = now + 1000 / 60;

            this.animating = true;
        }
        else {
            if (animating) {
                this.animating = false;
                this.handler.removeMessages(1000);
            }
            moveHandle(position);
        }
    }

    private void releaseTracking() {
        handle.setPressed(false);
        tracking = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class's name to accessibility services.
        event.setClassName(MySlidingDrawer.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(MySlidingDrawer.class.getName());
    }

    /**
     * Moves the handle based on the specified parameters.
     * -10001 snaps it to the opened position, -10002 to the closed position.
     *
     * @param position
     *            The new
     *            {@link #getTop() top} or {@link #getLeft() left}
     *            value of the handle.
     */
    final void moveHandle(int position) {
        final View handle = this.handle;

        if (vertical) {
            if (position == -10001) {
                final int topOffset = this.topOffset;
                handle.offsetTopAndBottom(topOffset - handle.getTop());
                invalidate();
            }
            else if (position == -10002) {
                handle.offsetTopAndBottom(endOffset + getBottom() - getTop() - handleHeight
                        - handle.getTop());
                invalidate();
            }
            else {
                final Rect frame = this.hitRect;
                final int framedTop = handle.getTop();

                // Other positions are clamped to the travel range. For example, with topOffset 0,
                // endOffset 0, height 800 and handle 60, a handle at top 700 asked to move to 900
                // gets offset 40 and ends at 740.
                int offset = position - framedTop;
                if (position < topOffset) {
                    offset = topOffset - framedTop;
                }
                else if (offset > endOffset + getBottom() - getTop() - handleHeight - framedTop) {
                    offset = endOffset + getBottom() - getTop() - handleHeight - framedTop;
                }

                handle.offsetTopAndBottom(offset);

                handle.getHitRect(frame);

                // Repaints the union of the new handle area, its previous area (shifted back by
                // offset) and a full-width strip of content height under the old handle, so both
                // the handle and the content following it are redrawn.
                final Rect region = invalidateRect;
                region.set(frame);
                region.union(
                        frame.left,
                        frame.top - offset,
                        frame.right,
                        frame.bottom - offset);
                region.union(
                        0,
                        frame.bottom - offset,
                        getWidth(),
                        frame.bottom - offset + content.getHeight());

                invalidate(region);
            }

            // Only the vertical path notifies the position listener, passing the handle top.
            if (null != onChangePositionListener) {
                onChangePositionListener.onValueSelected(getPosition());
            }
        }
        else {
            if (position == -10001) {
                final int topOffset = this.topOffset;
                handle.offsetLeftAndRight(topOffset - handle.getLeft());
                invalidate();
            }
            else if (position == -10002) {
                handle.offsetLeftAndRight(endOffset + getRight() - getLeft() - handleWidth
                        - handle.getLeft());
                invalidate();
            }
            else {
                final Rect frame = this.hitRect;
                final int framedLeft = handle.getLeft();

                int offset = position - framedLeft;

                // Same clamping as the vertical branch, applied to the left edge.
                if (position < topOffset) {
                    offset = topOffset - framedLeft;
                }
                else if (offset > endOffset + getRight() - getLeft() - handleWidth - framedLeft) {
                    offset = endOffset + getRight() - getLeft() - handleWidth - framedLeft;
                }

                handle.offsetLeftAndRight(offset);

                handle.getHitRect(frame);

                final Rect region = invalidateRect;
                region.set(frame);
                region.union(
                        frame.left - offset,
                        frame.top,
                        frame.right - offset,
                        frame.bottom);
                region.union(
                        frame.right - offset,
                        0,
                        frame.right - offset + content.getWidth(),
                        getHeight());

                invalidate(region);
            }
        }
    }

    /**
     * Ensures that the contents of the sliding drawer have been laid out
     * before tracking begins.
     */
    final void ensureContentLaidOut() {
        // Returns early while animating. prepareTracking sets animating when the drawer is closed,
        // which is why touch-down calls this method before it.
        if (animating) {
            return;
        }
        final View content = this.content;
        if (content.isLayoutRequested()) {

            // It happens that we can receive a touch event before onMeasure() is called
            // this ensures that the content of the drawer has been measured before being laid out

            if (vertical) {
                // Content is measured exactly to the space between the open handle position and
                // the far edge, then laid out there.
                final int handleHeight = this.handleHeight;
                int height = getBottom() - getTop() - handleHeight - topOffset;
                content.measure(
                        MeasureSpec.makeMeasureSpec(getRight() - getLeft(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

                content.layout(0, topOffset + handleHeight, content.getMeasuredWidth(), topOffset
                        + handleHeight + content.getMeasuredHeight());
            }
            else {
                final int handleWidth = handle.getWidth();
                content.measure(MeasureSpec.makeMeasureSpec(getRight() - getLeft() - handleWidth
                        - topOffset, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                        getBottom() - getTop(), MeasureSpec.EXACTLY));
                content.layout(topOffset + handleWidth, 0, topOffset + handleWidth
                        + content.getMeasuredWidth(), content.getMeasuredHeight());
            }
        }

        // Notifies the content's pre-draw listeners before any drawing. Without hardware
        // acceleration a drawing cache is built for dispatchDraw to blit, and the content is then
        // set GONE.
        final ViewTreeObserver observer = content.getViewTreeObserver();
        observer.dispatchOnPreDraw();

        if (!content.isHardwareAccelerated()) {
            content.buildDrawingCache();
        }
        content.setVisibility(View.GONE);
    }

    /**
     * Advances the running animation by one frame and schedules the next one,
     * or finishes it once the handle passes the closed or opened position.
     */
    void doAnimation() {
        if (!animating) {
            return;
        }

        long now = SystemClock.uptimeMillis();
        // Constant-acceleration step over the real elapsed time in seconds. From 300 with velocity
        // 0 and acceleration -4000, a 16 ms frame gives 300 - 0.5 × 4000 × 0.016² ≈ 299.49, with
        // velocity -64.
        float elapsed = (now - lastFrameTime) / 1000.0f;
        float position = this.position;
        float velocity = this.velocity;
        float acceleration = this.acceleration;
        this.position = position + velocity * elapsed + 0.5f * acceleration * elapsed * elapsed;
        this.velocity = velocity + acceleration * elapsed;
        lastFrameTime = now;

        // Reaching the far edge (within 1 px) or passing topOffset ends the animation in the
        // matching rest state.
        if (this.position >= endOffset + (vertical ? getHeight() : getWidth()) - 1) {
            animating = false;
            finishClose();
            return;
        }
        if (this.position < topOffset) {
            animating = false;
            finishOpen();
            return;
        }

        moveHandle((int) this.position);
        // The next frame time advances from the scheduled time rather than from now, so frame
        // delays do not pile up.
        nextFrameTime += 1000 / 60;
        handler.sendMessageAtTime(handler.obtainMessage(1000), nextFrameTime);
    }

    final void finishClose() {
        int offsetPosition = -10002;
        moveHandle(offsetPosition);

        final View content = this.content;

        // Content is hidden and its cache dropped. State and icon change only if the drawer was
        // open.
        content.setVisibility(View.GONE);
        content.destroyDrawingCache();

        if (!opened) {
            return;
        }
        opened = false;
        updateHandleIcon();
    }

    final void finishOpen() {
        int offsetPosition = -10001;
        moveHandle(offsetPosition);
        // Content becomes visible first. When the state actually changes, the handle picture
        // switches to closedIconRes if one is set.
        content.setVisibility(View.VISIBLE);

        if (!opened) {
            opened = true;
            if (this.handleImage != null) {
                if (this.closedIconRes != 0) {
                    this.handleImage.setImageResource(this.closedIconRes);
                }
            }
        }
    }

    /**
     * Sets the listener that receives a notification when the drawer becomes
     * open.
     *
     * @param onDrawerOpenListener
     *            The listener to be notified when the drawer is opened.
     */
    public void setOnDrawerOpenListener(
            SelectableMarker onDrawerOpenListener) {
        openListener = onDrawerOpenListener;
    }

    /**
     * Sets the listener that receives a notification when the drawer becomes
     * close.
     *
     * @param onDrawerCloseListener
     *            The listener to be notified when the drawer is closed.
     */
    public void setOnDrawerCloseListener(
            UpdatableMarker onDrawerCloseListener) {
        closeListener = onDrawerCloseListener;
    }

    /**
     * Sets the listener that receives a notification when the drawer starts or
     * ends a scroll.
     *
     * @param onDrawerScrollListener
     *            The listener to be notified when scrolling starts or stops.
     */
    public void setOnDrawerScrollListener(ValidatableMarker onDrawerScrollListener) {
        scrollListener = onDrawerScrollListener;
    }

    /**
     * Gets the current handle used to open and close the drawer.
     *
     * @return The handle.
     */
    public View getHandle() {
        return handle;
    }

    /**
     * Gets the current content.
     *
     * @return The content.
     */
    public View getContent() {
        return content;
    }

    public int getHeightHandle() {
        return handle.getHeight();
    }

    public int getHeightContentContainer() {
        // Height of the content's llMenu child, or 0 when the content has no such child.
        final View c = content.findViewById(R.id.llMenu);
        return (c == null) ? 0 : c.getHeight();
    }

    public void setTopOffset(float topOffset) {
        // The fraction is dropped by the int cast. Later layout, moves and animation frames all
        // read the new value.
        this.topOffset = (int) topOffset;
        invalidate();
    }

    public int getPosition() {
        // Handle top edge in both orientations.
        return handle.getTop();
    }

    public void setOnChangePositionListener(IntCallback onChangePositionListener) {
        this.onChangePositionListener = onChangePositionListener;
    }

    private void updateHandleIcon() {
        // Runs after inflation and after closing. It shows openedIconRes only when both the image
        // and the icon exist.
        if (this.handleImage != null) {
            if (this.openedIconRes != 0) {
                this.handleImage.setImageResource(this.openedIconRes);
            }
        }
    }
}
