package cn.daltedex.colibrow.incomingcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.view.AutoRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid whose border cells each host an AutoRefreshView. Segments of lit cells run around the
 * border, and interior cells stay empty.
 */
public class AnimatedGridAdapter extends BaseAdapter {
    private Context context;
    private int columns;
    private int rows;
    //计算一组循环动画的位置总数
    private int cellCount;

    /**
     * 行列索引值，必须从1开始，不能为负数
     * 如：一共6列，4行
     * （1,1）（1,2）（1,3）（1,4）（1,5）（1,6）
     * （2,1）（2,2）（2,3）（2,4）（2,5）（2,6）
     * （3,1）（3,2）（3,3）（3,4）（3,5）（3,6）
     * （4,1）（4,2）（4,3）（4,4）（4,5）（4,6）
     */
    //边框长度，用于说明哪个位置绘制哪个边
    private int perimeterSize = 0;
    //边框上某个边的尺寸
    private int borderSize = 0;
    //生成哪个位置需要做动画
    private HashMap<Integer, Integer> positionMap = new HashMap<>();
    //生成边框的绘制顺序
    private ArrayList<Integer> cellTypes = new ArrayList<>();

    public AnimatedGridAdapter(Context context, int columns, int rows) {
        this.context = context;
        this.columns = columns;
        this.rows = rows;
        // For example, 6 columns by 4 rows gives 24 cells.
        this.cellCount = columns * rows;
        this.positionMap = buildPositionMap(columns, rows);
        // A border walk covers 2*(columns+rows-2) cells. For 6x4 that is 16.
        this.perimeterSize = 2 * (columns + rows - 2);
        //将边长平均分成3份，头部边框的bottom < borderSize, 中间边框的top >= borderSize + gap并且bottom < 2*borderSize + gap,尾部边框的top >= 2*borderSize + gap*2并且bottom < 3*borderSize + gap*2
        borderSize = 5;
        // The gap is what remains after three 5-cell segments, split three ways. For 16 cells, gap
        // is (16-15)/3 = 0, so the segments cover indexes 0-4, 5-9 and 10-14, and 15 is blank. A
        // border of 12 cells or fewer gives a negative gap.
        int gap = (perimeterSize - borderSize * 3) / 3;
        // Each segment's last two cells get their own codes (x0, x1) so they can be drawn
        // differently from the rest (x2). Any cell outside a segment gets code 3.
        for (int i = 0; i < perimeterSize; i++) {
            if (i >= 0 && i < borderSize) {
                if (i == borderSize - 1) {
                    //头部边框的最后一个点
                    cellTypes.add(10);
                } else if (i == borderSize - 2) {
                    //头部边框的倒数第二个点
                    cellTypes.add(11);
                } else {
                    //头部边框
                    cellTypes.add(12);
                }
            } else if (i >= (borderSize + gap) && i < ((borderSize * 2) + gap)) {
                if (i == ((borderSize * 2) + gap - 1)) {
                    //中部边框最后一个点
                    cellTypes.add(20);
                } else if (i == ((borderSize * 2) + gap - 2)) {
                    //中部边框倒数第二个点、
                    cellTypes.add(21);
                } else {
                    //中部边框
                    cellTypes.add(22);
                }
            } else if (i >= ((borderSize * 2) + gap * 2) && i < ((borderSize * 3) + gap * 2)) {
                if (i == ((borderSize * 3) + gap * 2 - 1)) {
                    //尾部边框最后一个点
                    cellTypes.add(30);
                } else if (i == ((borderSize * 3) + gap * 2 - 2)) {
                    //尾部边框倒数第二个点
                    cellTypes.add(31);
                } else {
                    //尾部边框
                    cellTypes.add(32);
                }
            } else {
                //空格，不做任何绘制
                cellTypes.add(3);
            }
        }


    }

    // Maps each border cell's grid position to its 1-based order along the border
    private HashMap<Integer, Integer> buildPositionMap(int columns, int rows) {
        // The walk starts at the top-left, goes clockwise along the top row and down the right
        // column, then back along the bottom row and up the left column. For 6x4: top 0-5 map to
        // 1-6, right 11 and 17 map to 7 and 8, and bottom 23 down to 18 map to 9-14.
        HashMap<Integer, Integer> map = new HashMap<>();

        for (int i = 0; i < columns; i++) {
            map.put(i, i + 1);
        }

        for (int i = 1; i < rows; i++) {
            map.put((i + 1) * columns - 1, i + columns);
        }

        for (int i = 1; i < columns; i++) {
            map.put(columns * rows - i - 1, columns + rows + i - 1);
        }

        // The corner cells are already placed, so the left column skips them. For 6x4, 12->15 and
        // 6->16.
        for (int i = 1; i < rows - 1; i++) {
            map.put(i * columns, columns * 2 + rows * 2 - 3 - i);
        }
        return map;
    }

    @Override
    public int getCount() {
        return columns * rows;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
        }
        LinearLayout linearLayout = convertView.findViewById(R.id.gridview_container);
        // A recycled cell still holds the view of its last bind.
        linearLayout.removeAllViews();
        for (int key : positionMap.keySet()) {
            if (key == position) {
                // Each view gets its own copy of the draw order and a 0-based offset along the
                // border.
                linearLayout.addView(new AutoRefreshView(context, new ArrayList<Integer>(cellTypes), positionMap.get(key) - 1));
            }
        }
        return convertView;
    }
}
