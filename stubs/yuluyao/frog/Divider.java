/*
 * Stand-in for frog's Divider (yuluyao.frog), which no registry serves: own code written from the
 * program's callers. An item decoration that leaves an equal gap of the given dp between the cells
 * of a grid (or list) and around its edges.
 */
package yuluyao.frog;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class Divider extends RecyclerView.ItemDecoration {
    private final int space;

    public Divider(float dp) {
        space = Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spans = 1;
        int column = 0;
        int position = parent.getChildAdapterPosition(view);
        if (manager instanceof GridLayoutManager) {
            spans = ((GridLayoutManager) manager).getSpanCount();
            column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spans = ((StaggeredGridLayoutManager) manager).getSpanCount();
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        outRect.left = space - column * space / spans;
        outRect.right = (column + 1) * space / spans;
        outRect.top = position >= 0 && position < spans ? space : 0;
        outRect.bottom = space;
    }
}
