/*
 * Adds swipe-to-reveal buttons to RecyclerView rows on top of ItemTouchHelper. When a swipe
 * starts, the subclass fills a builder with buttons for that adapter position, and they are cached
 * in a position-keyed buffer. During the swipe, onChildDraw moves only the holder's swipe view by
 * a fraction of the buttons' total width, and onChildDrawOver paints the buttons into the gap
 * while recording each one's click region. A touch listener on the RecyclerView tests each down
 * event against those regions, reports a hit to the click listener and drops that position's
 * cached buttons so they are rebuilt on the next swipe.
 */
package com.renvalor.zcontrolslib.itemtouchhelpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.paint.CustomDraws;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.fonticon.FontIconDrawable;

import java.util.ArrayList;
import java.util.List;

public abstract class SwipeButtonsItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * Shared by all instances: the constructor reloads them from dimension resources, so the
     * values loaded last apply to every callback.
     */
    private static float BUTTON_MIN_WIDTH,BUTTON_TEXT_SIZE, BUTTON_ICON_SIZE, BUTTON_ICON_TEXT_SIZE, BUTTON_PADDING;
    private OnSwipeButtonClickListener onSwipeButtonClickListener;
    private RecyclerView parentRecyclerView;
    private GestureDetector gestureDetector;
    private ButtonsBuffer buttonsBuffer;
    private Context context;

    /**
     * Values for a button's leftRightPosition: left-stuck buttons show on a rightward swipe (dX >
     * 0), right-stuck ones on a leftward swipe.
     */
    public static final int STICK_TO_LEFT = 0, STICK_TO_RIGHT= 1;


    public interface OnSwipeButtonClickListener{
        void onSwipeButtonClick(SwipeButton clickedButton,int tag,int position);
    }


    /**
     * Called when a swipe starts on a position with no cached buttons; buttons count only once
     * passed to the builder's addButton, since newButton alone does not register them.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, int position, SwipeButtonBuilder swipeButtonBuilder);


    public void setOnSwipeButtonClickListener(OnSwipeButtonClickListener onSwipeButtonClickListener) {
        this.onSwipeButtonClickListener = onSwipeButtonClickListener;
    }

    /**
     * Drops the cached buttons for this position so the next swipe calls instantiateUnderlayButton
     * again; without it, a changed row keeps its old buttons.
     */
    public void notifyItemChanged(int position){
        buttonsBuffer.remove(position);
    }

    public SwipeButtonsItemTouchHelperCallback(Context context, RecyclerView parentRecyclerView) {
        // No drag directions, and both swipe directions by default; getSwipeDirs below decides per
        // row.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.context = context;
        this.parentRecyclerView = parentRecyclerView;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Runs on each down event: maps the touch to the row under it, then offers the
                // point to that row's cached buttons until one accepts.
                View child = SwipeButtonsItemTouchHelperCallback.this.parentRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder viewHolder = SwipeButtonsItemTouchHelperCallback.this.parentRecyclerView.findContainingViewHolder(child);
                    if (viewHolder != null) {
                        int adapterPosition = viewHolder.getAdapterPosition();
                        // A row with no cache entry has no buttons to hit, so the touch is left
                        // alone.
                        if (buttonsBuffer.indexOfKey(adapterPosition)>=0) {
                            List<SwipeButton> buffer = buttonsBuffer.get(adapterPosition);
                            boolean b = false;
                            for (SwipeButton button : buffer) {
                                b = button.performClick(e.getX(), e.getY());
                                if (b) break;
                            }
                            if (b) {
                                // A handled click clears the row's buttons, so changes made in the
                                // listener show on the next swipe.
                                notifyItemChanged(adapterPosition);
                                // Returning true makes onInterceptTouchEvent claim the gesture, so
                                // the item view beneath the button does not get this touch.
                                return b;
                            }
                        }
                    }
                }
                return false;
            }
        });

        //We must handle the buttons clicks the instant the user touches the screen but before the Recycler View will pass the touch
        // event to the ViewHolder itself
        this.parentRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // GestureDetector returns onDown's result for the down event, so only a touch that
                // hit a button is intercepted.
                return gestureDetector.onTouchEvent(motionEvent);
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }


        });
        // Created after the listeners are registered; that order works only because onDown reads
        // it on a later touch, not during construction.
        buttonsBuffer = new ButtonsBuffer();
        BUTTON_MIN_WIDTH = context.getResources().getDimension(R.dimen.swipe_button_width);
        BUTTON_TEXT_SIZE = context.getResources().getDimension(R.dimen.swipe_button_text_size);
        BUTTON_ICON_SIZE = context.getResources().getDimension(R.dimen.swipe_button_icon_size);
        BUTTON_ICON_TEXT_SIZE = context.getResources().getDimension(R.dimen.swipe_button_text_icon_size);
        BUTTON_PADDING = context.getResources().getDimension(R.dimen.swipe_button_padding);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        // Moves are always refused, so rows cannot be reordered by dragging.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Buttons are built at swipe start so the draw callbacks find them in the buffer; an
        // already cached position is reused as is.
        if (actionState ==  ItemTouchHelper.ACTION_STATE_SWIPE) {
            int adapterPosition = viewHolder.getAdapterPosition();
            if (buttonsBuffer.indexOfKey(adapterPosition)<0) {
                SwipeButtonBuilder swipeButtonBuilder = new SwipeButtonBuilder();
                instantiateUnderlayButton(viewHolder, adapterPosition, swipeButtonBuilder);
                buttonsBuffer.put(adapterPosition, swipeButtonBuilder.buttonBuffer);
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Delegates to the abstract overload so subclasses choose swipe directions per holder.
        return getSwipeDirs(viewHolder);
    }

    public abstract int getSwipeDirs(RecyclerView.ViewHolder viewHolder);


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.getAdapterPosition();
        // This cast means every row holder must implement SwipeButtonViewHolder; any other holder
        // throws ClassCastException here.
        SwipeButtonViewHolder holder = (SwipeButtonViewHolder) viewHolder;
        float translationX = dX;
        if (actionState ==  ItemTouchHelper.ACTION_STATE_SWIPE) {
            List<SwipeButton> buffer = (dX > 0) ? buttonsBuffer.getLeftButtons(position) : buttonsBuffer.getRightButtons(position);
            // Scales finger travel to the buttons' total width so a full-width swipe reveals
            // exactly the buttons. Example: view 1000 px wide, dX -250, right buttons 120 and 180
            // px: 250/1000 × 300 = 75, negated to -75 below, so the row moves 75 px. With no
            // buttons on that side the total is 0 and the row does not move.
            translationX = ((float) Math.abs(dX)) / ((float) holder.getSwipeView().getWidth());

            translationX *= (calculateTotalButtonsWidth(buffer));

            if (dX<0) translationX *= -1;
        }

        // Only the swipe view is translated, not the whole itemView, so the rest of the row stays
        // in place around the revealed buttons.
        getDefaultUIUtil().onDraw(c, recyclerView, holder.getSwipeView(), translationX, dY, actionState, isCurrentlyActive);
    }


    /**
     * Sum of each button's measured width; 0 for an empty list.
     */
    public static float calculateTotalButtonsWidth(List<SwipeButton> swipeButtons){
        float width = 0;
        for ( SwipeButton button : swipeButtons ) {
            width += button.getButtonWidth();
        }
        return width;
    }



    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.getAdapterPosition();
        if (actionState ==  ItemTouchHelper.ACTION_STATE_SWIPE) {
            SwipeButtonViewHolder holder = (SwipeButtonViewHolder) viewHolder;
            List<SwipeButton> buffer = (dX > 0) ? buttonsBuffer.getLeftButtons(position) : buttonsBuffer.getRightButtons(position);
            float total = calculateTotalButtonsWidth(buffer);
            // Same scaling as onChildDraw, so the buttons fill exactly the gap the swipe view has
            // opened; in the example above the gap is 75 px.
            float translationX = ((float) Math.abs(dX)) / ((float) holder.getSwipeView().getWidth()) * total;
            // A rightward swipe draws the left-stuck buttons from the left edge, a leftward one
            // the right-stuck buttons from the right edge; drawButtons uses only the absolute
            // value of the width passed.
            drawButtons(c, viewHolder, holder.getSwipeView(), buffer, position, -translationX, (dX > 0) ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT);
        }
    }

    /**
     * Collects the buttons for one position; its list becomes the cache entry, and insertion order
     * is the draw order from the outer edge inward.
     */
    public class SwipeButtonBuilder{
        private List<SwipeButton> buttonBuffer;

        SwipeButtonBuilder() {
            this.buttonBuffer = new ArrayList<>();
        }

        public SwipeButton newButton(int viewType, final int tag){
            SwipeButton button = new SwipeButton();
            button.viewType = viewType;
            button.tag = tag;
            return button;
        }

        public void addButton(SwipeButton swipeButton, int leftRightPosition){
            swipeButton.leftRightPosition = leftRightPosition;
            buttonBuffer.add(swipeButton);
        }
    }


    // A swipe towards ItemTouchHelper.LEFT reveals the buttons from the right edge, otherwise from the left edge
    private void drawButtons(Canvas c, RecyclerView.ViewHolder viewHolder, View swipeView, List<SwipeButton> buffer, int position, float dX, int direction){
        // The opened gap is split evenly, not by each button's measured width: with 75 px and two
        // buttons, each is drawn 37.5 px wide.
        float buttonWidthWithoutPadding = Math.abs(dX)/buffer.size();
        float swipeViewTop = swipeView.getTop();
        float swipeViewBottom = swipeView.getBottom();
        float leftMargin = 0;
        float rightMargin = 0;
        float cornerRadius = 0;
        // Holders implementing the interface supply vertical insets and the outer edge; otherwise
        // the swipe view's own bounds are used.
        if (viewHolder instanceof SwipeButtonViewHolder) {
            swipeViewTop = ((SwipeButtonViewHolder) viewHolder).getSwipeViewTop();
            swipeViewBottom = ((SwipeButtonViewHolder) viewHolder).getSwipeViewBottom();
            if ((direction == ItemTouchHelper.LEFT)) {
                rightMargin = ((SwipeButtonViewHolder) viewHolder).getSwipeViewRight();
            } else {
                leftMargin = ((SwipeButtonViewHolder) viewHolder).getSwipeViewLeft();
            }
            cornerRadius = ((SwipeButtonViewHolder) viewHolder).getSwipeButtonCornerRadius(parentRecyclerView.getContext());
        } else {
            if ((direction == ItemTouchHelper.LEFT)) {
                rightMargin = swipeView.getRight();
                leftMargin=0f;
            } else {
                leftMargin = swipeView.getLeft();
                rightMargin=0f;
            }
        }

        float left = 0;
        float right = 0;
        RectF onScreenRectF = new RectF();
        boolean isFirstButton,isLastButton;
        for(int i=0; i<buffer.size(); ++i){
            SwipeButton button = buffer.get(i);
           // Leftward swipes lay buttons out right to left from rightMargin, rightward swipes left
           // to right from leftMargin; in both cases the first button sits at the outer edge and
           // gets the rounded-corner form.
           if ( direction == ItemTouchHelper.LEFT)  {
               left = rightMargin-buttonWidthWithoutPadding;
               right = rightMargin;
               isFirstButton = (i==0) ;
               isLastButton = false;
           }else{
               left = leftMargin;
               right = leftMargin+buttonWidthWithoutPadding;
               isFirstButton = false;
               isLastButton = (i==0);
           }
            onScreenRectF.left = left;
            // Holder insets are relative to the item's top, so itemView.getTop() is added to get
            // canvas coordinates.
            onScreenRectF.top = viewHolder.itemView.getTop() + swipeViewTop;
            onScreenRectF.right = right;
            onScreenRectF.bottom = viewHolder.itemView.getTop() + swipeViewBottom;
            // The click region copies the drawn horizontal span but covers the full item height,
            // so taps above or below the painted inset still count.
            button.clickRegion = new RectF(onScreenRectF);
            button.clickRegion.top = viewHolder.itemView.getTop();
            button.clickRegion.bottom = viewHolder.itemView.getBottom();
            // Zero-width buttons are not drawn; their stored region has zero width, so it contains
            // no point and cannot be clicked.
            if (button.clickRegion.width()>0) button.draw(c, onScreenRectF, position,isFirstButton,isLastButton, cornerRadius);
            // Moves the running edge to the far side of this button so the next one is placed
            // beside it.
            if ( direction == ItemTouchHelper.LEFT)  {
                rightMargin = left;
            }
            leftMargin=right;
        }
    }


    /**
     * Cache of built buttons keyed by adapter position; entries stay until notifyItemChanged
     * removes them.
     */
    private static class ButtonsBuffer extends SparseArray<List<SwipeButton>> {
        /**
         * Filters a position's buttons by side, keeping insertion order; returns a new empty list
         * if the position has no entry.
         */
        List<SwipeButton> getButtonsStickedTo(int position, int leftRightPosition) {
            List<SwipeButton> result = new ArrayList<>();
            if (indexOfKey(position)>=0) {
                List<SwipeButton> buttons = get(position);
                for (SwipeButton button : buttons) {
                    if (button.leftRightPosition == leftRightPosition) result.add(button);
                }
            }
            return result;
        }
        List<SwipeButton> getLeftButtons(int position){
            return getButtonsStickedTo(position, STICK_TO_LEFT);
        }

        List<SwipeButton> getRightButtons(int position){
            return getButtonsStickedTo(position, STICK_TO_RIGHT);
        }
    }

    /**
     * Inner class, so it reaches the outer callback's listener and context; instances come only
     * from SwipeButtonBuilder.newButton.
     */
    public class SwipeButton implements Comparable<SwipeButton> {
        public static final int VIEW_TYPE_TEXT = 0;
        public static final int VIEW_TYPE_ICON = 1;
        public static final int VIEW_TYPE_ICON_TEXT = 2;

        private RectF clickRegion;
        private String text;
        private int textColor, backgroundColor, viewType, leftRightPosition;
        /**
         * tag is fixed at creation and passed back on click; pos is set on every draw, so a click
         * reports the position the button was last drawn for.
         */
        private int tag,pos;
        private int order = 0x7fffffff;
        private int fontIconId;

        private SwipeButton() {
        }

        /**
         * Fires the listener only if the point lies in the region recorded by the last draw; with
         * no listener set, a hit is not consumed.
         */
        boolean performClick(float x, float y){
            if (isPointInButton(x,y) && onSwipeButtonClickListener!=null) {
                onSwipeButtonClickListener.onSwipeButtonClick(this, this.tag, this.pos);
                return true;
            }
            return false;
        }


        boolean isPointInButton(float x, float y){
            return (clickRegion!=null && clickRegion.contains(x,y));
        }

        public SwipeButton setText(String text) {
            this.text = text;
            return this;
        }

        public SwipeButton setFontIcon(int fontIconId) {
            this.fontIconId = fontIconId;
            return this;
        }

        public SwipeButton setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public SwipeButton setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public SwipeButton setOrder(int order) {
            this.order = order;
            return this;
        }


        /**
         * Measured width of the label or icon plus padding on both sides, never less than
         * BUTTON_MIN_WIDTH. Example: text measuring 60 px with 16 px padding gives 92, which beats
         * an 80 px minimum. Missing text or icon, and VIEW_TYPE_ICON_TEXT, give the minimum.
         */
        float getButtonWidth(){
            float d=0;
            Paint paint = new Paint();
            paint.setTextAlign(Paint.Align.CENTER);
            switch (viewType){
                 case VIEW_TYPE_TEXT:
                    paint.setTextSize(SwipeButtonsItemTouchHelperCallback.BUTTON_TEXT_SIZE);
                     if ( text!=null){
                         d = paint.measureText(text);
                         d += BUTTON_PADDING * 2;
                     }
                    break;
                case VIEW_TYPE_ICON:
                    // Zero means no icon was set, so there is nothing to measure.
                    if ( fontIconId!=0) {
                        String asString = context.getString(fontIconId);
                        FontIconDrawable drawable = new FontIconDrawable();
                        drawable.setText(asString);
                        drawable.setTextSize(SwipeButtonsItemTouchHelperCallback.BUTTON_ICON_SIZE);
                        drawable.getPaint().setTextAlign(Paint.Align.CENTER);
                        d = drawable.getPaint().measureText(asString);
                        d += BUTTON_PADDING * 2;
                    }
                    break;
                case VIEW_TYPE_ICON_TEXT:
                    break;
            }
            return Math.max(d, SwipeButtonsItemTouchHelperCallback.BUTTON_MIN_WIDTH);
        }

        void draw(Canvas c, RectF rect, int position, boolean isStartButton, boolean isEndButton, float cornerRadius){
            float centerX,centerY,fontTopY,fontBottomY;
            this.pos = position;
            Paint paint = new Paint();
            paint.setColor(backgroundColor);
            // The outer-edge button is drawn as a rounded rectangle, the others as plain
            // rectangles; which argument set is used follows the flags chosen per direction in
            // drawButtons.
            if (isEndButton) {
                CustomDraws.drawRoundedRectangle(c, rect, 0f, 0f, cornerRadius, cornerRadius, paint);
            }else{
                if (isStartButton) {
                    CustomDraws.drawRoundedRectangle(c, rect, cornerRadius, cornerRadius, 0f, 0f, paint);
                }else{
                    c.drawRect(rect,paint);
                }
            }

            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            centerX = rect.centerX();
            final float iconShowingMargin = context.getResources().getDimension(R.dimen.swipe_button_icon_showing_margin);
            switch (viewType){
                case VIEW_TYPE_TEXT:
                    paint.setTextSize(SwipeButtonsItemTouchHelperCallback.BUTTON_TEXT_SIZE);
                    // Text appears only once the button is wider than its measured text less the
                    // showing margin, so labels stay hidden while the gap is still narrow.
                    if ((paint.measureText(text)-iconShowingMargin)<rect.width()) {
                        // Since ascent is negative, descent minus ascent is the text height, and
                        // the baseline lands half that height below the rectangle's middle.
                        centerY = ((rect.top + rect.bottom) + paint.descent() - paint.ascent()) / 2;
                        c.drawText(text, centerX, centerY, paint);
                    }
                    break;
                case VIEW_TYPE_ICON:
                    // The icon is a string resource drawn with FontIconDrawable's paint, measured
                    // and shown under the same width rule as text.
                    String asString = context.getString(fontIconId);
                    FontIconDrawable drawable = new FontIconDrawable();
                    drawable.setTextColor(textColor);
                    drawable.setText(asString);
                    drawable.setTextSize(BUTTON_ICON_SIZE);
                    drawable.getPaint().setTextAlign(Paint.Align.CENTER);
                    centerY = ((rect.top + rect.bottom) + drawable.getPaint().descent() - drawable.getPaint().ascent()) / 2;
                    if ((drawable.getPaint().measureText(asString)-iconShowingMargin)<rect.width()) {
                        c.drawText(drawable.getText(), centerX, centerY, drawable.getPaint());
                    }
                    break;
                case VIEW_TYPE_ICON_TEXT:
                    fontTopY = rect.top;
                    fontBottomY = rect.bottom;
                    centerX = rect.centerX();
                    centerY = ((fontBottomY + fontTopY) - paint.descent() - paint.ascent()) / 2;
                    break;
            }
        }

        @Override
        public int compareTo(SwipeButton other) {
            return order-other.order;
        }
    }



    /**
     * Every row holder must implement this: getSwipeView is the view that moves, top and bottom
     * are offsets from the item's top for the painted buttons, left and right are the edges the
     * buttons grow from, and the corner radius rounds the outer button.
     */
    public interface SwipeButtonViewHolder{
        View getSwipeView();
        float getSwipeViewTop();
        float getSwipeViewBottom();
        float getSwipeViewLeft();
        float getSwipeViewRight();
        float getSwipeButtonCornerRadius(Context context);
    }
}
