/*
 * Grid of bookshelf items in which a long-pressed item can be dragged in a floating window to
 * reorder it, to hover over another item to form or open a folder, or to be pulled above the top
 * of the grid. onItemLongClick snapshots the item and opens the float view. Each ACTION_MOVE then
 * goes through moveDrag to updateDropTarget, which finds the zone under the finger and posts
 * delayed runnables on one Handler for reordering, folder hovering and edge auto-scrolling.
 * ACTION_UP or ACTION_CANCEL removes those runnables, calls stopDrag and commits any reorder
 * through the ShelfDragController. commitDrop moves the data and then animates the neighbouring
 * cells into their new slots.
 */
package com.tallatix.android.view.bookshelf.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.e.a.Animator;
import com.e.a.AnimatorSet;
import com.e.a.ObjectAnimator;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tallatix.android.common.util.ClickEventUtils;
import com.tallatix.android.common.util.ViewUtils;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookshelf.adapter.BookShelfAdapter;
import com.tallatix.android.view.bookshelf.controller.ShelfDragController;

import java.util.LinkedList;
import java.util.List;

@NBSInstrumented
public class DragGridView extends GridViewWithHeaderAndFooter implements AdapterView.OnItemLongClickListener {

    /**
     * Column count assumed by the row arithmetic in scrollToDropPosition and computeDragOffset,
     * separate from the numColumns field that the reorder code uses.
     */
    private static final int ROW_SIZE = 3;
    private Context context;

    /**
     * True from the start of onMeasure until onLayout runs, so callers can tell that child
     * positions are not yet final.
     */
    public boolean layoutPending;
    BookShelfAdapter<BookShelfItemInfo> adapter;
    private BookShelfFolderInfo folderInfo;
    private WindowManager windowManager;
    private OnDropListener dropListener;
    OnDragStartListener dragStartListener;
    /**
     * Must be set before any drag starts, because the touch and drop paths call it without a null
     * check.
     */
    private ShelfDragController controller = null;
    /**
     * 重排动画的时长
     */
    private static int DRAG_DURATION_TIME = 200;
    /**
     * 滑动的方式移动的步长
     */
    private int scrollStep = 100;

    int dragPosition; // DragGridView正在拖动的视图在列表中的位置
    int hoverPosition = -1; // 文件夹悬停 item 位置
    private int lastDropPosition = -1;
    int targetPosition = -1; // 该位置上的视图代表DragGridView被拖动到后的位置 可以反序

    private View dragItemView = null;

    private Handler handler;

    private Bitmap dockBitmap;
    /**
     * Local visible area captured in startDrag; moveDrag compares the finger against its top to
     * detect a drag out of the grid.
     */
    private Rect visibleRect;
    private RectF dockRect = new RectF();
    /**
     * Screen point the float view animates back to in stopDrag, filled in by scrollToDropPosition.
     */
    private Point dragPoint = new Point();
    private int numColumns;
    /**
     * Scroll baseline from computeDragOffset; stopDrag subtracts it from a fresh value to learn
     * how far the grid scrolled during the drag.
     */
    private float dragOffset;
    private boolean dragEnabled = false;
    DragFloatView dragView;
    boolean interceptTouch = true;
    private boolean folderDropEnabled = false;
    private boolean folderHovered = false;
    private boolean drawDock = false;
    boolean reorderEnabled = true;
    private int touchX, touchY;
    private int dockOffset;
    private int edgeMargin;
    private int startPosition;
    /**
     * Raw screen coordinates of the finger, taken from ACTION_DOWN and every drag move and
     * compared with global rects.
     */
    private int rawX;
    private int rawY;
    private int scrollOffset = 0;
    boolean dragMoved = false;
    /**
     * Target slot waiting for reorderRunnable; -1 means no reorder is scheduled.
     */
    private int pendingTarget = -1;
    private int statusBarHeight;
    private int screenHeight;

    /**
     * Reused rects so that hit testing on each move does not allocate.
     */
    private final Rect itemRect = new Rect();
    private final Rect folderRect = new Rect();
    private final Rect hitRect = new Rect();
    private final Rect parentRect = new Rect();

    /**
     * Only cleared in the code shown, which also resets the float view to the 1.1 scale.
     */
    boolean dragScaled = false;
    private boolean folderMode = false;

    public void setFolderMode(boolean value) {
        folderMode = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before super.onMeasure so that anything reading the flag during measurement already
        // sees a layout as pending.
        layoutPending = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutPending = false;
        super.onLayout(changed, l, t, r, b);
    }

    private int touchSlop = 0;

    public DragGridView(Context context) {
        super(context);
        init(context);
    }

    private int hoverDelay = 400;
    private Runnable autoScrollRunnable;
    private Runnable folderHoverRunnable = null;
    private Runnable reorderRunnable = null;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared setup for both constructors: touch slop, a Handler on the creating thread, the window
     * manager that hosts the float view, the three delayed runnables and the dock bitmap.
     */
    private void init(Context context) {
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        handler = new Handler();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                autoScroll();
            }
        };
        // Runs hoverDelay ms after the finger settles on an item's fold zone. It falls back to
        // pendingTarget when no hover position is recorded, and ignores positions beyond the item
        // list or equal to the dragged item. The listener receives the folderHovered value from
        // before the hover, and then the flag is set.
        folderHoverRunnable = new Runnable() {
            @Override
            public void run() {
                if (hoverPosition == -1) {
                    hoverPosition = pendingTarget;
                }
                if (hoverPosition >= controller.getItems().size() || hoverPosition == dragPosition) {
                    return;
                }
                if (dropListener != null) {
                    dropListener.onFolderToggle(DragGridView.this, hoverPosition, folderHovered);
                }
                folderHovered = true;
            }
        };
        // Applies a reorder only when the finger has stayed in the same slot for hoverDelay ms. It
        // marks the drag as moved and has the adapter show the gap at the new target.
        reorderRunnable = new Runnable() {
            @Override
            public void run() {
                // 延时拖动重排
                if (pendingTarget == -1) {
                    return;
                }
                dragMoved = true;
                targetPosition = pendingTarget;
                hoverPosition = -1;
                adapter.setDragPosition(targetPosition);
            }
        };
        dockBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                com.tallatix.android.R.drawable.bookshelf_dock);
        edgeMargin = ViewUtils.dpToPx(5.0F);

        // Status bar and screen heights used to shift global rects for grids that are not the main
        // shelf grid.
        statusBarHeight = ViewUtils.getStatusBarHeight(context);
        screenHeight = ViewUtils.getScreenHeight();
    }

    /**
     * 设置拖动控制器
     *
     * @param controller
     */
    public void setController(ShelfDragController controller) {
        this.controller = controller;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setFolderDropEnabled(boolean folderDropEnabled) {
        this.folderDropEnabled = folderDropEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (interceptTouch) {
                return super.dispatchTouchEvent(ev);
            }
            return true;// 不进入ListView的onTouchEvent
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = (int) ev.getRawX();
            rawY = (int) ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Cancels all three delayed actions so that no scroll, reorder or folder toggle fires after
     * the drag ends.
     */
    private void removeScrollCallbacks() {
        handler.removeCallbacks(autoScrollRunnable);
        handler.removeCallbacks(reorderRunnable);
        handler.removeCallbacks(folderHoverRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Dragging branch. Moves are consumed and drive moveDrag; UP and CANCEL fall through to
        // cleanup; other actions are swallowed. Any exception still tears down the drag so that
        // the float window is not left on screen.
        if (dragEnabled && isDragActive && dragView != null) {
            try {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (folderHovered && dropListener != null) {
                            dropListener.onFolderToggle(
                                    DragGridView.this, dragPosition, dragMoved);
                            folderHovered = false;
                        }
                        // folderHovered has just been cleared in the branch above, so this commits
                        // whenever dragMoved is set.
                        if (dragMoved && !folderHovered) {
                            controller.commitMove(dragPosition, targetPosition);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchX = (int) ev.getX();
                        touchY = (int) ev.getY();
                        rawX = (int) ev.getRawX();
                        rawY = (int) ev.getRawY();
                        moveDrag(touchX, touchY);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return true;
                }
                removeScrollCallbacks();
                stopDrag();
                // Cleanup order matters: callbacks go first so that no runnable changes positions
                // after stopDrag has reset them.
                if (controller.isEditMode()) {
                    controller.onDragEnd();
                }
                return true;
            } catch (Exception e) {
                removeScrollCallbacks();
                stopDrag();
                e.printStackTrace();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            boolean moveGrid = (int) Math.abs(ev.getY() - touchDownY) >= touchSlop;
            if (moveGrid) {
                return super.onTouchEvent(ev);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public boolean isAtTop() {
        // At the top when there are no children or the first child is not pushed above the
        // padding, and there is no view scroll.
        if ((getChildAt(0) == null || getChildAt(0).getTop() >= 0) && getScrollY() <= 0) {
            return true;
        }
        return false;
    }

    public boolean isEditing() {
        return controller.isEditMode();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter is handed to the superclass before the check, then cast to BookShelfAdapter,
        // so it must be both a DragGridBaseAdapter and a BookShelfAdapter.
        super.setAdapter(adapter);
        if (!(adapter instanceof DragGridBaseAdapter)) {
            throw new IllegalStateException(
                    "the adapter must be implements DragGridBaseAdapter");
        }
        this.adapter = (BookShelfAdapter) adapter;
    }

    /**
     * 拖动监听器
     *
     */
    public interface OnDropListener {
        public void onDrop(DragGridView view, int x, int y);

        public void onDragEnter(DragGridView view, int reorderPosition);

        void onFolderToggle(DragGridView view, int pendingPosition, boolean hovered);
    }

    /**
     * 拖动监听器
     *
     */
    public interface OnDragStartListener {
        void onDragStart();
    }

    /**
     * Callback from the float view's ActionListener; it commits the pending reorder only when one
     * actually took effect.
     */
    public void onDragFinished(DragFloatView dragFloatView) {
        if (dragMoved) {
            controller.commitMove(dragPosition, targetPosition);
        }
    }

    /**
     * 长按开始拖动item
     */
    @Override
    public synchronized boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        // isDragActive is static, so a drag in any DragGridView blocks long presses in all of
        // them.
        if (isDragActive) {
            return false;
        }
        if (folderMode) {
            if (controller == null || controller.getItems() == null) {
                return false;
            }
        } else {
            if (controller == null || controller.getItems() == null || position >= controller
                    .getItems().size()) {
                return false;
            }
        }
        dragPosition = position;
        // Positions are adapter positions, so the visible child is found by subtracting the first
        // visible position.
        dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());

        if (dragItemView == null) {
            return false;
        }


        ClickEventUtils.onEvent("bookshelf_holddown");
        isDragActive = true;
        RelativeLayout layout = (RelativeLayout) dragItemView.findViewById(
                com.tallatix.android.R.id.bookshelf_item_view_layout);
        CheckBox cb = (CheckBox) dragItemView.findViewById(
                com.tallatix.android.R.id.bookshelf_item_view_cb);
        // Setting the checkbox to its own state leaves it unchanged.
        cb.setChecked(cb.isChecked());

        adapter.setDragPosition(dragPosition);

        // A long press outside edit mode selects the pressed book, shows its checkbox and switches
        // the controller into edit mode before dragging.
        if (!controller.isEditMode()) { // 未处于编辑模式时选中当前拖动的书并进入编辑模式
            BookShelfItemInfo item = (BookShelfItemInfo) adapter.getItem(dragPosition);
            if (item != null && item instanceof BookInfo) {
                BookInfo info = (BookInfo) item;
                controller.selectBook(info, false);
                cb.setVisibility(View.VISIBLE);
                cb.setChecked(true);
            }
            controller.setEditMode(true);
        }
        controller.onDragStart();
        int[] location = new int[2];
        layout.getLocationOnScreen(location);
        layout.setDrawingCacheEnabled(true);
        // The drawing cache of the inner layout is the float view's image; the cache is destroyed
        // right after startDrag has taken its copies.
        startDrag(layout.getDrawingCache(), location[0], location[1]);
        layout.destroyDrawingCache();
        // Records the screen point of the pressed cell, and startPosition and dragOffset fix the
        // scroll baseline, so stopDrag can animate the float view back to the cell.
        scrollToDropPosition(position);
        startPosition = getFirstVisiblePosition();
        dragOffset = computeDragOffset();

        // The source cell is hidden 50 ms later, after the float window is shown, using alpha
        // where the platform supports it.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    view.setAlpha(0);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }, 50L);

        return true;
    }

    /**
     * 拖动到边缘时自动滚动
     */
    final void autoScroll() {
        // Removes a pending callback at either end of the list, although the branches below may
        // post it again.
        if (getFirstVisiblePosition() == 0 || getLastVisiblePosition() == getCount() - 1) {
            handler.removeCallbacks(autoScrollRunnable);
        }

        int offset = 0;
        getGlobalVisibleRect(parentRect);
        // For a grid that is not the main shelf grid, the visible rect is shifted down by
        // screenHeight − statusBarHeight − grandparent height. For example, with a 1920 px screen,
        // a 60 px status bar and a 1200 px grandparent, both edges move by 660 px.
        if (this != ((TDMainActivity) context).getBookShelf().getGridView()) { // 不是首页书架时修正坐标
            parentRect.top = parentRect.top + (screenHeight - statusBarHeight -
                    ((RelativeLayout) getParent().getParent()).getHeight());
            parentRect.bottom = parentRect.bottom + (screenHeight - statusBarHeight -
                    ((RelativeLayout) getParent().getParent()).getHeight());
        }
        // 向下滚动
        if (rawY >= parentRect.bottom - statusBarHeight) {
            offset = scrollStep;
            handler.postDelayed(autoScrollRunnable, 10);
        } else if (rawY <= parentRect.top + statusBarHeight) {// 向上滚动
            offset = -scrollStep;
            handler.postDelayed(autoScrollRunnable, 10);
        } else {
            offset = 0;
            handler.removeCallbacks(autoScrollRunnable);
        }
        smoothScrollBy(offset, 10);
    }

    /**
     * Builds the floating copy of the pressed cell and shows it over the window. dragBitmap, a
     * 1.1× scaled copy, is kept only for its size, which centres the float view on the finger here
     * and in moveDrag.
     */
    private void startDrag(Bitmap bitmap, int x, int y) {
        try {
            // 缩放DragItemView图标
            Bitmap aBitmap = Bitmap.createBitmap(bitmap);
            Matrix m = new Matrix();
            m.postScale(1.1f, 1.1f);
            dragBitmap = Bitmap.createBitmap(aBitmap, 0, 0, aBitmap.getWidth(),
                    aBitmap.getHeight(), m, true);
            dragView = new DragFloatView(getContext(), bitmap);
            dragView.setActionListener(new ActionListener() {
                @Override
                public void onDragFinished(DragFloatView dragFloatView) {
                    DragGridView.this.onDragFinished(dragFloatView);
                }
            });
            dragView.show(windowManager, aBitmap, true, x, y, rawX - dragBitmap.getWidth() / 2, rawY - dragBitmap.getHeight() / 2);
            visibleRect = new Rect();
            getLocalVisibleRect(visibleRect);
        } catch (Exception e) {
            // On failure the drag is marked inactive, so later touch events take the normal
            // scrolling path.
            isDragActive = false;
            dragView = null;
            e.printStackTrace();
        }
    }

    private Bitmap dragBitmap = null;

    /**
     * 移动拖动的视图并更新拖动目标
     */
    private void moveDrag(int x, int y) {
        try {
            int rx = rawX - dragBitmap.getWidth() / 2;
            int ry = rawY - dragBitmap.getHeight() / 2;

            dragView.moveTo(rx, ry);
            // 已拖出网格顶部时交给监听器处理
            if (this.folderHovered) {
                dropListener.onDrop(this, rawX, rawY);
            } else if (dropListener != null && y + dragBitmap.getHeight() / 2 < visibleRect.top) {
                folderHovered = true;
                dropListener.onDragEnter(this, dragPosition);
            } else {
                updateDropTarget(rawX, rawY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据拖动位置更新重排或放入文件夹的目标
     */
    public void updateDropTarget(int x, int y) {
        if (folderMode) {
            return;
        }

        rawX = x;
        rawY = y;

        Rect rect = dragView.getBounds();
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        int size = controller.getItems().size();

        // Lowers the last visible position by one for each trailing position at or past the item
        // count. For example, last = 11 with 8 items removes 11, 10, 9 and 8, leaving 7.
        int realLast = last;
        for (int i = last; i > 0; i--) {
            if (controller.getItems().size() <= i) {
                realLast -= 1;
            }
        }
        // When the last item is on screen, it counts as hovered if the finger is right of its left
        // edge and below its top, or anywhere below its bottom.
        if ((size - 1) <= getLastVisiblePosition()) {
            View lastItemView = getChildAt((size - 1) - first);
            if (lastItemView != null) {
                lastItemView.getGlobalVisibleRect(itemRect);
                if ((itemRect.left < x && itemRect.top < y) || y > itemRect.bottom) {
                    lastItemHovered = true;
                } else {
                    lastItemHovered = false;
                }
            }
        }

        for (int i = 0, count = realLast - first; i <= count; ++i) {
            View child = getChildAt(i);
            final int position = i + first;
            if (child == null || position == dragPosition || !reorderEnabled) {
                continue;
            }
            // Each cell has three zones from its folder view: a fold zone for dropping into a
            // folder and left and right slots for reordering. A cell is tested only when its
            // folder rect overlaps the float view's bounds; intersect also shrinks folderRect to
            // that overlap.
            BookShelfFolderView itemView = (BookShelfFolderView) child.findViewById(
                    com.tallatix.android.R.id.bookshelf_item_view_folderView);
            itemView.getGlobalVisibleRect(folderRect);
            child.getHitRect(hitRect);
            Rect foldRect = itemView.getFoldRect();
            Rect leftRect = itemView.getLeftSlot(scrollOffset, edgeMargin, hitRect.width(), i + first, numColumns);
            Rect rightRect = itemView.getRightSlot(scrollOffset, edgeMargin, hitRect.width(), i + first, numColumns);
            // Same vertical correction as in autoScroll, applied to every zone of a grid that is
            // not the main shelf grid.
            if (this != ((TDMainActivity) context).getBookShelf().getGridView()) {
                int offset = screenHeight - statusBarHeight - ((ViewGroup) getParent().getParent()).getHeight();
                folderRect.top = folderRect.top + offset;
                folderRect.bottom = folderRect.bottom + offset;
                foldRect.top = foldRect.top + offset;
                foldRect.bottom = foldRect.bottom + offset;
                leftRect.top = leftRect.top + offset;
                leftRect.bottom = leftRect.bottom + offset;
                rightRect.top = rightRect.top + offset;
                rightRect.bottom = rightRect.bottom + offset;
            }
            if (folderRect.intersect(rect)) {
                // Fold zone: any pending reorder is cancelled, and the folder hover timer restarts
                // only when the hovered item changes.
                if (foldRect.contains(x, y)) {
                    if (folderDropEnabled && controller.canMoveToFolder(dragPosition)) {
                        pendingTarget = -1;
                        handler.removeCallbacks(reorderRunnable);
                        if (hoverPosition != position) {
                            hoverPosition = position;
                            handler.removeCallbacks(folderHoverRunnable);
                            handler.postDelayed(folderHoverRunnable, hoverDelay);
                        }
                    }
                    break;
                } else if (leftRect.contains(x, y)) {
                    dragMoved = false;
                    if (dragScaled) {
                        dragScaled = false;
                        if (dragView != null) {
                            dragView.setScale(1.1f, 1.1f);
                        }
                    }
                    hoverPosition = -1;
                    handler.removeCallbacks(folderHoverRunnable);
                    if (dragPosition > position) {
                        targetPosition = position;
                    } else {
                        // Leaves targetPosition and the pending reorder as they are.
                        if (position % numColumns == 0) {
                            break;
                        }
                        targetPosition = position - 1;
                        if (targetPosition < 0) {
                            targetPosition = 0;
                        }
                    }

                    if (pendingTarget != targetPosition) {
                        pendingTarget = targetPosition;
                        handler.removeCallbacks(reorderRunnable);
                        handler.postDelayed(reorderRunnable, hoverDelay);
                    }
                    break;
                } else if (rightRect.contains(x, y)) {
                    dragMoved = false;
                    if (dragScaled) {
                        dragScaled = false;
                        if (dragView != null) {
                            dragView.setScale(1.1f, 1.1f);
                        }
                    }
                    hoverPosition = -1;
                    handler.removeCallbacks(folderHoverRunnable);
                    if (dragPosition < position) {
                        targetPosition = position;
                    } else {
                        if (position % numColumns == 2) {
                            break;
                        }
                        targetPosition = position + 1;
                    }

                    if (pendingTarget != targetPosition) {
                        pendingTarget = targetPosition;
                        handler.removeCallbacks(reorderRunnable);
                        handler.postDelayed(reorderRunnable, hoverDelay);
                    }
                    break;
                } else {
                    if (dragScaled && dragView != null) {
                        dragScaled = false;
                        if (dragView != null) {
                            dragView.setScale(1.1f, 1.1f);
                        }
                    }
                    dragMoved = false;
                    hoverPosition = -1;
                    pendingTarget = -1;
                    targetPosition = -1;
                    handler.removeCallbacks(reorderRunnable);
                    handler.removeCallbacks(folderHoverRunnable);
                }
            }
        }
        // Reposted at once so autoScroll re-checks the edges with the new rawY.
        handler.removeCallbacks(autoScrollRunnable);
        handler.post(autoScrollRunnable);
    }

    /**
     * 停止拖动我们将初始化的参数设置为初始状态
     */
    public void stopDrag() {
        isDragActive = false;
        if (dragView != null) {
            try {
                if (dragMoved) {
                    adapter.setDragPosition(-1);
                    dragMoved = false;
                    dragView.dismiss();
                } else if (!folderHovered){
                    // Corrects the return point for scrolling during the drag. For example, a
                    // baseline of 40 and a current value of 240 move dragPoint up by 200 px.
                    int offset = (int) (computeDragOffset() - dragOffset);
                    dragPoint.y -= offset;
                    dragView.animateTo(dragPoint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Kept locally because the slot and animation arithmetic needs the column count.
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With the dock enabled, the dock bitmap is drawn under each row before the children. Rows
        // are spaced by the first child's height from its top, inset 10 px at the sides and raised
        // by dockOffset.
        if (!drawDock) {
            super.dispatchDraw(canvas);
        } else {
            if (getChildAt(0) == null) {
                return;
            }
            int top = 0;
            if (getChildCount() > 0) {
                top = getChildAt(0).getTop();
            }
            // The first child's own row gets a dock only when the grid is scrolled past position
            // 0.
            if (getFirstVisiblePosition() != 0) {
                dockRect.set(10, top - dockOffset, getWidth() - 10, dockBitmap.getHeight() + top - dockOffset);
                canvas.drawBitmap(dockBitmap, null, dockRect, null);
            }
            top += getChildAt(0).getHeight();
            // Draws one row past the bottom so that a partly visible row still has its dock.
            while (top < getHeight() + getChildAt(0).getHeight()) {
                dockRect.set(10, top - dockOffset, getWidth() - 10, dockBitmap.getHeight() + top - dockOffset);
                canvas.drawBitmap(dockBitmap, null, dockRect, null);
                top += getChildAt(0).getHeight();
            }
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Applies the current target to the data and animates the result. It does nothing without a
     * target or with reordering disabled, and a dragPosition of -1 falls back to the last visible
     * child's position.
     */
    public void commitDrop() {
        if (targetPosition == -1 || !reorderEnabled) {
            return;
        }
        if (dragPosition == -1) {
            dragPosition = getFirstVisiblePosition() + getChildCount() - 1;
        }
        // Grids other than the main shelf grid move the item inside the attached folder; the main
        // grid moves it in the shelf list.
        if (this != ((TDMainActivity) context).getBookShelf().getGridView() && folderInfo != null) {
            controller.moveInFolder(folderInfo, dragPosition, targetPosition);
        } else {
            controller.move(dragPosition, targetPosition);
        }
        adapter.setDragPosition(targetPosition);
        scrollToDropPosition(targetPosition);
        ViewTreeObserver observer = getViewTreeObserver();
        // The animation waits for the next pre-draw, after the adapter has rebound the moved
        // items. The listener removes itself so it runs only once.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                animateReorder(dragPosition, targetPosition);
                ViewTreeObserver localObserver = getViewTreeObserver();
                if (localObserver.isAlive()) {
                    localObserver.removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    /**
     * 记录放下位置在屏幕上的坐标，用于拖动视图回位
     */
    public void scrollToDropPosition(int dropPosition) {
        lastDropPosition = dropPosition;
        final int lastVisiblePosition = getLastVisiblePosition();
        int offsetY;
        if (dropPosition > lastVisiblePosition) {
            int offset = dropPosition - lastVisiblePosition;
            int rows = offset / ROW_SIZE;
            // Because offset is positive here, offset % 3 + offset / 3 is never zero and this
            // gives 1. For example, dropPosition 14 and last visible 8 give offset 6 and one extra
            // row.
            int extraRows = offset % ROW_SIZE + rows == 0 ? 0 : 1;
            View firstChild = getChildAt(0);
            offsetY = firstChild != null ? extraRows * firstChild.getHeight() : 0;
            // Picks a visible cell on the last visible row. With last visible 8 and dropPosition
            // 14, it gives 8 − (2 − 14 % 3) = 8.
            dropPosition = lastVisiblePosition - (ROW_SIZE - 1 - (dropPosition) % ROW_SIZE);
        } else {
            offsetY = 0;
        }
        final View view = getChildAt(dropPosition - getFirstVisiblePosition());
        if (view != null) {
            final View v = view
                    .findViewById(com.tallatix.android.R.id.bookshelf_item_view_layout);
            if (v != null) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                dragOffset = computeDragOffset();
                dragPoint.set(location[0], offsetY + location[1]);
            }
        }
    }

    /**
     * Measures scrolling since startPosition: dockOffset, plus how far the first child is above
     * the top, plus whole rows passed. For example, startPosition 0, first visible 6, row height
     * 300 and top −50 give dockOffset + 50 + 600.
     */
    private int computeDragOffset() {
        int offset = dockOffset;
        final int rows = (getFirstVisiblePosition() - startPosition) / ROW_SIZE;
        View child = getChildAt(0);
        int rowHeight = 0;
        if (child != null) {
            rowHeight = child.getHeight();
            offset -= child.getTop();
        }
        return offset + (rowHeight * rows);
    }

    public void saveFirstVisiblePosition() {
        startPosition = getFirstVisiblePosition();
    }

    /**
     * True highlights the last recorded drop position in the adapter; false clears the highlight.
     */
    public void setHoverState(boolean isHovering) {
        if (isHovering) {
            adapter.setDragPosition(lastDropPosition);
        } else {
            adapter.setDragPosition(-1);
        }
    }

    public void setOnDragStartListener(OnDragStartListener onDragStartListener) {
        dragStartListener = onDragStartListener;
    }

    public boolean isDragging() {
        return isDragActive;
    }

    /**
     * Builds an animator set that slides the view from the start offsets to the end offsets on
     * both axes.
     */
    private AnimatorSet createTranslateAnimator(View view, float startX, float endX, float startY, float endY) {
        ObjectAnimator translateX = ObjectAnimator.ofFloat(view, "translationX", new float[]{startX, endX});
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", new float[]{startY, endY});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.a(translateX, translateY);
        return animatorSet;
    }

    /**
     * Animates the cells between the old and new positions from their previous slot to their new
     * one. Moving forward, each cell came from one slot to its right; a cell now in the last
     * column came from the first column of the next row, so it starts (numColumns − 1) widths left
     * and one row down. With 3 columns and a move from 1 to 4, cell 2 starts at (−2w, +h).
     */
    final void animateReorder(int oldPosition, int newPosition) {
        boolean isForward = newPosition > oldPosition;
        List<Animator> resultList = new LinkedList<>();
        if (isForward) {
            for (int position = oldPosition; position < newPosition; position++) {
                View view = getChildAt(position - getFirstVisiblePosition());
                if (view == null) {
                    continue;
                }

                if ((position + 1) % numColumns == 0) {
                    resultList.add(createTranslateAnimator(view, -(view.getWidth() * (numColumns - 1)),
                            0, view.getHeight(), 0));
                } else {
                    resultList.add(createTranslateAnimator(view, view.getWidth(), 0f, 0, 0));
                }
            }
        } else {
            // Moving backward mirrors this. Each cell came from one slot to its left, and a cell
            // now in the first column starts (numColumns − 1) widths right and one row up.
            for (int position = oldPosition; position > newPosition; position--) {
                View view = getChildAt(position - getFirstVisiblePosition());
                if (view == null) {
                    continue;
                }

                if ((position + numColumns) % numColumns == 0) {
                    resultList.add(createTranslateAnimator(view, view.getWidth() * (numColumns - 1),
                            0, -view.getHeight(), 0));
                } else {
                    resultList.add(createTranslateAnimator(view, -(view.getWidth()), 0f, 0, 0));
                }
            }
        }

        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(resultList);
        resultSet.c(DRAG_DURATION_TIME);
        resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The end callback of this listener calls stopDrag, which dismisses or returns the float
        // view once the cells have settled.
        resultSet.a(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stopDrag();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        resultSet.a();
    }

    public void setOnDropListener(OnDropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setDrawDock(boolean enabled) {
        drawDock = enabled;
        // Reloads the dock bitmap whenever the dock is enabled.
        if (enabled) {
            dockBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                    com.tallatix.android.R.drawable.bookshelf_dock);
        }
    }

    /**
     * Also updates the adapter, so the gap is drawn at the new position.
     */
    public void setDragPosition(int dragPosition) {
        this.dragPosition = dragPosition;
        adapter.setDragPosition(dragPosition);
    }

    public int getDragPosition() {
        return dragPosition;
    }

    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    public int getTargetPosition() {
        return targetPosition;
    }

    /**
     * Returns hoverPosition, the item under a folder hover.
     */
    public int getPendingPosition() {
        return hoverPosition;
    }

    public void setDragMoved(boolean dragMoved) {
        this.dragMoved = dragMoved;
    }

    public boolean isDragMoved() {
        return dragMoved;
    }

    public DragFloatView getDragView() {
        return dragView;
    }

    public void setDragView(DragFloatView dragView) {
        this.dragView = dragView;
    }

    /**
     * Returns pendingTarget, the reorder slot waiting for its delay, not hoverPosition.
     */
    public int getHoverPosition() {
        return pendingTarget;
    }

    public void setFolderInfo(BookShelfFolderInfo folderInfo) {
        this.folderInfo = folderInfo;
    }

    private float touchDownY;

    boolean folderSwitching = false;
    private boolean lastItemHovered = false;

    /**
     * Reports folderSwitching, which is only changed through setFolderSwitching.
     */
    public boolean isHoveringFolder() {
        return folderSwitching;
    }

    public boolean isLastItemHovered() {
        return lastItemHovered;
    }

    public void setFolderSwitching(boolean folderSwitching) {
        this.folderSwitching = folderSwitching;
    }

    /**
     * Static, so one drag state is shared by every DragGridView instance.
     */
    public static boolean isDragActive = false;
}
