/*
 * Draws a horizontal range selector with two draggable thumbs over a row of evenly spaced ticks,
 * and shades everything outside the selected span. Touch events go from onTouchEvent into
 * selectThumb, dragThumb and releaseThumb, which move the Thumb objects, snap them to ticks
 * through tickBar and turn their positions back into leftIndex and rightIndex. Those indices,
 * tickCount and maxDuration are the shared state, and rebuildThumbs and onSizeChanged place a
 * thumb at marginLeft + index / (tickCount - 1) * barLength. The thumbs and tickBar exist only
 * after onSizeChanged or a rebuild call, and the listener is notified when dragging, resizing or
 * the setters change the indices.
 */
package com.taobao.android.minivideo.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sc.lazada.R;

public class RangeBar extends View {

   /**
    * Serves as the field default and as the fallback when the layout gives no thumb image
    * attribute; the pressed constant below names the same resource.
    */
   public static final int DEFAULT_THUMB_IMAGE_NORMAL = R.mipmap.handle_left;

   public static final int DEFAULT_THUMB_IMAGE_PRESSED = R.mipmap.handle_left;

   public TickBar tickBar;

   public ConnectingLine connectingLine;

   public Paint barPaint;

   public Paint dimPaint;

   public Thumb leftThumb;

   public Thumb rightThumb;

   /**
    * Number of ticks, so there are tickCount - 1 gaps between them; positions divide by tickCount
    * - 1, and setTickCount rejects values below 2.
    */
   public int tickCount = 3;

   public float tickHeight = 24;

   public float barWeight = 2;

   public int barColor = -3355444;

   public float connectingLineWeight = 4;

   public int connectingLineColor = -13388315;

   public int thumbImageNormal = DEFAULT_THUMB_IMAGE_NORMAL;

   public int thumbImagePressed = DEFAULT_THUMB_IMAGE_PRESSED;

   public float thumbRadius = -1;

   public int thumbColorNormal = -1;

   public int thumbColorPressed = -1;

   /**
    * Largest allowed gap, in ticks, between the two indices while dragging; onSizeChanged also
    * places the right thumb this many ticks after leftIndex. It stays 0 until setMaxDuration is
    * called.
    */
   public int maxDuration;

   /**
    * While true, setTickCount resets the range to the full bar. activateThumb and setThumbIndices
    * clear it, so a later tick count change keeps the chosen indices if they still fit.
    */
   public boolean firstSetTickCount = true;

   public int defaultWidth = 500;

   public int defaultHeight = 100;

   public int leftIndex = 0;

   /**
    * The initial right index sits eight ticks past the initial left index; initAttributes,
    * setTickCount and onSizeChanged may replace it.
    */
   public int rightIndex = 0 + 8;

   public OnRangeBarChangeListener onRangeBarChangeListener;

   public RangeBar(Context context) {

       super(context);

   }

   public RangeBar(Context context, AttributeSet attrs) {

       super(context, attrs);

       initAttributes(context, attrs);

   }

   public RangeBar(Context context, AttributeSet attrs, int defStyle) {

       super(context, attrs, defStyle);

       initAttributes(context, attrs);

   }

   /**
    * Usable track width is the view width minus half a thumb on each side, so a thumb centred at
    * either end stays inside the view. Example: width 500 with half-width 20 gives 460.
    */
   private float getBarLength() {

       return getWidth() - 2 * getMarginLeft();

   }

   /**
    * Returns 0 before any thumb exists, so a tick bar built before the first onSizeChanged starts
    * at the view's left edge.
    */
   private float getMarginLeft() {

       return leftThumb != null ? leftThumb.getHalfWidth() : 0;

   }

   public int getLeftIndex() {

       return this.leftIndex;

   }

   public int getRightIndex() {

       return this.rightIndex;

   }

   public int getmTickCount() {
       return tickCount;
   }

   public void setmTickCount(int mTickCount) {
       this.tickCount = mTickCount;
   }

   private float getYPos() {

       return getHeight() / 2.0f;

   }

   /**
    * Replaces tickBar with one matching the current size and tick settings; its margin comes from
    * whatever leftThumb is current at the time of the call.
    */
   public final void rebuildTickBar() {

       tickBar = new TickBar(getContext(), getMarginLeft(), getYPos(),

               getBarLength(), tickCount, tickHeight, barWeight, barColor);

       invalidate();

   }

   public final void rebuildConnectingLine() {

       connectingLine = new ConnectingLine(getContext(), getYPos(),

               connectingLineWeight, connectingLineColor
       );

       invalidate();

   }

   /**
    * Creates fresh thumbs, which drops any pressed state, and places each one from its stored
    * index.
    */
   public final void rebuildThumbs() {

       leftThumb = new Thumb(getContext(), getYPos(), thumbColorNormal,

               thumbColorPressed, thumbRadius, thumbImageNormal, thumbImagePressed);

       rightThumb = new Thumb(getContext(), getYPos(), thumbColorNormal,

               thumbColorPressed, thumbRadius, thumbImageNormal, thumbImagePressed);

       float marginLeft = getMarginLeft();

       float barLength = getBarLength();

       // Example: tickCount 11, barLength 1000, marginLeft 20 and leftIndex 2 give x = 2 / 10 *
       // 1000 + 20 = 220.
       leftThumb.setX((leftIndex / ((float) tickCount - 1)) * barLength + marginLeft);

       rightThumb.setX(marginLeft + (rightIndex / ((float) tickCount - 1)) * barLength);

       invalidate();

   }

   public final void initAttributes(Context context, AttributeSet attrs) {

       // The position of each attribute in this array is the index read below: 0 barWeight, 1
       // connectingLineColor, 2 connectingLineWeight, 3 editBarColor, 4 and 5 thumb colours, 6 and
       // 7 thumb images, 8 thumbRadius, 9 tickCount, 10 tickHeight. Reordering the array needs
       // matching index changes.
       TypedArray arr = context.obtainStyledAttributes(attrs, new int[]{

                       R.attr.barWeight,

                       R.attr.connectingLineColor,

                       R.attr.connectingLineWeight,

                       R.attr.editBarColor,

                       R.attr.thumbColorNormal,

                       R.attr.thumbColorPressed,

                       R.attr.thumbImageNormal,

                       R.attr.thumbImagePressed,

                       R.attr.thumbRadius,

                       R.attr.tickCount,

                       R.attr.tickHeight

               }, 0, 0
       );

       try {

           // A tick count below 2 from the layout is ignored and the field default stays; a valid
           // one resets the range to span every tick. When reached from a constructor no listener
           // has been set yet, so the callback below does not fire.
           Integer tickCount = arr.getInteger(9, 3);

           if (isValidTickCount(tickCount)) {

               this.tickCount = tickCount;

               leftIndex = 0;

               rightIndex = this.tickCount - 1;

               if (onRangeBarChangeListener != null) {

                   onRangeBarChangeListener.onIndexChangeListener(this, leftIndex, rightIndex);

               }

           }

           tickHeight = arr.getDimension(10, 24);

           barWeight = arr.getDimension(0, 2);

           barColor = arr.getColor(3, -3355444);

           connectingLineWeight = arr.getDimension(2, 4);

           connectingLineColor = arr.getColor(1, -13388315);

           thumbRadius = arr.getDimension(8, -1);

           thumbImageNormal = arr.getResourceId(6, DEFAULT_THUMB_IMAGE_NORMAL);

           thumbImagePressed =
                   arr.getResourceId(7, DEFAULT_THUMB_IMAGE_PRESSED);

           thumbColorNormal = arr.getColor(4, -1);

           thumbColorPressed = arr.getColor(5, -1);

       } finally {

           // The TypedArray is recycled even when a read throws, which is why it sits in the
           // finally block.
           arr.recycle();

       }

       // barPaint is an opaque white 20-pixel stroke that frames the whole view in onDraw;
       // dimPaint below is a translucent black fill for the areas outside the selection.
       barPaint = new Paint();
       barPaint.setAntiAlias(true);
       barPaint.setStrokeJoin(Paint.Join.MITER);
       barPaint.setStrokeWidth(20);
       barPaint.setARGB(255, 255, 255, 255);
       barPaint.setStrokeCap(Paint.Cap.SQUARE); // 线帽
       barPaint.setStyle(Paint.Style.STROKE);


       dimPaint = new Paint();
       dimPaint.setARGB(100, 0, 0, 0);
       dimPaint.setStrokeCap(Paint.Cap.SQUARE); // 线帽
       dimPaint.setStyle(Paint.Style.FILL_AND_STROKE);
   }

   /**
    * Two ticks is the minimum because positions divide by tickCount - 1.
    */
   public final boolean isValidTickCount(int tickCount) {

       return tickCount > 1;

   }

   /**
    * True if either index falls outside 0..tickCount - 1; it does not check that the left index is
    * below the right one.
    */
   public final boolean isIndexOutOfRange(int leftThumbIndex, int rightThumbIndex) {

       return leftThumbIndex < 0 || leftThumbIndex >= tickCount

               || rightThumbIndex < 0 || rightThumbIndex >= tickCount;

   }

   /**
    * Moves a thumb to x only if x lies on the tick bar and the thumb keeps more than one step from
    * the other thumb; otherwise the call is ignored and the thumb stays where it is.
    */
   public final void moveThumb(Thumb thumb, float x, boolean left) {

       if (left) {
           if (x < tickBar.getLeftX() || x > tickBar.getRightX()) {
               return;
           } else {
               // 不能跨过最右边的指针
               float s = rightThumb.getX();
               // 一个指针占了一个格子，这样左指针永远不可能跟右指针重叠。
               float step = getMeasuredWidth() / tickCount;
               // step is an integer quotient of the measured width and tickCount (500 / 3 = 166).
               // The test uses the thumb's current x, not the target x, so the left thumb moves
               // only while it is more than one step left of the right thumb.
               if ((thumb.getX() + step) >= s) {
                   return;
               }
           }
       } else {
           if (x < tickBar.getLeftX() || x > tickBar.getRightX()) {
               return;
           } else {
               // 不能跨过最左边的指针
               float s = leftThumb.getX();
               // 一个指针占了一个格子，这样右指针永远不可能跟左指针重叠。
               float step = getMeasuredWidth() / tickCount;
               // Mirror of the left case: the right thumb moves only while its current x is more
               // than one step right of the left thumb.
               if ((thumb.getX() - step) <= s) {
                   return;
               }
           }
       }

       // Only the x changes here; dragThumb updates the indices and calls the listener.
       thumb.setX(x);

       invalidate();

   }

   /**
    * Puts the right thumb eight ticks after leftIndex using the per-gap spacing barLength /
    * (tickCount - 1), without snapping or notifying the listener. Example: barLength 900 and
    * tickCount 10 give 100 per gap, so leftIndex 1 gives x = 900.
    */
   public  void updateRightThumb() {
       System.out.println("---------------------->>>>>>>>> 调用了updateRightThumb");
       rightThumb.setX(((float)(leftIndex+8)) * (getBarLength()/((float)(getmTickCount()-1) )));
       invalidate();
   }


   /**
    * The left thumb is tested first, so it wins when both target zones contain the point; the
    * right thumb is tried only otherwise.
    */
   public final void selectThumb(float x, float y) {

       if (!leftThumb.isPressed() && leftThumb.isInTargetZone(x, y)) {

           activateThumb(leftThumb);

       } else if (!leftThumb.isPressed() && rightThumb.isInTargetZone(x, y)) {

           activateThumb(rightThumb);

       }

   }

   /**
    * Moves the pressed thumb, then keeps the pair ordered, enforces maxDuration and converts the
    * positions back to tick indices.
    */
   public final void dragThumb(float x) {

       if (leftThumb.isPressed()) {

           moveThumb(leftThumb, x, true);

       } else if (rightThumb.isPressed()) {
           moveThumb(rightThumb, x, false);
       }

       // After a move the thumbs may have crossed. Swapping the references keeps leftThumb as the
       // one with the smaller x, so the indices read below stay ordered.
       if (leftThumb.getX() > rightThumb.getX()) {

           Thumb tmp = leftThumb;

           leftThumb = rightThumb;

           rightThumb = tmp;

       }

       int leftRestIndex = tickBar.getNearestTickIndex(leftThumb); // 左边的标志已经是左边了。

       int rightRestIndex = tickBar.getNearestTickIndex(rightThumb);

       // A drag that widens the range past maxDuration ticks pulls the pressed thumb back to
       // maxDuration tick distances from the other one, and returns before the indices or the
       // listener change. Example: maxDuration 8, leftRestIndex 3 and rightRestIndex 12 give 9 >
       // 8, so a pressed left thumb goes to rightThumb.getX() - 8 * tickDistance.
       if (leftThumb.isPressed() && (rightRestIndex - leftRestIndex > maxDuration)) {
           leftThumb.setX(rightThumb.getX() - maxDuration * tickBar.tickDistance);
           invalidate();
           return;
       } else if (rightThumb.isPressed() && (rightRestIndex - leftRestIndex > maxDuration)) {
           rightThumb.setX(getMarginLeft() + (leftRestIndex + maxDuration) * tickBar.tickDistance);
           invalidate();
           return;
       }
       // The listener fires only when a snapped index actually changes, not on every move event.
       if (leftRestIndex != leftIndex || rightRestIndex != rightIndex) {

           leftIndex = leftRestIndex;

           rightIndex = rightRestIndex;

           if (onRangeBarChangeListener != null) {

               onRangeBarChangeListener.onIndexChangeListener(this,

                       leftIndex, rightIndex

               );

           }

       }

   }

   /**
    * Touching a thumb ends the first-setup phase, so later setTickCount calls keep the current
    * indices when they still fit.
    */
   public final void activateThumb(Thumb thumb) {
       if (firstSetTickCount) {
           firstSetTickCount = false;
       }
       thumb.press();
       invalidate();

   }

   /**
    * Snaps whichever thumb is pressed back onto a tick, checking the left one first.
    */
   public final void releaseThumb() {

       if (leftThumb.isPressed()) {

           resetThumb(leftThumb);

       } else if (rightThumb.isPressed()) {

           resetThumb(rightThumb);

       }

   }

   /**
    * tickBar supplies the x of the tick nearest the thumb; placing the thumb there before release
    * keeps its drawn position on the tick that matches the reported index.
    */
   public final void resetThumb(Thumb thumb) {

       thumb.setX(tickBar.getNearestTickCoordinate(thumb));

       thumb.release();

       invalidate();

   }

   /**
    * Tests x only. A thumb counts as touched from half a thumb width left of its centre to a full
    * thumb width right of it. Example: centre 100 with half-width 20 accepts 80 < x < 140.
    */
   public final boolean isTouchOnThumb(MotionEvent event) {

       float x = event.getX();

       return x < leftThumb.getX() + 2 * (leftThumb.getHalfWidth())

               && x > leftThumb.getX() - leftThumb.getHalfWidth()

               || x > rightThumb.getX() - rightThumb.getHalfWidth()

               && x < rightThumb.getX() + 2 * (rightThumb.getHalfWidth());

   }

   @Override

   public void onDraw(Canvas canvas) {

       // Both thumbs must already exist, as onSizeChanged or rebuildThumbs creates them. The draw
       // order matters: the white frame first, then the dimmed areas beyond the thumbs' outer
       // edges, then the thumbs on top.
       super.onDraw(canvas);

       // 阴影区域
       canvas.drawRect(0,0,getMeasuredWidth(),getMeasuredHeight(),barPaint);
       canvas.drawRect(0,0,leftThumb.getX() - leftThumb.getHalfWidth(),getMeasuredHeight(),dimPaint);
       canvas.drawRect(rightThumb.getX() + rightThumb.getHalfWidth(),0,getMeasuredWidth(),getMeasuredHeight(),dimPaint);
       leftThumb.draw(canvas);
       rightThumb.draw(canvas);

   }

   @Override

   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

       int widthMode = MeasureSpec.getMode(widthMeasureSpec);

       int heightMode = MeasureSpec.getMode(heightMeasureSpec);

       int width = MeasureSpec.getSize(widthMeasureSpec);

       int height = MeasureSpec.getSize(heightMeasureSpec);

       // Integer.MIN_VALUE equals MeasureSpec.AT_MOST, so the width keeps the given size under
       // AT_MOST and EXACTLY and falls back to defaultWidth (500) only when unconstrained.
       if (widthMode != Integer.MIN_VALUE && widthMode != MeasureSpec.EXACTLY) {

           width = defaultWidth;

       }

       // Under AT_MOST the height is the smaller of defaultHeight and the limit (a limit of 60
       // gives 60, 300 gives 100). EXACTLY keeps the given size, and an unconstrained height
       // becomes 100.
       if (heightMode == Integer.MIN_VALUE) {

           height = Math.min(defaultHeight, height);

       } else if (heightMode != MeasureSpec.EXACTLY) {

           height = defaultHeight;

       }

       setMeasuredDimension(width, height);

   }

   @Override

   public void onRestoreInstanceState(Parcelable state) {

       // Only a Bundle is unpacked here; any other state goes straight to View.
       if (state instanceof Bundle) {

           Bundle bundle = (Bundle) state;

           tickCount = bundle.getInt("TICK_COUNT");

           tickHeight = bundle.getFloat("TICK_HEIGHT_DP");

           barWeight = bundle.getFloat("BAR_WEIGHT");

           barColor = bundle.getInt("BAR_COLOR");

           connectingLineWeight = bundle.getFloat("CONNECTING_LINE_WEIGHT");

           connectingLineColor = bundle.getInt("CONNECTING_LINE_COLOR");

           thumbImageNormal = bundle.getInt("THUMB_IMAGE_NORMAL");

           thumbImagePressed = bundle.getInt("THUMB_IMAGE_PRESSED");

           thumbRadius = bundle.getFloat("THUMB_RADIUS_DP");

           thumbColorNormal = bundle.getInt("THUMB_COLOR_NORMAL");

           thumbColorPressed = bundle.getInt("THUMB_COLOR_PRESSED");

           leftIndex = bundle.getInt("LEFT_INDEX");

           rightIndex = bundle.getInt("RIGHT_INDEX");

           firstSetTickCount = bundle.getBoolean("FIRST_SET_TICK_COUNT");

           // setThumbIndices checks the restored indices against the restored tickCount and throws
           // if they don't fit. Otherwise it rebuilds the thumbs, notifies the listener and clears
           // firstSetTickCount again.
           setThumbIndices(leftIndex, rightIndex);

           // The View's own state was nested under instanceState, so it is unwrapped before being
           // handed to the superclass.
           super.onRestoreInstanceState(bundle.getParcelable("instanceState"));

       } else {

           super.onRestoreInstanceState(state);

       }

   }

   @Override

   public Parcelable onSaveInstanceState() {

       // The keys written here must match the ones read in onRestoreInstanceState.
       Bundle bundle = new Bundle();

       bundle.putParcelable("instanceState", super.onSaveInstanceState());

       bundle.putInt("TICK_COUNT", tickCount);

       bundle.putFloat("TICK_HEIGHT_DP", tickHeight);

       bundle.putFloat("BAR_WEIGHT", barWeight);

       bundle.putInt("BAR_COLOR", barColor);

       bundle.putFloat("CONNECTING_LINE_WEIGHT", connectingLineWeight);

       bundle.putInt("CONNECTING_LINE_COLOR", connectingLineColor);

       bundle.putInt("THUMB_IMAGE_NORMAL", thumbImageNormal);

       bundle.putInt("THUMB_IMAGE_PRESSED", thumbImagePressed);

       bundle.putFloat("THUMB_RADIUS_DP", thumbRadius);

       bundle.putInt("THUMB_COLOR_NORMAL", thumbColorNormal);

       bundle.putInt("THUMB_COLOR_PRESSED", thumbColorPressed);

       bundle.putInt("LEFT_INDEX", leftIndex);

       bundle.putInt("RIGHT_INDEX", rightIndex);

       bundle.putBoolean("FIRST_SET_TICK_COUNT", firstSetTickCount);

       return bundle;

   }

   @Override

   public void onSizeChanged(int w, int h, int oldw, int oldh) {

       super.onSizeChanged(w, h, oldw, oldh);

       // Rebuilds all geometry for the new size. Thumbs come first, because the margin is half a
       // thumb width, and the tick bar is then built from that margin.
       leftThumb = new Thumb(getContext(), h/2.0f, thumbColorNormal,

               thumbColorPressed, thumbRadius, thumbImageNormal, thumbImagePressed);

       rightThumb = new Thumb(getContext(), h/2.0f, thumbColorNormal,

               thumbColorPressed, thumbRadius, thumbImageNormal, thumbImagePressed);

       final float marginLeft = leftThumb.getHalfWidth();

       final float barLength = w - 2 * marginLeft;

       final float yPos = h/2.0f;

       tickBar = new TickBar(getContext(), marginLeft, yPos, barLength,
               tickCount, tickHeight, barWeight, barColor
       );

       leftThumb.setX(marginLeft + (leftIndex/((float) tickCount - 1)) * barLength);

       // The right thumb goes maxDuration ticks after leftIndex rather than at rightIndex.
       // Example: w 500 and half-width 20 give barLength 460; tickCount 11, leftIndex 0 and
       // maxDuration 8 put it at 20 + 0.8 * 460 = 388.
       rightThumb.setX(marginLeft + ((leftIndex+maxDuration)/((float) tickCount - 1)) * barLength);

       // The positions are read back as nearest tick indices, and the listener is called only if
       // they differ from the stored ones.
       int leftRistIndex = tickBar.getNearestTickIndex(leftThumb);

       int rightRistIndex = tickBar.getNearestTickIndex(rightThumb);

       if (leftRistIndex != leftIndex || rightRistIndex != rightIndex) {

           leftIndex = leftRistIndex;

           rightIndex = rightRistIndex;

           if (onRangeBarChangeListener != null) {

               onRangeBarChangeListener.onIndexChangeListener(this,

                       leftRistIndex, rightRistIndex

               );

           }

       }

       connectingLine = new ConnectingLine(getContext(), yPos,

               connectingLineWeight, connectingLineColor
       );

       invalidate();

   }

   @Override

   public boolean onTouchEvent(MotionEvent event) {

       // A disabled bar returns false, so it does not consume touches.
       if (!isEnabled()) {

           return false;

       }

       switch (event.getAction()) {

           case MotionEvent.ACTION_DOWN:
           // Returning true only when a thumb is hit claims the gesture, so the following MOVE and
           // UP events arrive here. A miss returns false, and the bar gets no more events from
           // that gesture.
           if (isTouchOnThumb(event)) {

               selectThumb(event.getX(), event.getY());

               return true;

           } else {

               return false;

           }

           case MotionEvent.ACTION_MOVE:

               dragThumb(event.getX());

               // Stops a scrolling parent from taking over the gesture during a drag; UP and
               // CANCEL lift this again before the pressed thumb is snapped.
               getParent().requestDisallowInterceptTouchEvent(true);

               return true;

           case MotionEvent.ACTION_UP:

           case MotionEvent.ACTION_CANCEL:

               getParent().requestDisallowInterceptTouchEvent(false);

               releaseThumb();

               return true;

           default:

               return false;

       }

   }

   /**
    * Each setter below stores its value and rebuilds the object that uses it, and that rebuild
    * invalidates the view.
    */
   public void setBarColor(int barColor) {

       this.barColor = barColor;

       rebuildTickBar();

   }

   public void setBarWeight(float barWeight) {

       this.barWeight = barWeight;

       rebuildTickBar();

   }

   public void setConnectingLineColor(int connectingLineColor) {

       this.connectingLineColor = connectingLineColor;

       rebuildConnectingLine();

   }

   public void setConnectingLineWeight(float connectingLineWeight) {

       this.connectingLineWeight = connectingLineWeight;

       rebuildConnectingLine();

   }

   public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {

       this.onRangeBarChangeListener = listener;

   }

   public void setThumbColorNormal(int thumbColor) {

       this.thumbColorNormal = thumbColor;

       rebuildThumbs();

   }

   public void setThumbColorPressed(int thumbColor) {

       this.thumbColorPressed = thumbColor;

       rebuildThumbs();

   }

   public void setThumbImageNormal(int id) {

       this.thumbImageNormal = id;

       rebuildThumbs();

   }

   public void setThumbImagePressed(int id) {

       this.thumbImagePressed = id;

       rebuildThumbs();

   }

   /**
    * Throws IllegalArgumentException if either index is outside 0..tickCount - 1. Otherwise it
    * places the thumbs on those ticks and notifies the listener, even when the indices did not
    * change.
    */
   public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {

       if (isIndexOutOfRange(leftThumbIndex, rightThumbIndex)) {

           throw new IllegalArgumentException("A thumb index is out of bounds. Check that it "
                   + "is between 0 and mTickCount - 1");

       }
       if (firstSetTickCount) {
           firstSetTickCount = false;
       }
       leftIndex = leftThumbIndex;
       rightIndex = rightThumbIndex;

       rebuildThumbs();

       if (onRangeBarChangeListener != null) {

           onRangeBarChangeListener.
                   onIndexChangeListener(this, leftIndex, rightIndex);

       }

       invalidate();

       requestLayout();

   }

   public void setThumbRadius(float thumbRadius) {

       this.thumbRadius = thumbRadius;

       rebuildThumbs();

   }

   /**
    * Throws for counts below 2. While firstSetTickCount is still true the range resets to all
    * ticks, and it also resets whenever the old indices no longer fit.
    */
   public void setTickCount(int tickCount) {

       if (!isValidTickCount(tickCount)) {

           throw new IllegalArgumentException(

                   "tickCount less than 2; invalid tickCount."

           );

       }

       this.tickCount = tickCount;

       if(firstSetTickCount){
           leftIndex = 0;
           rightIndex = tickCount - 1;
           if (this.onRangeBarChangeListener != null) {
               this.onRangeBarChangeListener.onIndexChangeListener(this,
                       leftIndex, rightIndex);
           }
       }

       // Prevents thumbs from out of bounds when tick count reduces

       if (isIndexOutOfRange(leftIndex, rightIndex)) {
           // Example: lowering tickCount from 10 to 5 with indices 2 and 8 gives 8 >= 5, so the
           // range resets to 0..4.
           leftIndex = 0;
           rightIndex = this.tickCount - 1;
           if (this.onRangeBarChangeListener != null) {
               this.onRangeBarChangeListener.onIndexChangeListener(this,
                       leftIndex, rightIndex);
           }
       }


       // The tick bar is rebuilt before the thumbs, so its margin comes from the thumbs that
       // existed before this call.
       rebuildTickBar();

       rebuildThumbs();

   }

   public void setTickHeight(float tickHeight) {

       this.tickHeight = tickHeight;

       rebuildTickBar();

   }

   /**
    * The new limit takes effect on the next drag or size change; it does not move the thumbs now.
    */
   public void setMaxDuration(int maxDuration) {
       System.out.println("---------------------->>>>>>>>> setMaxDuration: "+maxDuration);
       this.maxDuration = maxDuration;
   }

   /**
    * Called with the current left and right tick indices after they change.
    */
   public interface OnRangeBarChangeListener {

       void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);

   }

}
